package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.mycompany.app.soulbrowser.R;

/**
 * A view that fades in and out, and with autoHide fades out by itself showTime after it was
 * shown. Its listener hears the start, each alpha step and the end of every fade.
 */
public class MyFadeView extends View {
    public int animTime = 300;
    public int showTime = 1500;
    public boolean autoHide;
    public boolean invisible;
    public ValueAnimator fadeAnimator;
    public Runnable hideRunnable;
    public MyFadeListener fadeListener;

    public MyFadeView(Context context) {
        this(context, null);
    }

    public MyFadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyFadeView);
            animTime = ta.getInteger(R.styleable.MyFadeView_animTime, animTime);
            showTime = ta.getInteger(R.styleable.MyFadeView_showTime, showTime);
            autoHide = ta.getBoolean(R.styleable.MyFadeView_autoHide, autoHide);
            invisible = ta.getBoolean(R.styleable.MyFadeView_invisible, invisible);
            ta.recycle();
        }
    }

    public final void setFadeListener(MyFadeListener listener) {
        fadeListener = listener;
    }

    public final boolean isShowing() {
        // Visible but fading out counts as not showing.
        return getVisibility() == View.VISIBLE && !(fadeAnimator != null && fadeHide);
    }

    /**
     * Has meaning only while fadeAnimator is not null.
     */
    public boolean fadeHide;

    public final void showFade(boolean anim) {
        removeHide();
        fade(true, anim);
        // The hide is scheduled after the fade has started, so showTime counts from this show.
        if (autoHide) {
            delayHide();
        }
    }

    public final void hideFade(boolean anim) {
        removeHide();
        fade(false, anim);
    }

    public final void fadeOut() {
        hideFade(true);
    }

    public final void delayHide() {
        removeHide();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideRunnable = null;
                fade(false, true);
            }
        };
        postDelayed(hideRunnable, showTime);
    }

    public final void removeHide() {
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
    }

    public final void cancelFade() {
        if (fadeAnimator != null) {
            ValueAnimator old = fadeAnimator;
            fadeAnimator = null;
            old.cancel();
        }
    }

    public final void fade(final boolean show, boolean anim) {
        // A second request for the direction already fading is ignored, so the fade is not
        // restarted.
        if (fadeAnimator != null && fadeHide == !show) {
            return;
        }
        cancelFade();
        final int hidden = invisible ? View.INVISIBLE : View.GONE;
        boolean visible = getVisibility() == View.VISIBLE;
        if (!anim || (!show && !visible)) {
            // Here the listener hears nothing unless the visibility really changes.
            boolean changed = visible != show;
            setAlpha(1f);
            setVisibility(show ? View.VISIBLE : hidden);
            if (fadeListener != null && changed) {
                fadeListener.onShowChanged(show, false);
                fadeListener.onFadeDone(show);
            }
            return;
        }
        // Already fully shown: no fade starts and the listener hears nothing. Any earlier fade was
        // cancelled above.
        if (show && visible && getAlpha() == 1f) {
            return;
        }
        float start = visible ? getAlpha() : 0f;
        setAlpha(start);
        setVisibility(View.VISIBLE);
        // Set before the animator is stored, so isShowing and the check above see the new
        // direction.
        fadeHide = !show;
        final ValueAnimator animator = ValueAnimator.ofFloat(start, show ? 1f : 0f);
        // The duration scales with the distance left. At alpha 0.4 with animTime 300, showing
        // takes 180 ms and hiding takes 120 ms.
        animator.setDuration((long) (animTime * (show ? 1f - start : start)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (fadeAnimator != animation) {
                    return;
                }
                setAlpha((float) animation.getAnimatedValue());
                if (fadeListener != null) {
                    fadeListener.onAlphaUpdated();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (fadeListener != null) {
                    // Reported when the fade starts, even if it is cancelled later.
                    fadeListener.onShowChanged(show, true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (fadeAnimator != animation) {
                    return;
                }
                fadeAnimator = null;
                if (!show) {
                    setVisibility(hidden);
                    // Alpha is reset to 1 once hidden, so a later jump to visible is fully opaque.
                    setAlpha(1f);
                }
                if (fadeListener != null) {
                    fadeListener.onFadeDone(show);
                }
            }
        });
        fadeAnimator = animator;
        animator.start();
    }

    public void release() {
        removeHide();
        cancelFade();
        fadeListener = null;
    }

    @Override
    public void onDetachedFromWindow() {
        // A pending hide or a running fade must not act after the view has left the window.
        removeHide();
        cancelFade();
        super.onDetachedFromWindow();
    }
}
