package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws the divider lines set by its MyLine attributes.
 */
public class MyLineText extends TextView {
    public MyLineDrawer lineDrawer;
    public Paint notiPaint;

    public MyLineText(Context context) {
        this(context, null);
    }

    public MyLineText(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineDrawer = new MyLineDrawer(context, attrs);
        if (lineDrawer.backColor != 0) {
            setBackgroundColor(lineDrawer.backColor);
        }
        setWillNotDraw(false);
    }

    public final void setDrawLine(boolean draw) {
        if (lineDrawer == null || lineDrawer.drawLine == draw) {
            return;
        }
        lineDrawer.drawLine = draw;
        invalidate();
    }

    // a small red dot at the end of the text marks something new
    public final void setNoti(boolean noti) {
        if ((notiPaint != null) == noti) {
            return;
        }
        if (noti) {
            notiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            notiPaint.setColor(Color.RED);
        } else {
            notiPaint = null;
        }
        invalidate();
    }

    public void release() {
        if (lineDrawer != null) {
            lineDrawer.release();
            lineDrawer = null;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineDrawer != null) {
            lineDrawer.draw(this, canvas);
        }
        if (notiPaint != null) {
            float r = getTextSize() / 6f;
            float x = Math.min(getWidth() - getPaddingRight(), getPaddingLeft() + getPaint().measureText(getText().toString())) + r * 2;
            canvas.drawCircle(Math.min(x, getWidth() - r), getHeight() / 2f - getTextSize() / 2f, r, notiPaint);
        }
    }
}
