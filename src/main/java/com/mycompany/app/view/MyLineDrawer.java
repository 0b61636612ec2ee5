package com.mycompany.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowser.R;

/**
 * The divider lines of the MyLine* views, read from the MyLine attributes: thin lines along the
 * chosen edges, inset by linePad.
 */
public final class MyLineDrawer {
    public boolean lineTop;
    public boolean lineBottom;
    public boolean lineLeft;
    public boolean lineRight;
    public int linePad;
    public int lineWidth = 1;
    public int lineColor = -2434342;
    // the views take it as their background, so it stays under what they hold
    public int backColor;
    public boolean drawLine = true;
    public Paint paint;

    public MyLineDrawer(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyLine);
            backColor = ta.getColor(R.styleable.MyLine_backColor, 0);
            lineColor = ta.getColor(R.styleable.MyLine_lineColor, lineColor);
            lineTop = ta.getBoolean(R.styleable.MyLine_lineTop, false);
            lineBottom = ta.getBoolean(R.styleable.MyLine_lineBottom, false);
            lineLeft = ta.getBoolean(R.styleable.MyLine_lineLeft, false);
            lineRight = ta.getBoolean(R.styleable.MyLine_lineRight, false);
            linePad = ta.getDimensionPixelSize(R.styleable.MyLine_linePad, 0);
            lineWidth = ta.getDimensionPixelSize(R.styleable.MyLine_lineWidth, 1);
            ta.recycle();
        }
        // the light default line turns dark in dark mode
        if (MainApp.isDarkMode && lineColor == -2434342) {
            lineColor = -12632257;
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColor);
    }

    public boolean hasLine() {
        return drawLine && (lineTop || lineBottom || lineLeft || lineRight);
    }

    public void draw(View view, Canvas canvas) {
        if (paint == null) {
            return;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        if (!hasLine()) {
            return;
        }
        paint.setColor(lineColor);
        if (lineTop) {
            canvas.drawRect(linePad, 0, w - linePad, lineWidth, paint);
        }
        if (lineBottom) {
            canvas.drawRect(linePad, h - lineWidth, w - linePad, h, paint);
        }
        if (lineLeft) {
            canvas.drawRect(0, linePad, lineWidth, h - linePad, paint);
        }
        if (lineRight) {
            canvas.drawRect(w - lineWidth, linePad, w, h - linePad, paint);
        }
    }

    public void release() {
        paint = null;
    }
}
