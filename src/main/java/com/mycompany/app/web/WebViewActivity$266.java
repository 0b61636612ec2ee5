/*
 * Handles the choice made in the select dialog for a page's file request. Choices 10 and 11 start
 * a capture with false and true, choice 1 opens the picker, and any other value goes to
 * startSelect unchanged. Every path passes request code 9.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainUtil;

class WebViewActivity$266 implements DialogWebSelect.WebSelectListener {
    public final WebViewActivity this$0;

    public WebViewActivity$266(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final void onSelect(int which) {
        boolean result;
        if (which == 10) {
            // When checkPermission returns true, the method returns at once and leaves the file
            // callback in place.
            if (MainUtil.checkPermission(this.this$0, 27)) {
                return;
            }
            // A null capture Uri means the capture did not start, which counts as failure.
            this.this$0.fileUri = MainUtil.startCapture(this.this$0, false, 9);
            if (this.this$0.fileUri == null) {
                result = false;
            } else {
                result = true;
            }
        } else if (which == 11) {
            if (MainUtil.checkPermission(this.this$0, 28)) {
                return;
            }
            this.this$0.fileUri = MainUtil.startCapture(this.this$0, true, 9);
            if (this.this$0.fileUri == null) {
                result = false;
            } else {
                result = true;
            }
        } else if (which == 1) {
            result = MainUtil.startPicker(this.this$0, true, 9);
        } else {
            result = MainUtil.startSelect(this.this$0, which, true, 9);
        }
        // Any failed start clears the file callback, as cancelling the dialog does.
        if (!result) {
            this.this$0.clearFileCallback();
        }
    }

    public final void onCancel() {
        this.this$0.clearFileCallback();
    }
}
