/*
 * Download dialog callbacks for the viewer. Each download choice closes the download dialog and
 * then either queues the file with the app's download manager, shares the URL, or opens the folder
 * and name picker; onView opens a preview instead. No web view is supplied.
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebNestView;

class ImageViewListHori$35 implements DialogDownUrl.DownUrlListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$35(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public WebNestView getWebView() {
        return null;
    }

    @Override
    public void onDownload(String url, MainUri.UriItem uriItem, int progress, boolean fileReset, String fileName, String fileType) {
        this.owner.dismissDownUrlDialog();
        // With a null uriItem, only the dialog is closed.
        if (uriItem != null) {
            MainApp mainApp = MainApp.getApp(this.owner.mContext);
            // If the app object can't be obtained, a failure toast is shown and nothing is queued.
            if (mainApp == null) {
                MainUtil.showToast(this.owner.mContext, R.string.down_fail);
                return;
            }
            mainApp.addDownload(url, this.owner.referer, uriItem, false);
        }
    }

    @Override
    public void onAlbumDown(String url, String fileName) {
    }

    @Override
    public void onExtDown(String url, String fileName) {
        this.owner.dismissDownUrlDialog();
        MainUtil.shareUrl(this.owner.activity, url, fileName);
    }

    @Override
    public void onSetDown(String url, String originName, String fileType) {
        this.owner.dismissDownUrlDialog();
        // The picker receives the URL, original name and type so the download can use them.
        ImageViewListHori.showSetDownDialog(this.owner, url, originName, fileType);
    }

    @Override
    public void onView(String url, String originName, String fileType, boolean isWeb) {
        // A preview opens only when the activity exists and no preview dialog is already set. The
        // viewer's window is locked while it shows, and ImageViewListHori$39 and $40 handle its
        // actions and its dismissal.
        if (this.owner.activity != null && this.owner.previewDialog == null) {
            this.owner.dismissPreviewDialog();
            this.owner.lockWindow(true);
            this.owner.previewDialog = new DialogPreview(this.owner.activity, url, this.owner.referer, null, "image/*", new ImageViewListHori$39(this.owner));
            this.owner.previewDialog.setOnDismissListener(new ImageViewListHori$40(this.owner));
            this.owner.previewDialog.show();
        }
    }
}
