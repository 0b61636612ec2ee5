package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image (such as an empty-list picture) that fades in on show and out on hide.
 */
public class MyFadeImage extends ImageView {
    public static final int ANIM_TIME = 300;

    public ValueAnimator fadeAnimator;

    public MyFadeImage(Context context) {
        this(context, null);
    }

    public MyFadeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void show() {
        fade(true);
    }

    public final void hide() {
        fade(false);
    }

    public final void fade(final boolean show) {
        boolean visible = getVisibility() == View.VISIBLE;
        // With no fade running and the view already in the target state, there is nothing to do.
        if (fadeAnimator == null && visible == show) {
            return;
        }
        if (fadeAnimator != null) {
            // Cleared before cancel, so the old end callback sees it is stale and does not hide
            // the view.
            ValueAnimator old = fadeAnimator;
            fadeAnimator = null;
            old.cancel();
        }
        // Resumes from the current alpha when visible, otherwise from 0. The duration is always
        // ANIM_TIME.
        float start = visible ? getAlpha() : 0f;
        setAlpha(start);
        setVisibility(View.VISIBLE);
        final ValueAnimator animator = ValueAnimator.ofFloat(start, show ? 1f : 0f);
        animator.setDuration(ANIM_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (fadeAnimator == animation) {
                    setAlpha((float) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (fadeAnimator != animation) {
                    return;
                }
                fadeAnimator = null;
                if (!show) {
                    setVisibility(View.GONE);
                    // Alpha is reset to 1 once hidden, so a later plain setVisibility shows the
                    // image fully.
                    setAlpha(1f);
                }
            }
        });
        fadeAnimator = animator;
        animator.start();
    }

    public void release() {
        if (fadeAnimator != null) {
            ValueAnimator old = fadeAnimator;
            fadeAnimator = null;
            old.cancel();
        }
        setImageDrawable(null);
    }
}
