/*
 * When the image-load dialog is dismissed, loadState is reset to 0, then the dialog is dismissed
 * through the activity and the load view is released. This runs the same cleanup as
 * WebViewActivity$284 on any close.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$285 implements DialogInterface.OnDismissListener {
    public final WebViewActivity this$0;

    public WebViewActivity$285(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.this$0.loadState = 0;
        this.this$0.dismissLoadImgDialog();
        this.this$0.releaseLoadView();
    }
}
