package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The body of a dialog. While loading it dims its content, shows a spinning ring and takes no
 * touches; it can also just block touches, tint itself with a filter colour.
 */
public class MyDialogLinear extends LinearLayout {
    public boolean blockTouch;
    public int filterColor;
    public final MyLoadRing loadRing = new MyLoadRing();
    public int borderColor;
    public int borderWidth;
    public Paint borderPaint;

    public MyDialogLinear(Context context) {
        this(context, null);
    }

    public MyDialogLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public final void setLoading(boolean loading) {
        // Redraws only when setLoading returns true.
        if (loadRing.setLoading(loading)) {
            invalidate();
        }
    }

    public final void setBlockTouch(boolean block) {
        blockTouch = block;
    }

    // a colour drawn over the content, as a preview of a screen filter
    public final void setFilterColor(int color) {
        // The same colour again skips the redraw.
        if (filterColor == color) {
            return;
        }
        filterColor = color;
        invalidate();
    }

    // a line of width around the edge
    public final void setBorder(int color, int width) {
        borderColor = color;
        borderWidth = width;
        if (borderPaint == null) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
        }
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void release() {
        loadRing.release();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true takes the whole gesture, so no child sees any touch while loading or
        // blocked.
        if (loadRing.isLoading || blockTouch) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The filter, border and ring are drawn after the children, so they sit on top of them.
        super.dispatchDraw(canvas);
        if (filterColor != 0) {
            canvas.drawColor(filterColor);
        }
        if (borderWidth > 0 && borderPaint != null) {
            // A stroke is centred on its rect, so insetting by half the width keeps the whole line
            // inside. A width of 4 insets 2.
            float half = borderWidth / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
        loadRing.draw(this, canvas);
    }
}
