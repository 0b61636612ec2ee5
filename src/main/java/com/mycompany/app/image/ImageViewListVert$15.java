/*
 * EmgLoadListener that ignores the index and result it receives; instead it re-prepares compress
 * and refreshes the current page in one case only.
 */
package com.mycompany.app.image;

import android.webkit.URLUtil;

import com.mycompany.app.web.WebLoadWrap;

class ImageViewListVert$15 implements WebLoadWrap.EmgLoadListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$15(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onComplete() {
   }

   @Override
   public final void onLoaded(int index, String result) {
      ImageViewListVert vert = this.vert;
      if (vert.compress != null) {
         // The current entry's URL state is recorded before prepare() so it can be compared with
         // the state afterwards.
         boolean wasNetwork = URLUtil.isNetworkUrl(vert.compress.pathOf(this.vert.index));
         this.vert.compress.prepare();
         // Reload only if the reset turned the entry into a network URL
         if (!wasNetwork) {
            vert = this.vert;
            if (URLUtil.isNetworkUrl(vert.compress.pathOf(vert.index))) {
               // Example: a local path before prepare and a network URL after it cause a refresh;
               // a network URL before prepare never does.
               ImageViewListVert.refreshPage(this.vert, this.vert.index);
            }
         }

      }
   }
}
