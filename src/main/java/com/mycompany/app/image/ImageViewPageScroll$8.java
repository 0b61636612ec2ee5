/*
 * Takes the result of a list load for the page-scroll viewer. Cancel and load both clear the held
 * task. On load, a missing item closes the viewer with an invalid-path toast; otherwise the item's
 * index is stored and the control is pointed at the viewer's source, load type and compress
 * settings.
 */
package com.mycompany.app.image;

import com.mycompany.app.list.ListTask;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

class ImageViewPageScroll$8 extends ListTask.ListTaskSimpleListener {
   public final ImageViewPageScroll scroll;

   public ImageViewPageScroll$8(ImageViewPageScroll scroll) {
      this.scroll = scroll;
   }

   @Override
   public final void onCancel() {
      // Null listTask marks that no load is pending.
      this.scroll.listTask = null;
   }

   @Override
   public final void onLoaded(ListTask.ListTaskConfig config) {
      ImageViewPageScroll pageScroll = this.scroll;
      pageScroll.listTask = null;
      // No matching child item is handled as a bad path, and the activity closes.
      if(config.childItem == null) {
         MainUtil.showToast(pageScroll.mContext, R.string.invalid_path);
         this.scroll.closeActivity();
      } else {
         pageScroll.itemIndex = config.childItem.index;
         ImageViewControl control = pageScroll.control;
         if(control != null) {
            pageScroll = this.scroll;
            // Skipped when no control exists yet, but itemIndex is still kept.
            control.setSource(pageScroll.sourceType, pageScroll.loadType, pageScroll.compress);
         }

      }
   }
}
