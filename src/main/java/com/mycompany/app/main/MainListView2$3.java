/*
 * Handles the back or refresh click: nothing happens while busy, and an open check mode is closed
 * instead of refreshing when useCheckBack is set.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView2$3 implements View.OnClickListener {
   public final MainListView2 outer;

   public MainListView2$3(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void onClick(View view) {
      if (this.outer.isBusy()) {
         return;
      }

      // Leave check mode first when that is enabled
      MainListView2 mainView = this.outer;
      if (mainView.useCheckBack) {
         MainListAdapter2 adapter = mainView.listAdapter;
         if (adapter != null && adapter.dragMode) {
            this.outer.closeCheckMode();
            return;
         }
      }

      // Any other case asks the listener to refresh, if one is set.
      MainListListener listener = this.outer.listener;
      if (listener != null) {
         listener.onRefresh();
      }

   }
}
