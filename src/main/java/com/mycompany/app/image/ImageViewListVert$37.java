/*
 * Set-down callback that holds the URL, name and MIME captured at creation.
 */
package com.mycompany.app.image;

import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.main.MainUtil;

class ImageViewListVert$37 implements DialogSetDown.SetDownListener {
   public final ImageViewListVert vert;
   public final String downUrl;
   public final String downName;
   public final String downMime;

   public ImageViewListVert$37(ImageViewListVert vert, String downUrl, String downName, String downMime) {
      this.vert = vert;
      this.downUrl = downUrl;
      this.downName = downName;
      this.downMime = downMime;
   }

   @Override
   public final void onSetDown(String url, String name, String path) {
      ImageViewListVert vert = this.vert;
      // The name and path come from the dialog, while the URL, name and MIME are those captured at
      // construction, plus the viewer's referer.
      MainUtil.saveDownload(vert.activity, name, path, this.downUrl, vert.referer, this.downName, this.downMime);
   }
}
