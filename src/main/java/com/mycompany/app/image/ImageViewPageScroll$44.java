package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainUtil;

/**
 * Preview actions. Every action except copy closes the preview first.
 */
class ImageViewPageScroll$44 implements DialogPreview.PreviewListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$44(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onCopy(String str) {
        MainUtil.copyText(this.scroll.mContext, "Copied URL", str);
    }

    @Override
    public final void onDownload(String str) {
        // Download only releases the preview.
        this.scroll.dismissPreviewDialog();
    }

    @Override
    public final void onOther(String str, String str2) {
        this.scroll.closeDialogs();
        ImageViewPageScroll.showSetDownDialog(this.scroll, str, null, str2);
    }

    @Override
    public final void onShare(String str) {
        this.scroll.closeDialogs();
        // Shares with the viewer's own MIME type, not the preview's.
        MainUtil.shareFile(this.scroll.activity, str, this.scroll.title);
    }

    @Override
    public final void onFullScreen(String str, boolean z) {
        this.scroll.closeDialogs();
    }
}
