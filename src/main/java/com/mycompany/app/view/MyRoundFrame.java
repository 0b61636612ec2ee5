/*
 * Draws a frame layout's background as an anti-aliased filled rounded rectangle behind its
 * children, with the color taken from the layout attributes or from the setters. A paint exists
 * only while the color is nonzero, and onSizeChanged keeps rect equal to the view's bounds, so
 * dispatchDraw fills nothing until both are present. Circle mode sets the radius to half the width
 * and recomputes it on each resize. Once release runs, drawing is off and the paint and rect are
 * gone.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowser.R;

public class MyRoundFrame extends FrameLayout {
    public boolean drawEnabled = true;
    public int bgColor;
    public float radius = MainApp.frameRadius;
    public boolean isCircle;
    public Paint paint;
    public RectF rect;

    public MyRoundFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCover);
            bgColor = typedArray.getColor(0, 0);
            typedArray.recycle();
        }
        if (bgColor != 0) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
        }
        rect = new RectF();
    }

    public final void release() {
        drawEnabled = false;
        paint = null;
        rect = null;
    }

    public final void setColorAndRadius(int color, int radius) {
        isCircle = false;
        // Returns early only when both color and radius are unchanged, but isCircle is cleared
        // first either way, so a later resize no longer recomputes the radius.
        if (bgColor == color && this.radius == radius) return;
        bgColor = color;
        this.radius = radius;
        // A zero color drops the paint, which turns off the fill in dispatchDraw.
        if (bgColor == 0) {
            paint = null;
            invalidate();
            return;
        }
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(bgColor);
        invalidate();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (!drawEnabled) return;
        if (paint != null && rect != null) {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public final void invalidate() {
        if (!drawEnabled) return;
        super.invalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isCircle) radius = getWidth() / 2.0f;
        if (rect != null) rect.set(0, 0, w, h);
    }

    public void setBgColor(int color) {
        isCircle = false;
        radius = MainApp.frameRadius;
        // The radius is reset to the shared default before this check, so even an unchanged color
        // ends circle mode.
        if (bgColor == color) return;
        bgColor = color;
        if (bgColor == 0) {
            paint = null;
            invalidate();
            return;
        }
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(bgColor);
        invalidate();
    }

    public void setCircle(final int color) {
        isCircle = true;
        // Before the first layout the width is 0, which gives radius 0. onSizeChanged then
        // recomputes it; for example, a width of 48 gives radius 24.
        radius = getWidth() / 2.0f;
        int value = MainApp.isDarkMode && color == -855310 ? -11513776 : color;
        if (bgColor == value) return;
        bgColor = value;
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(bgColor);
        invalidate();
    }
}
