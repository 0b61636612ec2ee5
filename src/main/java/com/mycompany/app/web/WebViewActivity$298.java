/*
 * Handles preview dialog actions tied to the download URL dialog. Copy only copies the URL. Other,
 * share and full screen close both the preview and the download URL dialog before acting. Download
 * starts at once when previewDown is set. Otherwise it closes the preview and applies one item
 * waiting in downUrlDialog to that dialog.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

class WebViewActivity$298 implements DialogPreview.PreviewListener {
    public final WebViewActivity activity;

    public WebViewActivity$298(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onCopy(String url) {
        MainUtil.copyText(this.activity.appContext, "Copied URL", url);
    }

    @Override
    public final void onOther(String url, String type) {
        // openWithApp receives the URL, a null second argument and the type.
        this.activity.closePreviewDialog();
        this.activity.dismissDownUrlDialog();
        this.activity.openWithApp(url, null, type);
    }

    @Override
    public final void onDownload(String url) {
        // With previewDown set, the preview stays open and the download starts from the URL alone,
        // with every other argument null, 0 or false.
        if (this.activity.previewDown) {
            this.activity.startDownload(url, null, null, 0L, 0, null, false);
            return;
        }
        this.activity.closePreviewDialog();
        MainDownAdapter.DownListItem downListItem;
        // Only one pending item is applied per call, checked in the order list item, m3u8 item,
        // face item. Each is cleared before use, so a second call moves to the next kind. With no
        // dialog or nothing pending, the only effect is the closed preview.
        if (this.activity.downUrlDialog != null) {
            downListItem = this.activity.downUrlDialog.pendingItem;
            if (downListItem != null) {
                this.activity.downUrlDialog.pendingItem = null;
                this.activity.downUrlDialog.downUrl = downListItem.link;
                this.activity.downUrlDialog.setFileName(downListItem.title);
                this.activity.downUrlDialog.refreshView(false);
                return;
            }
            MainDownSvc.M3u8Item m3u8Item = this.activity.downUrlDialog.pendingM3u8;
            if (m3u8Item != null) {
                this.activity.downUrlDialog.pendingM3u8 = null;
                this.activity.downUrlDialog.setM3u8Item(m3u8Item);
                this.activity.downUrlDialog.refreshView(false);
                return;
            }
            WebViewActivity.FaceItem faceItem = this.activity.downUrlDialog.pendingFace;
            if (faceItem != null) {
                this.activity.downUrlDialog.pendingFace = null;
                // getPageRef reads the dialog's current downUrl, so it must run before the next
                // line replaces downUrl with the face item's URL.
                this.activity.downUrlDialog.pageRef = DialogDownUrl.getPageRef(this.activity.downUrlDialog.downUrl, faceItem.fileName);
                this.activity.downUrlDialog.downUrl = faceItem.url;
                this.activity.downUrlDialog.faceType = faceItem.type;
                this.activity.downUrlDialog.setFileName(faceItem.fileName);
                this.activity.downUrlDialog.refreshView(false);
                return;
            }
        }
    }

    @Override
    public final void onShare(String url) {
        this.activity.closePreviewDialog();
        this.activity.dismissDownUrlDialog();
        this.activity.shareDialog = MainUtil.shareUrl(this.activity, url, null);
    }

    @Override
    public final void onFullScreen(String url, boolean inApp) {
        this.activity.closePreviewDialog();
        this.activity.dismissDownUrlDialog();
        // A connected cast session takes priority over inApp. Without one, inApp chooses
        // openVideoView over openVideoApp.
        if (this.activity.castSession != null && this.activity.castSession.isConnected()) {
            WebViewActivity.castVideo(this.activity, url);
        } else if (inApp) {
            this.activity.openVideoView(url, false);
        } else {
            WebViewActivity.openVideoApp(this.activity, url);
        }
    }
}
