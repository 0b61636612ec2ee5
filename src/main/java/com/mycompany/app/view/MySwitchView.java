package com.mycompany.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mycompany.app.main.MainApp;

/**
 * An on/off switch: a rounded track with a round thumb that slides to the end when checked.
 */
public class MySwitchView extends View {
    public static final int ANIM_TIME = 150;

    public boolean checked;
    public float position;
    public Paint trackPaint;
    public Paint thumbPaint;
    public RectF rect = new RectF();
    public ValueAnimator animator;

    public MySwitchView(Context context) {
        this(context, null);
    }

    public MySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public final void setChecked(boolean check, boolean anim) {
        checked = check;
        float target = check ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!anim || position == target) {
            position = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(ANIM_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public final void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        trackPaint = null;
        thumbPaint = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (trackPaint == null) {
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float trackW = Math.min(w, h * 1.6f);
        float trackH = trackW / 2.4f;
        float left = getPaddingLeft() + (w - trackW) / 2f;
        float top = getPaddingTop() + (h - trackH) / 2f;
        rect.set(left, top, left + trackW, top + trackH);
        int on = 0xFF2196F3;
        int off = MainApp.isDarkMode ? 0xFF616161 : 0xFFBDBDBD;
        trackPaint.setColor(checked ? (on & 0x00FFFFFF) | 0x80000000 : off);
        canvas.drawRoundRect(rect, trackH / 2, trackH / 2, trackPaint);
        float r = trackH * 0.7f;
        float cx = left + trackH / 2 + (trackW - trackH) * position;
        thumbPaint.setColor(position > 0.5f ? on : 0xFFFAFAFA);
        canvas.drawCircle(cx, top + trackH / 2, r, thumbPaint);
    }
}
