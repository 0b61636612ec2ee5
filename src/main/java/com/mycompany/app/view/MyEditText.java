package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mycompany.app.main.MainApp;

/**
 * An edit text with a plain underline ("eline") in place of the theme's background; the line is
 * thicker while focused.
 */
public class MyEditText extends EditText {
    public Paint elinePaint;
    public int elineColor = 0xFF9E9E9E;
    public boolean drawEline = true;

    public MyEditText(Context context) {
        this(context, null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removes the theme background so only the line below marks the field.
        setBackground(null);
        elinePaint = new Paint();
        elinePaint.setStyle(Paint.Style.FILL);
        elinePaint.setColor(elineColor);
    }

    public final void setElineColor(int color) {
        // The same colour again skips the redraw.
        if (elineColor == color) {
            return;
        }
        elineColor = color;
        if (elinePaint != null) {
            elinePaint.setColor(color);
        }
        invalidate();
    }

    public final void setDrawEline(boolean draw) {
        if (drawEline == draw) {
            return;
        }
        drawEline = draw;
        invalidate();
    }

    public void release() {
        elinePaint = null;
        setOnFocusChangeListener(null);
        setOnEditorActionListener(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawEline || elinePaint == null) {
            return;
        }
        // At least 1 px, doubled while focused. A stroke width of 2 gives 2 px, or 4 px with
        // focus.
        float width = Math.max(1, MainApp.strokeWidth);
        if (isFocused()) {
            width *= 2;
        }
        // drawn in scrolled coordinates, so the line stays under the visible text
        float left = getScrollX();
        float bottom = getScrollY() + getHeight();
        canvas.drawRect(left, bottom - width, left + getWidth(), bottom, elinePaint);
    }
}
