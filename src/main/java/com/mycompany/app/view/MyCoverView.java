package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mycompany.app.main.MainApp;

/**
 * A loading cover: a back colour with a spinning ring (or a done mark, or a title) that fades in,
 * optionally after a delay, and fades out, telling its listener like the other fade views.
 */
public class MyCoverView extends View {
    public static final int ANIM_TIME = 200;

    public int lineWidth;
    public int ringSize;
    public int backColor = 0x40000000;
    public int ringColor = 0xFF2196F3;
    public float maxAlpha = 1f;
    public float angle;
    public boolean isStopped;
    public boolean isDone;
    public int radius;
    public RectF backRect = new RectF();
    public String title;
    public int titleColor;
    public Paint backPaint;
    public Paint ringPaint;
    public Paint textPaint;
    public RectF ringRect = new RectF();
    public Path donePath = new Path();
    public ValueAnimator fadeAnimator;
    public Runnable showRunnable;
    public MyFadeListener listener;

    public MyCoverView(Context context) {
        this(context, null);
    }

    public MyCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The line is an eighth of the icon size (at least 2) and the ring is twice the icon size.
        // An icon size of 48 gives a line of 6 and a ring of 96.
        init(Math.max(2, Math.round(MainApp.iconSize / 8.0f)), MainApp.iconSize * 2);
    }

    public MyCoverView(Context context, int lineWidth, int ringSize) {
        super(context);
        init(lineWidth, ringSize);
    }

    public final void init(int lineWidth, int ringSize) {
        this.lineWidth = Math.max(2, lineWidth);
        // A ring size of 0 or less falls back to 96.
        this.ringSize = ringSize > 0 ? ringSize : 96;
        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.FILL);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        // Being clickable, the cover takes the touches meant for the views beneath it.
        setClickable(true);
    }

    public final void setListener(MyFadeListener listener) {
        this.listener = listener;
    }

    public final void setBackColor(int color) {
        backColor = color;
        invalidate();
    }

    // rounds the corners of the back colour
    public final void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    // the colour of the ring and the done mark
    public final void setColor(int color) {
        ringColor = color;
        invalidate();
    }

    public final boolean isShowing() {
        // A running fade counts as showing only if it fades in, so a cover that is fading out
        // already reports false.
        return getVisibility() == View.VISIBLE && (fadeAnimator == null || fadeAnimator.isRunning() && targetShow);
    }

    public boolean targetShow;

    public final void show(boolean anim) {
        show(anim, 1f, 0L);
    }

    /**
     * Shows the cover up to maxAlpha; with a delay the cover appears only if no hide comes first.
     */
    public final void show(final boolean anim, float maxAlpha, long delay) {
        // Each show clears the done mark and the title, so showTitle must be called after show.
        this.maxAlpha = maxAlpha;
        isStopped = false;
        isDone = false;
        title = null;
        // Drops an earlier delayed show, so only the latest delay applies.
        removeShow();
        if (delay > 0) {
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    // Cleared before the fade, so a later removeShow finds nothing to cancel.
                    showRunnable = null;
                    fade(true, anim);
                }
            };
            postDelayed(showRunnable, delay);
            return;
        }
        fade(true, anim);
    }

    public final void hide(boolean anim) {
        removeShow();
        fade(false, anim);
    }

    // shows a done mark in place of the ring
    public final void showDone() {
        // The done mark appears at once, with no fade, and drops any pending delayed show.
        removeShow();
        isDone = true;
        fade(true, false);
        invalidate();
    }

    public final void showTitle(int color, String title) {
        this.title = title;
        titleColor = color;
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        invalidate();
    }

    public final void removeShow() {
        if (showRunnable != null) {
            removeCallbacks(showRunnable);
            showRunnable = null;
        }
    }

    public final void fade(final boolean show, boolean anim) {
        // Set before the old fade is cancelled, so isShowing already follows the new direction.
        targetShow = show;
        if (fadeAnimator != null) {
            ValueAnimator old = fadeAnimator;
            // The field is cleared before cancel. The cancelled animator's end callback then sees
            // it is stale and neither hides the view nor tells the listener.
            fadeAnimator = null;
            old.cancel();
        }
        boolean visible = getVisibility() == View.VISIBLE;
        // Without animation the listener always hears onFadeDone, but hears onShowChanged only if
        // the visibility really changed.
        if (!anim) {
            setAlpha(show ? maxAlpha : 0f);
            setVisibility(show ? View.VISIBLE : View.GONE);
            if (listener != null) {
                if (visible != show) {
                    listener.onShowChanged(show, false);
                }
                listener.onFadeDone(show);
            }
            return;
        }
        // Hiding a cover that is already hidden starts no fade and tells the listener nothing.
        if (!show && !visible) {
            return;
        }
        // A visible cover fades from its current alpha, a hidden one from 0. The duration stays
        // ANIM_TIME either way.
        float start = visible ? getAlpha() : 0f;
        setAlpha(start);
        setVisibility(View.VISIBLE);
        final ValueAnimator animator = ValueAnimator.ofFloat(start, show ? maxAlpha : 0f);
        animator.setDuration(ANIM_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (fadeAnimator != animation) {
                    return;
                }
                setAlpha((float) animation.getAnimatedValue());
                if (listener != null) {
                    listener.onAlphaUpdated();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    // Reported when the fade starts, even if it is cancelled later.
                    listener.onShowChanged(show, true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (fadeAnimator != animation) {
                    return;
                }
                fadeAnimator = null;
                if (!show) {
                    setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onFadeDone(show);
                }
            }
        });
        fadeAnimator = animator;
        animator.start();
    }

    /**
     * After release, onDraw draws nothing because the paints are null.
     */
    public void release() {
        removeShow();
        if (fadeAnimator != null) {
            ValueAnimator old = fadeAnimator;
            fadeAnimator = null;
            old.cancel();
        }
        listener = null;
        backPaint = null;
        ringPaint = null;
        textPaint = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (backPaint == null || ringPaint == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // A back colour of 0 draws no back at all.
        if (backColor != 0) {
            backPaint.setColor(backColor);
            if (radius > 0) {
                backRect.set(0, 0, w, h);
                canvas.drawRoundRect(backRect, radius, radius, backPaint);
            } else {
                canvas.drawRect(0, 0, w, h, backPaint);
            }
        }
        float cx = w / 2f;
        float cy = h / 2f;
        if (!TextUtils.isEmpty(title) && textPaint != null) {
            textPaint.setColor(MyRoundImage.isLight(titleColor) ? Color.BLACK : Color.WHITE);
            // The title sits one ring size below the centre at a quarter of the ring size. A ring
            // of 96 gives 24 px text 96 px down.
            textPaint.setTextSize(ringSize / 4f);
            canvas.drawText(title, cx, cy + ringSize, textPaint);
        }
        // Inset by the line width so the stroke stays within ringSize. A ring of 96 with a line of
        // 6 gives r = 42.
        float r = ringSize / 2f - lineWidth;
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(lineWidth);
        if (isDone) {
            donePath.reset();
            donePath.moveTo(cx - r * 0.5f, cy);
            donePath.lineTo(cx - r * 0.1f, cy + r * 0.4f);
            donePath.lineTo(cx + r * 0.55f, cy - r * 0.35f);
            canvas.drawPath(donePath, ringPaint);
            return;
        }
        ringRect.set(cx - r, cy - r, cx + r, cy + r);
        // A 270° arc leaves a gap, so the turning is visible.
        canvas.drawArc(ringRect, angle, 270, false, ringPaint);
        if (!isStopped && getVisibility() == View.VISIBLE) {
            // Turns 8° per frame and asks for another frame only while visible and not stopped.
            angle = (angle + 8) % 360;
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // A delayed show must not fire after the view has left the window.
        removeShow();
        super.onDetachedFromWindow();
    }
}
