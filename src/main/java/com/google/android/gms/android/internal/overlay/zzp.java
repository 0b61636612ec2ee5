/*
 * Blocks taps on an overlay view and on its e member while an animation runs, then restores them
 * when the animation ends or is cancelled.
 */
package com.google.android.gms.android.internal.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class zzp extends AnimatorListenerAdapter {
    public final zzr a;

    public zzp(zzr overlayView) {
        this.a = overlayView;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // Cancel and end both restore clickability, so an interrupted animation cannot leave the
        // views unclickable.
        this.a.setClickable(true);
        this.a.e.setClickable(true);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        this.a.setClickable(true);
        this.a.e.setClickable(true);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        this.a.setClickable(false);
        this.a.e.setClickable(false);
    }
}
