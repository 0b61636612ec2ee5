/*
 * Handles the top button: moves the list to its first row, then posts the scroll bar refresh so it
 * runs after the list has laid out the new selection.
 */
package com.mycompany.app.main;

import android.view.View;
import android.widget.AdapterView;

import com.mycompany.app.view.MyScrollBar;

class MainListView2$10 implements View.OnClickListener {
   public final MainListView2 outer;

   public MainListView2$10(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void onClick(View view) {
      AdapterView listView = this.outer.listView;
      if (listView != null) {
         listView.setSelection(0);
         this.outer.listView.post(new Runnable() {
            @Override
            public final void run() {
               // The list view is checked again because it may be cleared before the posted
               // runnable runs.
               if (outer.listView != null) {
                  MyScrollBar scrollBar = outer.scrollBar;
                  if (scrollBar != null) {
                     scrollBar.updateBar();
                  }
               }
            }
         });
      }
   }
}
