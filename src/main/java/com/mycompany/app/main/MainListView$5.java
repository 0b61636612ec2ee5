/*
 * A click listener whose constructor and onClick both throw a NullPointerException when reached.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView$5 implements View.OnClickListener {
  public MainListView$5() {
    throw null;
  }

  @Override
  public void onClick(final View view) {
    throw null;
  }
}
