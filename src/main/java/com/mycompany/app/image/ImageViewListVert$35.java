/*
 * Handles the choices in the download dialog; the download, set-down and external-app paths
 * dismiss that dialog first.
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebNestView;

class ImageViewListVert$35 implements DialogDownUrl.DownUrlListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$35(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final WebNestView getWebView() {
      // No web view backs this dialog, so null is returned.
      return null;
   }

   @Override
   public final void onAlbumDown(String url, String name) {
   }

   @Override
   public final void onDownload(String url, MainUri.UriItem uriItem, int type, boolean checked, String name, String mime) {
      this.vert.dismissDownUrlDialog();
      // Without a uriItem the download is dropped after the dialog has closed.
      if (uriItem == null) {
         return;
      }

      MainApp app = MainApp.getApp(this.vert.mContext);
      // The download starts through the app object with the viewer's referer; if the app cannot be
      // obtained, a failure toast is shown.
      if (app == null) {
         MainUtil.showToast(this.vert.mContext, R.string.down_fail);
      } else {
         app.startDownload(url, this.vert.referer, uriItem, false);
      }
   }

   @Override
   public final void onSetDown(String url, String name, String mime) {
      this.vert.dismissDownUrlDialog();
      ImageViewListVert.showSetDownDialog(this.vert, url, name, mime);
   }

   @Override
   public final void onView(String url, String name, String mime, boolean checked) {
      ImageViewListVert vert = this.vert;
      if (vert.activity != null) {
         // While a preview is open, a second one is not created.
         if (vert.previewDialog == null) {
            vert = this.vert;
            vert.dismissPreviewDialog();
            this.vert.lockWindow(true);
            DialogPreview dialog = new DialogPreview(vert.activity, url, this.vert.referer, null, "image/*", new ImageViewListVert$39(vert));
            vert.previewDialog = dialog;
            vert.previewDialog.setOnDismissListener(new ImageViewListVert$40(vert));
            this.vert.previewDialog.show();
         }
      }
   }

   @Override
   public final void onExtDown(String url, String title) {
      this.vert.dismissDownUrlDialog();
      MainUtil.openWithApp(this.vert.activity, url, title);
   }
}
