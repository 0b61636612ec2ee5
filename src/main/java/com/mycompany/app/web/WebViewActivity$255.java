/*
 * Handles the deny button of the same dialog. Each prompted kind has its bit cleared in the allow
 * mask and set in the deny mask, and the web request or geolocation callback is refused. The masks
 * are then saved for the current path at once, with no system permission step.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.mycompany.app.db.book.DbBookPms;

class WebViewActivity$255 implements View.OnClickListener {
    public final GeolocationPermissions.Callback val$callback;
    public final PermissionRequest val$request;
    public final String val$origin;
    public final WebViewActivity this$0;

    public WebViewActivity$255(GeolocationPermissions.Callback callback, PermissionRequest permissionRequest, WebViewActivity webViewActivity, String str) {
        this.this$0 = webViewActivity;
        this.val$request = permissionRequest;
        this.val$callback = callback;
        this.val$origin = str;
    }

    @Override
    public final void onClick(View view) {
        this.this$0.dismissPermissionDialog();
        WebViewActivity webViewActivity = this.this$0;
        int bookState = webViewActivity.pmsAllow;
        int bookSet = webViewActivity.pmsDeny;
        // For example, audio alone turns allow 4, deny 0 into allow 0, deny 4. Kinds that were not
        // prompted keep their stored bits.
        if (webViewActivity.promptCamera) {
            bookState &= -3;
            bookSet |= 2;
        }
        if (webViewActivity.promptAudio) {
            bookState &= -5;
            bookSet |= 4;
        }
        if (webViewActivity.promptLocation) {
            bookState &= -9;
            bookSet |= 8;
        }
        // A web permission request takes priority. The geolocation callback is refused only when
        // it is present and the origin is non-empty.
        if (this.val$request != null) {
            this.val$request.deny();
        } else if (this.val$callback != null && !TextUtils.isEmpty(this.val$origin)) {
            this.val$callback.invoke(this.val$origin, false, false);
        }
        DbBookPms.savePms(this.this$0.context, bookState, bookSet, this.this$0.currentPath);
    }
}
