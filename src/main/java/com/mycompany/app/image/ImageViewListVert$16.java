/*
 * When a load reports a result, stores it as the path of entry index in compress when compress
 * exists, then refreshes that page even if compress is null.
 */
package com.mycompany.app.image;

import com.mycompany.app.web.WebLoadWrap;

class ImageViewListVert$16 implements WebLoadWrap.EmgLoadListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$16(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onComplete() {
   }

   @Override
   public final void onLoaded(int index, String result) {
      ImageViewListVert vert = this.vert;
      if (vert.compress != null) {
         vert.compress.setPath(index, result);
      }

      ImageViewListVert.refreshPage(this.vert, index);
   }
}
