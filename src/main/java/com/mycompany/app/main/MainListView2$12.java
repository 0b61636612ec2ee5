/*
 * Handles a long press: in check mode it toggles the row, otherwise it starts check mode on that
 * row. It returns true only when it acted, and false with no adapter, no list view, a busy view or
 * a separator.
 */
package com.mycompany.app.main;

import android.view.View;
import android.widget.AdapterView;

class MainListView2$12 implements AdapterView.OnItemLongClickListener {
   public final MainListView2 outer;

   public MainListView2$12(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      MainListView2 mainView = this.outer;
      MainListAdapter2 adapter = mainView.listAdapter;
      boolean handled = false;
      if (adapter == null) {
         return false;
      } else if (mainView.listView != null && !mainView.isBusy() && !mainView.listAdapter.isSeparator(position)) {
         adapter = mainView.listAdapter;
         if (adapter.dragMode) {
            boolean[] checked = adapter.checkedFlags;
            if (checked != null && position >= 0 && position < checked.length) {
               adapter.setChecked(position, !checked[position]);
            }

            mainView.updateCheckTitle();
            mainView.updateCheckButtons();
         } else {
            // Enters check mode with the pressed position as the starting point.
            mainView.setCheckMode(position, true, true);
         }

         handled = true;
      }

      return handled;
   }
}
