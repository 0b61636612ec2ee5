/*
 * Fade listener for the guide frame that acts only when a fade ends with the frame invisible.
 */
package com.mycompany.app.image;

import com.mycompany.app.view.MyFadeListener;

class ImageViewListVert$25 implements MyFadeListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$25(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onShowChanged(boolean show, boolean animate) {
   }

   @Override
   public final void onAlphaUpdated() {
   }

   @Override
   public final void onFadeDone(boolean visible) {
      if (!visible) {
         ImageViewListVert vert = this.vert;
         if (vert.guideFrame != null) {
            // Without a main layout the frame cannot be detached, so it stays in place and the
            // field is kept.
            if (vert.mainLayout == null) {
               return;
            }

            // Release, detach, then clear the field, so later touches and clicks find no frame to
            // fade.
            vert.guideFrame.release();
            vert = this.vert;
            vert.mainLayout.removeView(vert.guideFrame);
            this.vert.guideFrame = null;
         }
      }
   }
}
