package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text button on a rounded background of its own colour, darkened while pressed.
 */
public class MyButtonText extends TextView {
    public int bgColor;
    public Paint bgPaint;
    public RectF rect = new RectF();

    public MyButtonText(Context context) {
        this(context, null);
    }

    public MyButtonText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public final void setButtonColors(int textColor, int bgColor) {
        setTextColor(textColor);
        this.bgColor = bgColor;
        // The paint is made on first use; until this is called no background is drawn.
        if (bgPaint == null) {
            bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        invalidate();
    }

    public final void release() {
        bgPaint = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bgPaint != null && bgColor != 0) {
            bgPaint.setColor(bgColor);
            if (isPressed()) {
                // setColor above resets alpha on each draw, so the dimming never builds up.
                // Pressed takes 60 off, e.g. 255 becomes 195, never below 0.
                bgPaint.setAlpha(Math.max(0, bgPaint.getAlpha() - 60));
            }
            rect.set(0, 0, getWidth(), getHeight());
            // The corner radius is a quarter of the height, e.g. 48 gives 12.
            float r = getHeight() / 4f;
            canvas.drawRoundRect(rect, r, r, bgPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // The pressed shading is drawn in onDraw, so state changes need a redraw.
        invalidate();
    }
}
