package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A ImageView that draws the divider lines set by its MyLine attributes.
 */
public class MyLineImage extends ImageView {
    public MyLineDrawer lineDrawer;

    public MyLineImage(Context context) {
        this(context, null);
    }

    public MyLineImage(Context context, AttributeSet attrs) {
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
    }
}
