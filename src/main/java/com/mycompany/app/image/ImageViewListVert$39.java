/*
 * Handles actions in the image preview dialog.
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainUtil;

class ImageViewListVert$39 implements DialogPreview.PreviewListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$39(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onCopy(String url) {
      // Copy puts the URL on the clipboard under the label "Copied URL".
      MainUtil.copyToClipboard(this.vert.mContext, "Copied URL", url);
   }

   @Override
   public final void onDownload(String url) {
      // Download only closes the preview.
      this.vert.dismissPreviewDialog();
   }

   @Override
   public final void onFullScreen(String url, boolean full) {
      // Full screen, other and share each close every dialog through closeDialogs first.
      this.vert.closeDialogs();
   }

   @Override
   public final void onOther(String url, String mime) {
      this.vert.closeDialogs();
      // The name is passed as null, so the set-down dialog gets only the URL and MIME.
      ImageViewListVert.showSetDownDialog(this.vert, url, (String)null, mime);
   }

   @Override
   public final void onShare(String url) {
      this.vert.closeDialogs();
      ImageViewListVert vert = this.vert;
      // Share opens the URL in another app with the viewer's title.
      MainUtil.openWithApp(vert.activity, url, vert.title);
   }
}
