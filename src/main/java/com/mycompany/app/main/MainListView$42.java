/*
 * Animator update listener that passes each animated float to setGroupHeaderPos with true; once
 * mHeaderAnimator is cleared, any further updates are ignored.
 */
package com.mycompany.app.main;

import android.animation.ValueAnimator;

class MainListView$42 implements ValueAnimator.AnimatorUpdateListener {
  public final MainListView this$0;

  public MainListView$42(final MainListView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void onAnimationUpdate(final ValueAnimator valueAnimator) {
    if (this.this$0.mHeaderAnimator == null) {
      return;
    }
    this.this$0.setGroupHeaderPos((Float)valueAnimator.getAnimatedValue(), true);
  }
}
