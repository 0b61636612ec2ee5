package com.mycompany.app.floating;

import android.animation.ValueAnimator;

class UpdateListenerOne implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires a float-valued animator, as ValueAnimator.ofFloat produces.
        float angle = (float) animation.getAnimatedValue();
        // Not attached anywhere; always throws if invoked
        throw null;
    }
}
