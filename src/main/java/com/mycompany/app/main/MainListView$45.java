/*
 * Touch listener that returns the isVisible value captured at creation, consuming every touch
 * while it is true and letting touches through while false.
 */
package com.mycompany.app.main;

import android.view.MotionEvent;
import android.view.View;

class MainListView$45 implements View.OnTouchListener {
  public final boolean val$isVisible;

  public MainListView$45(final boolean val$isVisible) {
    this.val$isVisible = val$isVisible;
  }

  @Override
  public boolean onTouch(final View view, final MotionEvent motionEvent) {
    return this.val$isVisible;
  }
}
