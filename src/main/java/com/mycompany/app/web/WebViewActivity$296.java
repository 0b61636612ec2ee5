/*
 * Handles actions chosen in the video list dialog. Each action does nothing when the activity has
 * no web view or the URL is empty.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.google.android.gms.cast.framework.Session;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainUtil;

class WebViewActivity$296 implements DialogVideoList.VideoListListener {
    public final WebViewActivity activity;

    public WebViewActivity$296(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onOpenVideo(String url) {
        if (this.activity.webView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // The URL passes through MainUtil.trimUrl first, so the copied text is the trimmed
            // form.
            url = MainUtil.trimUrl(url);
            MainUtil.copyText(this.activity.appContext, "Copied URL", url);
        }
    }

    @Override
    public final void onDownloadVideo(String url, String name, boolean download) {
        if (this.activity.webView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // With download true the URL and name go to downloadVideoUrl. Otherwise the video goes
            // to castVideo when a cast session is connected, and to playVideo when none is.
            if (download) {
                this.activity.downloadVideoUrl(url, name);
                return;
            }
            Session session = this.activity.castSession;
            if (session != null && session.isConnected()) {
                WebViewActivity.castVideo(this.activity, url);
            } else {
                WebViewActivity.playVideo(this.activity, url);
            }
        }
    }

    @Override
    public final void onShareVideo(String url) {
        if (this.activity.webView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // The dialog returned by shareUrl is kept in shareDialog, with no extra text passed.
            this.activity.shareDialog = MainUtil.shareUrl(this.activity, url, null);
        }
    }
}
