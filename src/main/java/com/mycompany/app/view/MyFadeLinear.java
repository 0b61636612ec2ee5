package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mycompany.app.soulbrowser.R;

/**
 * A linear layout of controls that fades in on show and fades out on hide, or by itself
 * showTime after delayHide. Its visible listener hears of every visibility change.
 */
public class MyFadeLinear extends LinearLayout {

    public interface MyVisibleListener {
        void onVisible();
    }

    public int animTime = 300;
    public int showTime = 3000;
    public boolean invisible;
    public ValueAnimator animator;
    public Runnable hideRunnable;
    public MyVisibleListener visibleListener;

    public MyFadeLinear(Context context) {
        this(context, null);
    }

    public MyFadeLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Reads the same styleable as MyFadeView.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyFadeView);
            animTime = ta.getInteger(R.styleable.MyFadeView_animTime, animTime);
            showTime = ta.getInteger(R.styleable.MyFadeView_showTime, showTime);
            invisible = ta.getBoolean(R.styleable.MyFadeView_invisible, invisible);
            ta.recycle();
        }
    }

    public void setVisibleListener(MyVisibleListener listener) {
        visibleListener = listener;
    }

    public final void show() {
        removeHide();
        // show always animates and cancels a pending delayed hide.
        fade(true, true);
    }

    public final void hide(boolean anim) {
        removeHide();
        fade(false, anim);
    }

    // hides after showTime unless shown or hidden again first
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
        if (animator != null) {
            ValueAnimator old = animator;
            animator = null;
            old.cancel();
        }
    }

    public final void fade(final boolean show, boolean anim) {
        // Cancelled first, so the old end callback sees it is stale and does not hide the layout.
        cancelFade();
        // With invisible the layout keeps its space while hidden.
        final int hidden = invisible ? View.INVISIBLE : View.GONE;
        boolean visible = getVisibility() == View.VISIBLE;
        // Without animation, or when hiding what is already hidden, the state jumps. Alpha is
        // reset to 1 so a later show is not left transparent.
        if (!anim || (!show && !visible)) {
            setAlpha(1f);
            setVisibility(show ? View.VISIBLE : hidden);
            return;
        }
        float start = visible ? getAlpha() : 0f;
        setAlpha(start);
        setVisibility(View.VISIBLE);
        final ValueAnimator fade = ValueAnimator.ofFloat(start, show ? 1f : 0f);
        // The duration scales with the distance left. At alpha 0.4 with animTime 300, showing
        // takes 180 ms and hiding takes 120 ms.
        fade.setDuration((long) (animTime * (show ? 1f - start : start)));
        fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animator == animation) {
                    setAlpha((float) animation.getAnimatedValue());
                }
            }
        });
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator != animation) {
                    return;
                }
                animator = null;
                if (!show) {
                    setVisibility(hidden);
                    // Alpha is reset to 1 once hidden, so a plain setVisibility later shows it
                    // fully.
                    setAlpha(1f);
                }
            }
        });
        animator = fade;
        fade.start();
    }

    public void release() {
        removeHide();
        cancelFade();
        visibleListener = null;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Called on every visibility change of this layout or of an ancestor, with no argument.
        if (visibleListener != null) {
            visibleListener.onVisible();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // A pending hide or a running fade must not act after the view has left the window.
        removeHide();
        cancelFade();
        super.onDetachedFromWindow();
    }
}
