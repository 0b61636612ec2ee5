package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3 x 3 grid of dots for a lock pattern: a drag joins the dots it passes, and lifting the finger
 * hands the joined dots (numbered 1 to 9, row by row) to the listener as a string.
 */
public class MyPatternView extends View {
    public interface PatternListener {
        void onPattern(String pattern);
    }

    public PatternListener listener;
    public Paint dotPaint;
    public StringBuilder pattern = new StringBuilder();
    public float lastX, lastY;

    public MyPatternView(Context context) {
        this(context, null);
    }

    public MyPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStrokeWidth(8);
    }

    public final void setListener(PatternListener patternListener) {
        listener = patternListener;
    }

    // the center of dot index (0-8) on one axis: the view is split in three cells each way
    public final float getCenter(int index, boolean horizontal) {
        // Example: index 5 is column 2, row 1. With a width of 300 its x is 300 * 5 / 6 = 250.
        int cell = horizontal ? index % 3 : index / 3;
        return (horizontal ? getWidth() : getHeight()) * (cell * 2 + 1) / 6f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each new touch starts a new pattern.
            pattern.setLength(0);
        }
        lastX = event.getX();
        lastY = event.getY();
        // a dot is hit within a third of its cell
        int col = (int) (lastX * 3 / Math.max(getWidth(), 1));
        // The int cast rounds toward zero, so a point just left of or above the view lands in cell
        // 0. The distance test below still rejects it.
        int row = (int) (lastY * 3 / Math.max(getHeight(), 1));
        if (col >= 0 && col < 3 && row >= 0 && row < 3) {
            int index = row * 3 + col;
            if (Math.abs(lastX - getCenter(index, true)) < getWidth() / 9f
                    && Math.abs(lastY - getCenter(index, false)) < getHeight() / 9f
                    && pattern.indexOf(String.valueOf(index + 1)) < 0) {
                pattern.append(index + 1);
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            String result = pattern.toString();
            // The pattern is cleared on lift, so the drawn lines go away. A touch that joined no
            // dot reports nothing.
            pattern.setLength(0);
            if (listener != null && result.length() > 0) {
                listener.onPattern(result);
            }
        }
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dotPaint.setColor(0xFF9E9E9E);
        float radius = Math.min(getWidth(), getHeight()) / 24f;
        for (int i = 0; i < 9; i++) {
            canvas.drawCircle(getCenter(i, true), getCenter(i, false), radius, dotPaint);
        }
        dotPaint.setColor(0xFF1A73E8);
        for (int i = 0; i < pattern.length(); i++) {
            // This maps the characters 1 to 9 back to dot indexes 0 to 8.
            int dot = pattern.charAt(i) - '1';
            float x = getCenter(dot, true);
            float y = getCenter(dot, false);
            canvas.drawCircle(x, y, radius * 1.5f, dotPaint);
            if (i + 1 < pattern.length()) {
                int next = pattern.charAt(i + 1) - '1';
                canvas.drawLine(x, y, getCenter(next, true), getCenter(next, false), dotPaint);
            } else {
                // The last joined dot is linked to the finger's latest position.
                canvas.drawLine(x, y, lastX, lastY, dotPaint);
            }
        }
    }
}
