/*
 * Handles the move button, passing the checked items to startMove; it does nothing without an
 * adapter or while either bottom-bar animation is running.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView2$17 implements View.OnClickListener {
   public final MainListView2 outer;

   public MainListView2$17(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void onClick(View view) {
      MainListAdapter2 adapter = this.outer.listAdapter;
      if (adapter != null && this.outer.showAnimator == null) {
         if (this.outer.hideAnimator != null) {
            return;
         }

         MainListView2.startMove(this.outer, adapter.getCheckedItems());
      }

   }
}
