/*
 * Clears mHeaderAnimator when the header animation ends or is cancelled, which also makes
 * MainListView$42 ignore any further updates; start and repeat events do nothing.
 */
package com.mycompany.app.main;

import android.animation.Animator;

class MainListView$43 implements Animator.AnimatorListener {
  public final MainListView this$0;

  public MainListView$43(final MainListView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void onAnimationCancel(final Animator animator) {
    this.this$0.mHeaderAnimator = null;
  }

  @Override
  public void onAnimationEnd(final Animator animator) {
    this.this$0.mHeaderAnimator = null;
  }

  @Override
  public void onAnimationRepeat(final Animator animator) {
  }

  @Override
  public void onAnimationStart(final Animator animator) {
  }
}
