/*
 * Moves the bottom bar vertically to each value of the show animation, only while showAnimator is
 * set; the animator must produce Integer values for the cast.
 */
package com.mycompany.app.main;

import android.animation.ValueAnimator;
import android.view.View;

class MainListView2$19 implements ValueAnimator.AnimatorUpdateListener {
   public final MainListView2 outer;

   public MainListView2$19(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      MainListView2 mainView = this.outer;
      if (mainView.showAnimator != null) {
         View bar = mainView.bottomBar;
         if (bar != null) {
            bar.setTranslationY((float)(Integer)animator.getAnimatedValue());
         }
      }

   }
}
