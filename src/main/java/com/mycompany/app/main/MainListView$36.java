/*
 * A click listener with an empty onClick, so a click on its view does nothing.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView$36 implements View.OnClickListener {
  public MainListView$36() {
  }

  @Override
  public void onClick(final View view) {
  }
}
