/*
 * Works out a MIME type on this worker thread, then opens the download dialog for the URL on the
 * UI thread. The type is "image/" plus the URL's extension, or null when the file name counts as
 * an archive. If the control view is null, nothing is posted.
 */
package com.mycompany.app.image;

import util.StringUtil;

import android.webkit.URLUtil;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyCoverView;

class ImageViewPageScroll$39 extends Thread {
    public final String url;
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$39(ImageViewPageScroll mInstance, String url) {
        this.scroll = mInstance;
        this.url = url;
    }

    @Override
    public final void run() {
        String mime = null;
        // An extension of png gives image/png, while archives leave mime null.
        if (!Compress.isArchive(MainUtil.getFileName(this.url, null, null))) {
            StringBuilder builder = StringUtil.newBuilder("image/");
            builder.append(MainUtil.getExtension(this.url));
            mime = builder.toString();
        }
        final String mimeType = mime;
        ImageViewControl controlView = this.scroll.control;
        if (controlView != null) {
            // View.post runs the dialog work on the control view's UI thread, where dialogs have
            // to be built.
            controlView.post(new Runnable() {
                @Override
                public void run() {
                    MyCoverView coverView = ImageViewPageScroll$39.this.scroll.loadCover;
                    // Everything below depends on loadCover still being set; without it no dialog
                    // opens.
                    if (coverView != null) {
                        coverView.hide(true);
                        ImageViewPageScroll scroll = ImageViewPageScroll$39.this.scroll;
                        String url = ImageViewPageScroll$39.this.url;
                        // No new dialog opens while another is shown. Any earlier download dialog
                        // is dismissed and the window locked before the URL is checked.
                        if (scroll.activity != null && !scroll.isDialogShown()) {
                            scroll.dismissDownUrlDialog();
                            scroll.lockWindow(true);
                            // Only http or https URLs open the dialog. Any other path shows
                            // invalid_path, with the window already locked.
                            if (!URLUtil.isNetworkUrl(url)) {
                                MainUtil.showToast(scroll.mContext, R.string.invalid_path);
                            } else {
                                scroll.downUrlShown = true;
                                MainUtil.keepScreenOn(scroll.activity, true);
                                scroll.downUrlDialog = new DialogDownUrl(scroll.activity, url, scroll.referer, null, null, mimeType, 0L, 4, false, null, null, false,
                                        null, new ImageViewPageScroll$40(scroll));
                                scroll.downUrlDialog.setOnDismissListener(new ImageViewPageScroll$41(scroll));
                                scroll.downUrlDialog.show();
                            }
                        }
                    }
                }
            });
        }
    }
}
