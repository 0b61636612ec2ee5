/*
 * Connects the scroll bar to the list view. A drag sets the list's selection, and a posted
 * runnable then updates the list's scroll state with true; the end of a drag posts the same update
 * with false. The range, offset and extent queries read the list's vertical scroll values, or 0
 * when the list view is gone.
 */
package com.mycompany.app.main;

import com.mycompany.app.fragment.FragmentDragView;
import com.mycompany.app.view.MyScrollBar;

class MainListView2$14 implements MyScrollBar.ScrollBarListener {
   public final MainListView2 outer;

   public MainListView2$14(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void onScrollTo(int position) {
      if (this.outer.listView != null) {
         this.outer.listView.setSelection(position);
         // Posting lets the update run after the list has laid out the new selection, and the list
         // view is checked again inside because it may be gone by then.
         this.outer.listView.post(new Runnable() {
            @Override
            public final void run() {
               if (outer.listView != null) {
                  outer.listView.updateScroll(true);
               }
            }
         });
      }
   }

   @Override
   public final int getScrollOffset() {
      FragmentDragView listView = this.outer.listView;
      // 0 with no list view keeps the scroll bar's arithmetic defined after the list is torn down.
      return listView == null ? 0 : listView.computeVerticalScrollOffset();
   }

   @Override
   public final void onScrollEnd() {
      if (this.outer.listView != null) {
         this.outer.listView.post(new Runnable() {
            @Override
            public final void run() {
               if (outer.listView != null) {
                  outer.listView.updateScroll(false);
               }
            }
         });
      }
   }

   @Override
   public final int getScrollRange() {
      FragmentDragView listView = this.outer.listView;
      return listView == null ? 0 : listView.computeVerticalScrollRange();
   }

   @Override
   public final int getScrollExtent() {
      FragmentDragView listView = this.outer.listView;
      return listView == null ? 0 : listView.computeVerticalScrollExtent();
   }
}
