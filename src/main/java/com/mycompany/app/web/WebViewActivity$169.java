package com.mycompany.app.web;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.mycompany.app.view.MyGlideTarget;

/**
 * Receives the image loaded by Glide for a URL and saves it to the file made for it at path.
 */
class WebViewActivity$169 extends MyGlideTarget {
    public final WebViewActivity activity;
    public final String url;
    public final String path;

    @Override
    public final void onResourceReady(Object obj, Transition transition) {
        Bitmap resource = (Bitmap) obj;
        if (activity.context != null) {
            // Saving the image runs on its own thread, and only while a context exists; with no
            // name given, the download list shows the file's own name.
            new WebViewActivity$170(resource, activity, path, null).start();
        }
        if (activity.webView == null) {
        } else {
            // The web view is told either way, so its waiting state ends.
            activity.webView.addDownUrl(url);
        }
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        if (activity.handler != null) {
            // On failure a message is posted to the activity's handler, and the web view is told
            // it failed.
            activity.handler.post(new WebViewActivity$361(1, 4, 0L, activity, null, null));
        }
        if (activity.webView == null) {
        } else {
            activity.webView.onDownloadError(url);
        }
    }

    public WebViewActivity$169(WebViewActivity webViewActivity, String url, String path) {
        activity = webViewActivity;
        this.url = url;
        this.path = path;
    }
}
