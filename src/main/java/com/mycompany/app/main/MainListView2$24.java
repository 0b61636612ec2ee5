/*
 * Closes the search field and asks the list task to reload through loadPath(null, false, false).
 * It is ignored while busy or when no search field exists.
 */
package com.mycompany.app.main;

import android.view.View;

import com.mycompany.app.list.ListTask;

class MainListView2$24 implements View.OnClickListener {
   public final MainListView2 outer;

   public MainListView2$24(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void onClick(View view) {
      if (this.outer.isBusy()) {
         return;
      }

      if (this.outer.searchEdit == null) {
         return;
      }

      this.outer.closeSearch();
      ListTask task = this.outer.listTask;
      if (task != null) {
         task.loadPath(null, false, false);
      }

   }
}
