/*
 * Finishes the hide animation. On cancel or end it clears hideAnimator and calls onAnimationDone.
 * A cancelled ValueAnimator reports both cancel and end, and the null check makes onAnimationDone
 * run only once. Clearing the field also lets the action, move and share buttons act again.
 */
package com.mycompany.app.main;

import android.animation.Animator;

class MainListView2$22 implements Animator.AnimatorListener {
   public final MainListView2 outer;

   public MainListView2$22(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
      MainListView2 mainView = this.outer;
      if (mainView.hideAnimator != null) {
         mainView.hideAnimator = null;
         mainView.onAnimationDone();
      }
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      MainListView2 mainView = this.outer;
      if (mainView.hideAnimator != null) {
         mainView.hideAnimator = null;
         mainView.onAnimationDone();
      }
   }

   @Override
   public final void onAnimationRepeat(Animator animator) {
   }

   @Override
   public final void onAnimationStart(Animator animator) {
   }
}
