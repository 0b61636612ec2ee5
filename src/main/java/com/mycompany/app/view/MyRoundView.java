package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round-ended back (as behind a find field), drawn in its back colour.
 */
public class MyRoundView extends View {
    public int backColor;
    public Paint backPaint;
    public RectF rect = new RectF();

    public MyRoundView(Context context) {
        this(context, null);
    }

    public MyRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public final void setBackColor(int color) {
        if (backColor == color) {
            return;
        }
        backColor = color;
        invalidate();
    }

    public final void release() {
        backPaint = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (backPaint == null || backColor == 0) {
            return;
        }
        backPaint.setColor(backColor);
        rect.set(0, 0, getWidth(), getHeight());
        float r = getHeight() / 2f;
        canvas.drawRoundRect(rect, r, r, backPaint);
    }
}
