/*
 * Handles the download dialog's choices for the viewer. Most actions first dismiss that dialog and
 * then pass the URL on: to showSetDownDialog, to the app's download queue, or to an external
 * share. Viewing instead opens a preview on top and leaves the download dialog open.
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebNestView;

class ImageViewPageScroll$40 implements DialogDownUrl.DownUrlListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$40(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override // com.mycompany.app.dialog.DialogDownUrl.DownUrlListener
    public final WebNestView getWebView() {
        return null;
    }

    @Override // com.mycompany.app.dialog.DialogDownUrl.DownUrlListener
    public final void onAlbumDown(String url, String type) {
    }

    @Override // com.mycompany.app.dialog.DialogDownUrl.DownUrlListener
    public final void onSetDown(String url, String name, String type) {
        this.scroll.dismissDownUrlDialog();
        ImageViewPageScroll.showSetDownDialog(this.scroll, url, name, type);
    }

    @Override // com.mycompany.app.dialog.DialogDownUrl.DownUrlListener
    public final void onDownload(final String url, MainUri.UriItem uriItem, int downMode, boolean background, String extraUrl, String agent) {
        this.scroll.dismissDownUrlDialog();
        if (uriItem != null) {
            MainApp app = MainApp.getApp(this.scroll.mContext);
            // Without the app object the download cannot be queued, so a down_fail toast is shown
            // instead.
            if (app == null) {
                MainUtil.showToast(this.scroll.mContext, R.string.down_fail);
                return;
            }
            app.addDownload(url, this.scroll.referer, uriItem, false);
        }
    }

    @Override // com.mycompany.app.dialog.DialogDownUrl.DownUrlListener
    public final void onExtDown(String url, String type) {
        this.scroll.dismissDownUrlDialog();
        MainUtil.shareFile(this.scroll.activity, url, type);
    }

    @Override // com.mycompany.app.dialog.DialogDownUrl.DownUrlListener
    public final void onView(String url, String name, String type, boolean external) {
        if (this.scroll.activity != null && this.scroll.previewDialog == null) {
            this.scroll.dismissPreviewDialog();
            this.scroll.lockWindow(true);
            this.scroll.previewDialog = new DialogPreview(this.scroll.activity, url, this.scroll.referer, null, "image/*", new ImageViewPageScroll$44(this.scroll));
            this.scroll.previewDialog.setOnDismissListener(new ImageViewPageScroll$45(this.scroll));
            this.scroll.previewDialog.show();
        }
    }
}
