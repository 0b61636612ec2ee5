package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A tab in the tab strip: a rounded background for the current tab, a line under the tab, a
 * pressed colour, and for a folder of tabs a row of dots under it with the open one solid.
 */
public class MyTabFrame extends FrameLayout {
    public int bgColor;
    public int bgPreColor;
    public Paint bgPaint;
    public RectF bgRect;
    public Paint prePaint;
    public float centerX;
    public float centerY;
    public int lineColor;
    public Paint linePaint;
    public int indexPos;
    public int indexCount;
    public int indexColor;
    public Paint indexPaint;
    public RectF indexRect;

    public MyTabFrame(Context context) {
        this(context, null);
    }

    public MyTabFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public final void setBgPreColor(int color) {
        bgPreColor = color;
        if (color == 0) {
            prePaint = null;
        } else {
            if (prePaint == null) {
                prePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            prePaint.setColor(color);
        }
        invalidate();
    }

    // the background inset a little from the tab's edges
    public final void updateBgRect(int width, int height) {
        if (bgRect == null) {
            return;
        }
        float inset = height / 10f;
        bgRect.set(inset, inset, width - inset, height - inset);
    }

    // the dots take a tenth of the height at the bottom, centred
    public final void updateIndexRect(int width, int height) {
        if (indexRect == null || indexCount == 0) {
            return;
        }
        float dot = Math.max(2, height / 12f);
        float total = dot * (indexCount * 2 - 1);
        float left = (width - total) / 2f;
        indexRect.set(left, height - dot * 2, left + total, height - dot);
    }

    /**
     * Sets the line colour (0: no line); returns whether anything changed.
     */
    public final boolean updateLine(int color, boolean top, boolean force) {
        if (lineColor == color && !force) {
            return false;
        }
        lineColor = color;
        if (color == 0) {
            linePaint = null;
        } else {
            if (linePaint == null) {
                linePaint = new Paint();
            }
            linePaint.setColor(color);
        }
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        updateBgRect(w, h);
        updateIndexRect(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float r = getHeight() / 5f;
        if (bgPaint != null && bgRect != null) {
            canvas.drawRoundRect(bgRect, r, r, bgPaint);
        }
        if (isPressed() && prePaint != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), prePaint);
        }
        if (linePaint != null) {
            float w = Math.max(1, getHeight() / 24f);
            canvas.drawRect(0, getHeight() - w, getWidth(), getHeight(), linePaint);
        }
        if (indexPaint != null && indexRect != null && indexCount > 0) {
            float dot = indexRect.height();
            for (int i = 0; i < indexCount; i++) {
                float cx = indexRect.left + dot / 2f + i * dot * 2;
                indexPaint.setAlpha(i == indexPos ? 255 : 90);
                canvas.drawCircle(cx, indexRect.centerY(), dot / 2f, indexPaint);
            }
            indexPaint.setAlpha(255);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (prePaint != null) {
            invalidate();
        }
    }
}
