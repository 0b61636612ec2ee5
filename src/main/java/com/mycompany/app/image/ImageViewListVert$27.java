/*
 * Click handler for the guide that saves mGuideCrop as false the first time and fades the guide
 * frame out if one is still attached.
 */
package com.mycompany.app.image;

import android.view.View;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.view.MyFadeFrame;

class ImageViewListVert$27 implements View.OnClickListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$27(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onClick(View view) {
      if (PrefPdf.mGuideCrop) {
         PrefPdf.mGuideCrop = false;
         PrefSet.setBoolean(7, this.vert.mContext, "mGuideCrop", false);
      }

      // The frame is nulled once its fade-out completes, so a late click finds null and does
      // nothing.
      MyFadeFrame frame = this.vert.guideFrame;
      if (frame != null) {
         frame.fadeOut();
      }

   }
}
