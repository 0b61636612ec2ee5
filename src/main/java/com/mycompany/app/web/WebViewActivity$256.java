/*
 * Routes every dismissal of the permission dialog to the activity's dismissPermissionDialog, so
 * its cleanup also runs when the dialog closes without a button.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$256 implements DialogInterface.OnDismissListener {
    public final WebViewActivity this$0;

    public WebViewActivity$256(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.this$0.dismissPermissionDialog();
    }
}
