/*
 * Background thread that works out a MIME type for a URL, then offers a download dialog for it on
 * the UI thread.
 */
package com.mycompany.app.image;

import util.StringUtil;

import android.view.View;
import android.webkit.URLUtil;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyCoverView;

class ImageViewListVert$34 extends Thread {
   public final ImageViewListVert vert;
   public final String url;

   public ImageViewListVert$34(ImageViewListVert vert, String url) {
      this.vert = vert;
      this.url = url;
   }

   @Override
   public final void run() {
      String path = this.url;
      String mimeType = null;
      // Files that are not archives get an image MIME type from their extension
      if (!Compress.isArchive(MainUtil.getMimeType(path, (String)null, (String)null))) {
         // The result is "image/" followed by the extension exactly as getFileExt returns it;
         // archives leave mimeType null.
         StringBuilder builder = StringUtil.newBuilder("image/");
         String fileUrl = this.url;
         String referrer = this.vert.referer;
         builder.append(MainUtil.getFileExt(fileUrl));
         mimeType = builder.toString();
      }

      View view = this.vert.control;
      // With no control view there is nothing to post to, so the dialog is never offered.
      if (view == null) {
         return;
      }

      // Copied to a final local so the posted Runnable can capture it.
      final String downMime = mimeType;
      // Dialog work is posted to the control view so it runs on the UI thread rather than on this
      // thread.
      view.post(new Runnable() {
         @Override
         public final void run() {
            MyCoverView coverView = ImageViewListVert$34.this.vert.loadCover;
            // If the load cover is gone by the time this runs, the posted work does nothing.
            if (coverView != null) {
               coverView.hide(true);
               ImageViewListVert vert = ImageViewListVert$34.this.vert;
               String downUrl = ImageViewListVert$34.this.url;
               // Nothing opens without an activity or while another dialog is showing.
               if (vert.activity != null && !vert.isDialogShown()) {
                  // Any older download dialog is dismissed and the window locked before the URL is
                  // checked, so a non-network URL yields only a toast.
                  vert.dismissDownUrlDialog();
                  vert.lockWindow(true);
                  if (!URLUtil.isNetworkUrl(downUrl)) {
                     MainUtil.showToast(vert.mContext, R.string.invalid_path);
                  } else {
                     // downUrlShown and the screen lock are set before the dialog is built; $35
                     // handles its actions and $36 its close.
                     vert.downUrlShown = true;
                     MainUtil.setScreenLock(vert.activity, true);
                     vert.downUrlDialog = new DialogDownUrl(vert.activity, downUrl, vert.referer, null, null, downMime, 0L, 4, false, null, null, false, null, new ImageViewListVert$35(vert));
                     vert.downUrlDialog.setOnDismissListener(new ImageViewListVert$36(vert));
                     vert.downUrlDialog.show();
                  }
               }
            }
         }
      });
   }
}
