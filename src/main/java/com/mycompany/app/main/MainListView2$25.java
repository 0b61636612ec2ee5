/*
 * Clears the search: hides the clear button (INVISIBLE), empties the search text and removes the
 * task's filter. It acts only when the clear button exists.
 */
package com.mycompany.app.main;

import android.view.View;

import com.mycompany.app.list.ListTask;
import com.mycompany.app.view.MyButtonImage;

class MainListView2$25 implements View.OnClickListener {
   public final MainListView2 outer;

   public MainListView2$25(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void onClick(View view) {
      MyButtonImage clearButton = this.outer.clearButton;
      if (clearButton != null) {
         clearButton.setVisibility(4);
         this.outer.searchEdit.setText(null);
         ListTask task = this.outer.listTask;
         if (task != null) {
            task.setFilter(null);
         }

      }
   }
}
