package com.mycompany.app.image;

import util.StringUtil;

import android.webkit.URLUtil;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyCoverView;

/**
 * Works out the MIME type off the UI thread, then opens the download dialog on the UI thread.
 */
class ImageViewPageScroll$39 extends Thread {
    public final String url;
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$39(ImageViewPageScroll mInstance, String str) {
        this.scroll = mInstance;
        this.url = str;
    }

    @Override
    public final void run() {
        String str = null;
        // A MIME type is built from the extension only for files Compress does not support, for
        // example "image/" plus "webp"; otherwise it stays null.
        if (!Compress.isSupported(MainUtil.getFileName(this.url, null, null), true, true)) {
            StringBuilder builder = StringUtil.newBuilder("image/");
            builder.append(MainUtil.getExtension(this.url));
            str = builder.toString();
        }
        final String str2 = str;
        ImageViewControl controlView = this.scroll.controlView;
        // With no control view there is nothing to post to, so no dialog opens.
        if (controlView != null) {
            controlView.post(new Runnable() {
                @Override
                public void run() {
                    MyCoverView coverView = ImageViewPageScroll$39.this.scroll.loadCover;
                    // The dialog opens only if the load cover still exists, so the viewer was not
                    // released meanwhile.
                    if (coverView != null) {
                        coverView.hide(true);
                        ImageViewPageScroll scroll = ImageViewPageScroll$39.this.scroll;
                        String url = ImageViewPageScroll$39.this.url;
                        // Does nothing while another dialog is showing or the activity is gone.
                        if (scroll.activity != null && !scroll.isDialogShowing()) {
                            scroll.releaseDownDialog();
                            scroll.pauseView(true);
                            // Only network URLs can be downloaded; other paths show an
                            // invalid-path toast.
                            if (!URLUtil.isNetworkUrl(url)) {
                                MainUtil.showToast(scroll.context, R.string.invalid_path);
                            } else {
                                scroll.downStarted = true;
                                // The screen stays on while the download runs.
                                MainUtil.keepScreenOn(scroll.activity, true);
                                scroll.downDialog = new DialogDownUrl(scroll.activity, url, scroll.referer, null, null, str2, 0L, 4, false, null, null, false,
                                        null, new ImageViewPageScroll$40(scroll));
                                scroll.downDialog.setOnDismissListener(new ImageViewPageScroll$41(scroll));
                                scroll.downDialog.show();
                            }
                        }
                    }
                }
            });
        }
    }
}
