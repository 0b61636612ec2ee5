package com.mycompany.app.image;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets ImageListAdapter read the viewer's list view, current item index and path on demand,
 * fetching the fields on each call so later changes to them are seen.
 */
class ImageViewListVert$12 implements ImageListAdapter.ImageListListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$12(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final RecyclerView getParentView() {
      return this.vert.listView;
   }

   @Override
   public final int getCurrentIndex() {
      return this.vert.itemIndex;
   }

   @Override
   public final String getCurrentPath() {
      return this.vert.path;
   }

   @Override
   public final void onPageError(int position) {
      ImageViewListVert vert = this.vert;
      // A failed page is retried through prevLoad only when loadType is nonzero and prevLoad
      // exists; otherwise the error is ignored here.
      if (vert.loadType != 0 && vert.prevLoad != null) {
         vert.prevLoad.reload(position);
      }

   }
}
