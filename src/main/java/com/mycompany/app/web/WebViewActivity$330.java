/*
 * Forwards seek requests from the audio seek dialog. Each seekRate is applied to the media element
 * returned by getMediaTarget, and is ignored while the web view is null.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSeekAudio;

class WebViewActivity$330 implements DialogSeekAudio.DialogSeekListener {
    public final WebViewActivity activity;

    public WebViewActivity$330(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSeek(final int seekRate) {
        if (activity.webView == null) {
            return;
        }
        activity.seekMedia(activity.getMediaTarget(), seekRate);
    }
}
