/*
 * Preview dialog actions. Share, other-format download and full screen close every owner dialog
 * first; a plain download closes only the preview; copy just puts the URL on the clipboard.
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainUtil;

class ImageViewListHori$39 implements DialogPreview.PreviewListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$39(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onShare(String url) {
        this.owner.closeDialogs();
        // The share uses the viewer's title as the shared name.
        MainUtil.shareUrl(this.owner.activity, url, this.owner.title);
    }

    @Override
    public void onDownload(String url) {
        this.owner.dismissPreviewDialog();
    }

    @Override
    public void onOther(String url, String fileType) {
        this.owner.closeDialogs();
        // The original name is passed as null, so the folder picker gets only the URL and type.
        ImageViewListHori.showSetDownDialog(this.owner, url, null, fileType);
    }

    @Override
    public void onFullScreen(String url, boolean isSave) {
        this.owner.closeDialogs();
    }

    @Override
    public void onCopy(String url) {
        MainUtil.copyText(this.owner.mContext, "Copied URL", url);
    }
}
