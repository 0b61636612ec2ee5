package com.mycompany.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal line along the bottom (as under a field); changeLine animates it to a new width
 * and colour, as when the field gains focus.
 */
public class MyLineView extends View {
    public float lineSize;
    public int lineColor;
    public Paint linePaint;
    public ValueAnimator animator;

    public MyLineView(Context context) {
        this(context, null);
    }

    public MyLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public final void setLine(float size, int color) {
        // A running change is cancelled so it cannot overwrite the size set here.
        cancel();
        lineSize = size;
        lineColor = color;
        invalidate();
    }

    public final void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public final void changeLine(float size, int color) {
        cancel();
        final float from = lineSize;
        final float to = size;
        // The colour changes at once; only the width animates.
        lineColor = color;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Going from 2 to 4, halfway gives 3.
                lineSize = from + (to - from) * (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public final void cancel() {
        if (animator != null) {
            animator.cancel();
            // Nulled so that a second cancel does nothing.
            animator = null;
        }
    }

    public final void release() {
        cancel();
        // After release onDraw draws nothing.
        linePaint = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A size of 0 or less, or colour 0, draws nothing.
        if (linePaint == null || lineSize <= 0 || lineColor == 0) {
            return;
        }
        linePaint.setColor(lineColor);
        float h = getHeight();
        canvas.drawRect(0, h - lineSize, getWidth(), h, linePaint);
    }
}
