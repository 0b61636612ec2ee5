/*
 * A click listener whose click does nothing.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView2$23 implements View.OnClickListener {
   public MainListView2$23() {
   }

   @Override
   public final void onClick(View view) {
   }
}
