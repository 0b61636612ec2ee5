/*
 * A click listener with an empty onClick, so a click on its view does nothing.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView$2 implements View.OnClickListener {
  public MainListView$2() {
  }

  @Override
  public void onClick(final View view) {
  }
}
