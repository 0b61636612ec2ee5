/*
 * When the capture dialog closes, releases it, calls updateControlVisibility(false) and resets the
 * system UI.
 */
package com.mycompany.app.image;

import android.content.DialogInterface;

import com.mycompany.app.main.MainUtil;

class ImageViewListVert$33 implements DialogInterface.OnDismissListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$33(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.vert.dismissCaptureDialog();
      this.vert.updateControlVisibility(false);
      ImageViewListVert vert = this.vert;
      // The third flag is true only when the device is not in landscape.
      MainUtil.setSystemUi(vert.window, false, !MainUtil.isLandscape(vert.mContext), true, false);
   }
}
