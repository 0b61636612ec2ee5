/*
 * Background thread that prepares a download of a URL. It works out a MIME type off the UI thread,
 * then posts to the control to hide the loading cover and open the download dialog. The dialog
 * gets ImageViewListHori$35 as its download listener and ImageViewListHori$36 to clean up on
 * dismiss. If the control is already gone, nothing is posted.
 */
package com.mycompany.app.image;

import util.StringUtil;

import android.webkit.URLUtil;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyCoverView;

class ImageViewListHori$34 extends Thread {
    public final ImageViewListHori owner;
    public final String url;

    public ImageViewListHori$34(ImageViewListHori imageViewListHori, String str) {
        this.owner = imageViewListHori;
        this.url = str;
    }

    @Override
    public void run() {
        String mimeType = null;
        // Archive file names get a null MIME type. For anything else, the type is "image/" plus
        // the extension; for example, an extension of "png" gives "image/png".
        if (!Compress.isArchive(MainUtil.getFileName(this.url, null, null))) {
            mimeType = StringUtil.newBuilder("image/").append(MainUtil.getExtension(this.url)).toString();
        }
        ImageViewControl control = this.owner.control;
        if (control != null) {
            // The type is copied into a final local so the posted Runnable can capture it.
            final String str = mimeType;
            control.post(new Runnable() {
                @Override
                public void run() {
                    MyCoverView coverView = ImageViewListHori$34.this.owner.loadCover;
                    // The dialog opens only while the owner still holds a loading cover, which is
                    // hidden first.
                    if (coverView != null) {
                        coverView.hide(true);
                        ImageViewListHori owner = ImageViewListHori$34.this.owner;
                        String url = ImageViewListHori$34.this.url;
                        // Nothing opens when the activity is gone or another dialog is showing.
                        if (owner.activity != null && !owner.isDialogShown()) {
                            owner.dismissDownUrlDialog();
                            owner.lockWindow(true);
                            if (!URLUtil.isNetworkUrl(url)) {
                                MainUtil.showToast(owner.mContext, R.string.invalid_path);
                            } else {
                                // downUrlShown and the activity-wide dialog flag mark the dialog
                                // as open before it is built and shown.
                                owner.downUrlShown = true;
                                MainUtil.setDialogShown(owner.activity, true);
                                owner.downUrlDialog = new DialogDownUrl(owner.activity, url, owner.referer, null, null, str, 0L, 4, false, null, null, false,
                                        null, new ImageViewListHori$35(owner));
                                owner.downUrlDialog.setOnDismissListener(new ImageViewListHori$36(owner));
                                owner.downUrlDialog.show();
                            }
                        }
                    }
                }
            });
        }
    }
}
