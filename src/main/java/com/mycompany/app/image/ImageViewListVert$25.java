package com.mycompany.app.image;

import com.mycompany.app.view.MyFadeListener;

class ImageViewListVert$25 implements MyFadeListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$25(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onFade(boolean show, boolean animate) {
   }

   @Override
   public final void onFadeEnd() {
   }

   /**
    * On hiding, releases the fade frame and detaches it; does nothing if the content frame is
    * gone.
    */
   @Override
   public final void onVisibility(boolean visible) {
      if (!visible) {
         ImageViewListVert vert = this.vert;
         if (vert.fadeFrame != null) {
            if (vert.contentFrame == null) {
               return;
            }

            vert.fadeFrame.release();
            vert = this.vert;
            vert.contentFrame.removeView(vert.fadeFrame);
            // Clearing the field stops later touches from fading a detached frame.
            this.vert.fadeFrame = null;
         }
      }
   }
}
