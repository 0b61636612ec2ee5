package com.mycompany.app.image;

import com.mycompany.app.web.WebLoadWrap;

class ImageViewListVert$17 implements WebLoadWrap.EmgLoadListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$17(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onLoadEnd() {
   }

   /**
    * Stores the failed result for this index, then reloads that index even when compress is null.
    */
   @Override
   public final void onLoadError(int index, String result) {
      ImageViewListVert vert = this.vert;
      if (vert.compress != null) {
         vert.compress.setResult(index, result);
      }

      ImageViewListVert.loadEmg(this.vert, index);
   }
}
