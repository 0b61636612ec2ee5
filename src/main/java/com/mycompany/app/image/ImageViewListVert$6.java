/*
 * List task callback that clears listTask on both cancel and load, so the field is null once the
 * task ends either way.
 */
package com.mycompany.app.image;

import com.mycompany.app.list.ListTask;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

class ImageViewListVert$6 extends ListTask.ListTaskSimpleListener {
   public final ImageViewListVert vert;

   public ImageViewListVert$6(ImageViewListVert vert) {
      this.vert = vert;
   }

   @Override
   public final void onCancel() {
      this.vert.listTask = null;
   }

   @Override
   public final void onLoaded(ListTask.ListTaskConfig config) {
      ImageViewListVert vert = this.vert;
      vert.listTask = null;
      // A result without a child item is treated as an invalid path: a toast is shown and the
      // viewer closes.
      if (config.childItem == null) {
         MainUtil.showToast(vert.mContext, R.string.invalid_path);
         this.vert.closeActivity();
      } else {
         // Otherwise the child's index becomes the current item, and the control bar, if present,
         // receives the source type, load type and compress.
         vert.itemIndex = config.childItem.index;
         if (this.vert.control != null) {
            this.vert.control.setSource(this.vert.sourceType, this.vert.loadType, this.vert.compress);
         }
      }
   }
}
