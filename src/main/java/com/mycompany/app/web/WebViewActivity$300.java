/*
 * Handles preview dialog actions for a preview opened from the URL link dialog. Other, share and
 * full screen close the preview and the link dialog. Download closes only the preview and asks
 * urlLinkDialog to start the download.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainUtil;

class WebViewActivity$300 implements DialogPreview.PreviewListener {
    public final WebViewActivity activity;
    /**
     * The link URL given at construction, passed as the second argument to openWithApp and
     * shareUrl next to the previewed URL.
     */
    public final String linkUrl;

    public WebViewActivity$300(WebViewActivity webViewActivity, String url) {
        this.activity = webViewActivity;
        this.linkUrl = url;
    }

    @Override
    public final void onCopy(String url) {
        MainUtil.copyText(this.activity.appContext, "Copied URL", url);
    }

    @Override
    public final void onOther(String url, String type) {
        this.activity.closePreviewDialog();
        this.activity.dismissUrlLinkDialog();
        this.activity.openWithApp(url, this.linkUrl, type);
    }

    @Override
    public final void onDownload(String url) {
        this.activity.closePreviewDialog();
        // If urlLinkDialog is already gone, the download is dropped and only the preview is
        // closed.
        if (this.activity.urlLinkDialog != null) {
            this.activity.urlLinkDialog.startDown(true);
        }
    }

    @Override
    public final void onShare(String url) {
        this.activity.closePreviewDialog();
        this.activity.dismissUrlLinkDialog();
        this.activity.shareDialog = MainUtil.shareUrl(this.activity, url, this.linkUrl);
    }

    @Override
    public final void onFullScreen(String url, boolean inApp) {
        this.activity.closePreviewDialog();
        this.activity.dismissUrlLinkDialog();
        // Full screen always uses openVideoView, whatever inApp says and whether a cast session
        // exists.
        this.activity.openVideoView(url, false);
    }
}
