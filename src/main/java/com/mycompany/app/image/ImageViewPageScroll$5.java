/*
 * Once the GL view reports it is ready, this detaches its listener, removes it from the main
 * layout and drops the reference, so the view lasts only until that first callback.
 */
package com.mycompany.app.image;

import com.mycompany.app.view.MyGLView;

class ImageViewPageScroll$5 implements MyGLView.GLViewListener {
   public final ImageViewPageScroll scroll;

   public ImageViewPageScroll$5(ImageViewPageScroll scroll) {
      this.scroll = scroll;
   }

   @Override
   public final void onGLReady() {
      ImageViewPageScroll pageScroll = this.scroll;
      MyGLView glView = pageScroll.glView;
      // After removal glView is null, so a repeated callback does nothing.
      if(glView != null && pageScroll.mainLayout != null) {
         glView.clearListener();
         pageScroll = this.scroll;
         pageScroll.mainLayout.removeView(pageScroll.glView);
         this.scroll.glView = null;
      }

   }
}
