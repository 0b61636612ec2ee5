/*
 * Handles the preview dialog's actions. Copy puts the path on the clipboard under the label Copied
 * URL, and download only closes the preview. Other, share and full screen first close the viewer's
 * dialogs through closeDialogs.
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainUtil;

class ImageViewPageScroll$44 implements DialogPreview.PreviewListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$44(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onCopy(String path) {
        MainUtil.copyText(this.scroll.mContext, "Copied URL", path);
    }

    @Override
    public final void onDownload(String url) {
        this.scroll.dismissPreviewDialog();
    }

    @Override
    public final void onOther(String path, String type) {
        this.scroll.closeDialogs();
        // Passes the path and type to showSetDownDialog with a null name.
        ImageViewPageScroll.showSetDownDialog(this.scroll, path, null, type);
    }

    @Override
    public final void onShare(String path) {
        this.scroll.closeDialogs();
        // Shares as an image, the type the preview was opened with.
        MainUtil.shareFile(this.scroll.activity, path, "image/*");
    }

    @Override
    public final void onFullScreen(String path, boolean isImage) {
        // Full screen only closes the dialogs; path and isImage are unused.
        this.scroll.closeDialogs();
    }
}
