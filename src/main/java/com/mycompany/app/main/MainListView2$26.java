/*
 * Turns search text into the list filter. After each edit the trimmed text is lowercased with
 * Locale.US and set as the task's filter, and the clear button is shown. Empty or blank text hides
 * the clear button and removes the filter. Example: "  Foo " filters by "foo", while "   " clears
 * the filter.
 */
package com.mycompany.app.main;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.mycompany.app.list.ListTask;

import java.util.Locale;

class MainListView2$26 implements TextWatcher {
   public final MainListView2 outer;

   public MainListView2$26(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      if (this.outer.clearButton == null) {
         return;
      }

      // The break skips the reset below, so the reset runs only for empty or blank text.
      filter: {
         if (!TextUtils.isEmpty(editable)) {
            String text = editable.toString().trim();
            if (!TextUtils.isEmpty(text)) {
               this.outer.clearButton.setVisibility(0);
               MainListView2 mainView = this.outer;
               // Locale.US gives the same lowercase result whatever the device locale is.
               text = text.toLowerCase(Locale.US);
               ListTask task = mainView.listTask;
               if (task != null) {
                  task.setFilter(text);
               }
               break filter;
            }
         }

         this.outer.clearButton.setVisibility(4);
         ListTask task = this.outer.listTask;
         if (task != null) {
            task.setFilter(null);
         }
      }

   }

   @Override
   public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
   }
}
