package com.mycompany.app.floating;

import android.animation.Animator;

// Not attached anywhere; end and cancel always throw if invoked
class AnimatorListenerOne implements Animator.AnimatorListener {
    /**
     * Start and repeat do nothing, so only end and cancel matter here.
     */
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        throw null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        throw null;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
