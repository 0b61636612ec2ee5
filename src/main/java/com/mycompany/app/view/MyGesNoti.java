package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mycompany.app.soulbrowser.R;

/**
 * The gesture notice in the middle of the page: while a swipe gesture is under way it shows
 * which action letting go will take (1 back, 2 forward, 3 up, 4 down). complete() flashes it as
 * the action runs, then it fades out.
 */
public class MyGesNoti extends FrameLayout {
    /**
     * Fade time in ms for both the fade-in and fade-out, and for the pop in complete().
     */
    public static final int ANIM_TIME = 150;
    /**
     * Indexed by type. Index 0 means no action, so show() accepts only 1 to length - 1. Types 1
     * and 2 share one arrow that ROTATIONS turns.
     */
    public static final int[] ICONS = {0, R.drawable.outline_keyboard_arrow_down_dark_24,
            R.drawable.outline_keyboard_arrow_down_dark_24, R.drawable.outline_arrow_upward_dark_web_24,
            R.drawable.outline_arrow_downward_dark_24};
    /**
     * Same indexing as ICONS: the shared arrow is turned 90 degrees for back and -90 for forward.
     */
    public static final float[] ROTATIONS = {0, 90, -90, 0, 0};

    public boolean enabled = true;
    /**
     * True from show() until hide().
     */
    public boolean isActive;
    public int type;
    public String notiText;
    public ImageView iconView;
    public TextView textView;
    public ValueAnimator showAnim;
    public ValueAnimator hideAnim;
    public Runnable listener;

    public MyGesNoti(Context context) {
        this(context, null);
    }

    public MyGesNoti(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable back = new GradientDrawable();
        back.setShape(GradientDrawable.OVAL);
        back.setColor(0xA0000000);
        setBackground(back);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /**
     * Ignored when disabled or when type is out of range. Repeated calls only update the icon and
     * text, and start a fade-in only if none is running and the view is not already fully shown.
     */
    public final void show(int type) {
        if (!enabled || type < 1 || type >= ICONS.length) {
            return;
        }
        // The drawable is reloaded only when the type changes. hide() resets type to 0, so the
        // first show() after it always reloads.
        if (this.type != type && iconView != null) {
            iconView.setImageResource(ICONS[type]);
            iconView.setRotation(ROTATIONS[type]);
        }
        this.type = type;
        if (textView != null) {
            textView.setText(notiText);
        }
        isActive = true;
        // Either a fade-in is already running, or the view is fully shown with no fade-out:
        // nothing to animate.
        if (showAnim != null || (getVisibility() == View.VISIBLE && hideAnim == null)) {
            return;
        }
        // The fade-out is cancelled before fading in. Otherwise its end would set GONE under the
        // new fade-in.
        cancelHide();
        setVisibility(View.VISIBLE);
        // Undoes the 1.2 scale left by complete().
        setScaleX(1f);
        setScaleY(1f);
        // An interrupted fade-out resumes from its alpha (for example 0.4 back to 1). Otherwise
        // the fade starts from 0.
        final ValueAnimator anim = ValueAnimator.ofFloat(getAlpha() < 1f ? getAlpha() : 0f, 1f);
        anim.setDuration(ANIM_TIME);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((float) animation.getAnimatedValue());
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled fade-in must not clear a newer one. hide() nulls the field before
                // cancelling, so this check fails for it.
                if (showAnim == animation) {
                    showAnim = null;
                }
            }
        });
        showAnim = anim;
        anim.start();
    }

    public final void hide() {
        isActive = false;
        // Reset so the next show() reloads the icon and rotation.
        type = 0;
        if (showAnim != null) {
            ValueAnimator anim = showAnim;
            showAnim = null;
            anim.cancel();
        }
        // Nothing to do when the view is not shown or is already fading out.
        if (getVisibility() != View.VISIBLE || hideAnim != null) {
            return;
        }
        // Starts from the current alpha, so a half-done fade-in fades back without a jump.
        final ValueAnimator anim = ValueAnimator.ofFloat(getAlpha(), 0f);
        anim.setDuration(ANIM_TIME);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (hideAnim == animation) {
                    setAlpha((float) animation.getAnimatedValue());
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideAnim != animation) {
                    return;
                }
                hideAnim = null;
                // Alpha goes back to 1 once the view is GONE, so the next show() fades in from 0.
                setVisibility(View.GONE);
                setAlpha(1f);
            }
        });
        hideAnim = anim;
        anim.start();
    }

    // the gesture was taken: a short pop, the listener, then the notice fades
    public final void complete() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // Does nothing when the view is not visible, and then the listener is not called. The
        // listener runs only after the pop ends, and the 1.2 scale stays until the next show().
        animate().scaleX(1.2f).scaleY(1.2f).setDuration(ANIM_TIME).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.run();
                }
                hide();
            }
        }).start();
    }

    /**
     * The field is nulled before cancelling, so the end callback returns early and leaves the view
     * visible.
     */
    public final void cancelHide() {
        if (hideAnim != null) {
            ValueAnimator anim = hideAnim;
            hideAnim = null;
            anim.cancel();
        }
    }
}
