/*
 * Moves a dropped item in the adapter from one position to another and records whether the order
 * changed.
 */
package com.mycompany.app.main;

import com.mycompany.app.drag.DragListView;

class MainListView2$13 implements DragListView.DropListener {
   public final MainListView2 outer;

   public MainListView2$13(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void onDrop(int from, int to) {
      MainListAdapter2 adapter = this.outer.listAdapter;
      if (adapter != null) {
         boolean moved = adapter.moveItem(from, to, false);
         MainListView2 mainView = this.outer;
         boolean changed = mainView.orderChanged;
         // OR-ing keeps the flag true after any successful move until onLoaded clears it on the
         // next load.
         mainView.orderChanged = moved | changed;
      }
   }
}
