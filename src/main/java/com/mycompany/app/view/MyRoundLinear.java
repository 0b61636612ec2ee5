package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout whose chosen top and bottom corners are painted over in cornerColor (the colour
 * around it), so it looks rounded.
 */
public class MyRoundLinear extends LinearLayout {
    public boolean drawEnabled = true;
    public boolean roundTop;
    public boolean roundBottom;
    public int cornerColor;
    public int cornerSize;
    public Paint drawPaint;
    public Path drawPath;

    public MyRoundLinear(Context context) {
        this(context, null);
    }

    public MyRoundLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPath = new Path();
    }

    public final void setRoundEdge(boolean top, boolean bottom) {
        roundTop = top;
        roundBottom = bottom;
        updatePath();
    }

    public final void updatePath() {
        if (drawPath == null) {
            return;
        }
        drawPath.reset();
        int w = getWidth();
        int h = getHeight();
        float r = cornerSize;
        if (r <= 0 || w == 0) {
            invalidate();
            return;
        }
        if (roundTop) {
            addCorner(0, 0, r, 0, 0, r);
            addCorner(w, 0, w - r, 0, w, r);
        }
        if (roundBottom) {
            addCorner(0, h, 0, h - r, r, h);
            addCorner(w, h, w, h - r, w - r, h);
        }
        invalidate();
    }

    // the area between a corner point and the quarter circle through its two neighbours
    public final void addCorner(float cx, float cy, float x1, float y1, float x2, float y2) {
        drawPath.moveTo(cx, cy);
        drawPath.lineTo(x1, y1);
        drawPath.quadTo(cx, cy, x2, y2);
        drawPath.close();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!drawEnabled || drawPaint == null || drawPath == null || cornerColor == 0) {
            return;
        }
        drawPaint.setColor(cornerColor);
        canvas.drawPath(drawPath, drawPaint);
    }
}
