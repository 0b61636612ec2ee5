/*
 * Handles the allow button of the site permission dialog. Each prompted kind (camera, audio,
 * location) is merged into the allow and deny masks, and then the request either goes to the
 * system permission flow or is granted at once. When a system request starts, the web request,
 * origin, callback and both masks are parked on the activity for later. Otherwise the grant
 * happens here and the masks are saved for the current path.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.mycompany.app.db.book.DbBookPms;

class WebViewActivity$254 implements View.OnClickListener {
    public final GeolocationPermissions.Callback val$callback;
    public final PermissionRequest val$request;
    public final String val$origin;
    public final WebViewActivity this$0;

    public WebViewActivity$254(GeolocationPermissions.Callback callback, PermissionRequest permissionRequest, WebViewActivity webViewActivity, String str) {
        this.this$0 = webViewActivity;
        this.val$request = permissionRequest;
        this.val$origin = str;
        this.val$callback = callback;
    }

    @Override
    public final void onClick(View view) {
        this.this$0.dismissPermissionDialog();
        WebViewActivity webViewActivity = this.this$0;
        // Starting from the current masks, each prompted kind sets its bit in the allow mask and
        // clears it in the deny mask. For example, camera alone turns allow 0, deny 2 into allow
        // 2, deny 0.
        int bookState = webViewActivity.pmsAllow;
        int bookSet = webViewActivity.pmsDeny;
        if (webViewActivity.promptCamera) {
            bookState |= 2;
            bookSet &= -3;
        }
        if (webViewActivity.promptAudio) {
            bookState |= 4;
            bookSet &= -5;
        }
        if (webViewActivity.promptLocation) {
            bookState |= 8;
            bookSet &= -9;
        }
        webViewActivity = this.this$0;
        // Only the first matching case runs. Camera and audio together take code 1, and location
        // is asked only when neither camera nor audio is.
        if (webViewActivity.askCamera && webViewActivity.askAudio) {
            this.this$0.pmsWaiting = WebViewActivity.requestSysPms(this.this$0, 1);
        } else if (webViewActivity.askCamera) {
            this.this$0.pmsWaiting = WebViewActivity.requestSysPms(this.this$0, 2);
        } else if (webViewActivity.askAudio) {
            this.this$0.pmsWaiting = WebViewActivity.requestSysPms(this.this$0, 3);
        } else if (webViewActivity.askLocation) {
            this.this$0.pmsWaiting = WebViewActivity.requestSysPms(this.this$0, 4);
        }
        webViewActivity = this.this$0;
        // pmsWaiting is true only when requestSysPms started a request. In that case nothing is
        // granted or saved here, and the parked fields carry the masks forward.
        if (webViewActivity.pmsWaiting) {
            webViewActivity.permissionRequest = this.val$request;
            this.this$0.pendingGeoOrigin = this.val$origin;
            this.this$0.geoCallback = this.val$callback;
            this.this$0.pmsType = bookState;
            this.this$0.pmsValue = bookSet;
            return;
        }
        // A web permission request wins over a geolocation callback. The callback runs only with a
        // non-empty origin, and it grants without asking the WebView to retain the choice.
        if (this.val$request != null) {
            this.val$request.grant(this.val$request.getResources());
        } else if (this.val$callback != null && !TextUtils.isEmpty(this.val$origin)) {
            this.val$callback.invoke(this.val$origin, true, false);
        }
        DbBookPms.savePms(this.this$0.context, bookState, bookSet, this.this$0.currentPath);
    }
}
