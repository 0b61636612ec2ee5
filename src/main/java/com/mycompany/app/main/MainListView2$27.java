/*
 * Shows the soft keyboard for the search field with flag 1 (SHOW_IMPLICIT); it is skipped when the
 * search field or context is gone.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class MainListView2$27 implements Runnable {
   public final MainListView2 outer;

   public MainListView2$27(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void run() {
      if (this.outer.searchEdit != null) {
         Context context = this.outer.context;
         if (context == null) {
            return;
         }

         ((InputMethodManager)context.getSystemService("input_method")).showSoftInput(this.outer.searchEdit, 1);
      }
   }
}
