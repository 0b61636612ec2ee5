/*
 * Confirm-button handler of a delete dialog. It shows loading, disables the button, deletes the
 * checked or selected quick items from the first view that exists, then closes the dialog.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

class WebViewActivity$236 implements View.OnClickListener {
    public final WebViewActivity activity;
    public final MyDialogLinear dialogLinear;
    public final MyLineText okButton;

    public WebViewActivity$236(WebViewActivity webViewActivity, MyDialogLinear myDialogLinear, MyLineText myLineText) {
        this.activity = webViewActivity;
        this.dialogLinear = myDialogLinear;
        this.okButton = myLineText;
    }

    @Override
    public final void onClick(View view) {
        // Loading is shown and the button made unclickable first, so a second tap can't start
        // another delete before the dialog closes.
        this.dialogLinear.setLoading(true);
        this.okButton.setClickable(false);
        // The sub view takes priority over the search editor, which takes priority over the web
        // view's quick view; only one of them is acted on.
        if (this.activity.quickSubView != null) {
            if (this.activity.quickSubView.adapter != null) {
                // deleteChecked saves the rest and reports when nothing is left
                if (!this.activity.quickSubView.checkedList.isEmpty()) {
                    // When items are checked, changed is set and a deleted toast shows before
                    // deleteChecked runs; with none checked, neither happens.
                    this.activity.quickSubView.changed = true;
                    MainUtil.showToast(this.activity.quickSubView.context, R.string.deleted);
                }
                this.activity.quickSubView.deleteChecked();
            }
    } else if (this.activity.quickSchEdit != null) {
            if (this.activity.quickSchEdit.quickView != null) {
                this.activity.quickSchEdit.quickView.deleteSelected();
            }
        } else if (this.activity.webView != null) {
            if (this.activity.webView.quickView != null) {
                this.activity.webView.quickView.deleteSelected();
            }
        }
        // The dialog is closed in every branch, including when none of the views exist.
        this.activity.closeDeleteDialog();
    }
}
