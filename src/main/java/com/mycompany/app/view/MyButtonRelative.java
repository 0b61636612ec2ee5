package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A clickable relative layout with a background colour and an optional outline.
 */
public class MyButtonRelative extends RelativeLayout {
    public int bgNorColor;
    public int lineColor;
    public int lineWidth;
    public Paint linePaint;

    public MyButtonRelative(Context context) {
        this(context, null);
    }

    public MyButtonRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public final void setBgNorColor(int color) {
        bgNorColor = color;
        // The colour goes to the standard background; the field only records it.
        setBackgroundColor(color);
    }

    public final void setLine(int color, int width) {
        lineColor = color;
        lineWidth = width;
        // The paint is made once and reused by later calls.
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.STROKE);
        }
        linePaint.setColor(color);
        linePaint.setStrokeWidth(width);
        invalidate();
    }

    public final void release() {
        // No outline is drawn again until setLine is called.
        linePaint = null;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the outline lies over them. Width 0 or colour 0 draws
        // nothing.
        if (linePaint != null && lineWidth > 0 && lineColor != 0) {
            // The stroke is centred on the path, so the rect is inset by half its width to keep it
            // within the view.
            float half = lineWidth / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, linePaint);
        }
    }
}
