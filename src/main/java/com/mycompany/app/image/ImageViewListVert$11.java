package com.mycompany.app.image;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

/**
 * Delayed check that shows the server-delay toast only if loadTask is still set when it runs; once
 * the load has cleared loadTask, nothing appears.
 */
class ImageViewListVert$11 implements Runnable {
   public final ImageViewListVert vert;

   public ImageViewListVert$11(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void run() {
      if (this.vert.loadTask != null) {
         MainUtil.showToast(this.vert.mContext, R.string.server_delay);
      }
   }
}
