/*
 * GL view callback that, once the GL view is ready, clears its listener, removes it from the main
 * layout and drops the field; without a main layout it stays attached.
 */
package com.mycompany.app.image;

import com.mycompany.app.view.MyGLView;

class ImageViewListVert$4 implements MyGLView.GLViewListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$4(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onGLReady() {
      ImageViewListVert vert = this.vert;
      if (vert.glView != null) {
         if (vert.mainLayout == null) {
            return;
         }

         this.vert.glView.clearListener();
         vert = this.vert;
         vert.mainLayout.removeView(vert.glView);
         this.vert.glView = null;
      }
   }
}
