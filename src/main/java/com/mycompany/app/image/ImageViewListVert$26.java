/*
 * Touch listener for the guide overlay that turns the guide setting off and starts fading the
 * frame.
 */
package com.mycompany.app.image;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.view.MyFadeFrame;

class ImageViewListVert$26 implements View.OnTouchListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$26(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      if (PrefPdf.mGuideCrop) {
         // The flag is saved only while it is still set, so repeated touches write nothing more.
         PrefPdf.mGuideCrop = false;
         PrefSet.setBoolean(7, this.vert.mContext, "mGuideCrop", false);
      }

      MyFadeFrame frame = this.vert.guideFrame;
      if (frame != null) {
         frame.fadeOut();
      }

      // Returning false leaves the touch unconsumed, so other handlers still receive it.
      return false;
   }
}
