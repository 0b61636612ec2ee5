/*
 * Handles the action button for checked items. It does nothing without an adapter or while either
 * bottom-bar animation runs. List type 34 deletes the checked memos; other types pass the checked
 * items to startAction with code 2.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView2$16 implements View.OnClickListener {
   public final MainListView2 outer;

   public MainListView2$16(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void onClick(View view) {
      MainListAdapter2 adapter = this.outer.listAdapter;
      if (adapter != null && this.outer.showAnimator == null) {
         if (this.outer.hideAnimator != null) {
            return;
         }

         if (this.outer.listType == 34) {
            MainListView2.deleteMemos(this.outer, adapter.getCheckedItems());
            return;
         }

         MainListView2.startAction(2, this.outer, null, adapter.getCheckedItems());
      }

   }
}
