/*
 * When the bmg dialog is dismissed, whatever closed it, loadState goes back to 0, the dialog is
 * dismissed through the activity and the bmg load is released.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$287 implements DialogInterface.OnDismissListener {
    public final WebViewActivity this$0;

    public WebViewActivity$287(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.this$0.loadState = 0;
        this.this$0.dismissBmgDialog();
        this.this$0.releaseBmgLoad();
    }
}
