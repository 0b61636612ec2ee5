package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch button: a rounded rectangle in its normal colour, with the pressed colour laid
 * over it while pressed.
 */
public class MyButtonView extends View {
    public int bgNorColor;
    public int bgPreColor;
    public int radius;
    public Paint paint;
    public RectF rect = new RectF();

    public MyButtonView(Context context) {
        this(context, null);
    }

    public MyButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setClickable(true);
    }

    public final void setBgNorColor(int color) {
        bgNorColor = color;
        invalidate();
    }

    public final void setBgPreColor(int color) {
        bgPreColor = color;
        invalidate();
    }

    /**
     * The radius is in pixels, used for both corner axes.
     */
    public final void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public final void release() {
        paint = null;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed changes the state, so a redraw shows or clears the pressed colour.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // After release nothing is drawn.
        if (paint == null) {
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        // A colour of 0 draws no base.
        if (bgNorColor != 0) {
            paint.setColor(bgNorColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // The pressed colour is laid over the base, so a translucent one tints it rather than
        // replaces it.
        if (isPressed() && bgPreColor != 0) {
            paint.setColor(bgPreColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
