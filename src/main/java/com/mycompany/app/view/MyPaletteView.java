package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour strip to pick from by touch: the hues (type 1), black to white (type 2), or both, the
 * hues followed by the greys (type 3). The pick is a position 0..1 along the strip and its colour.
 */
public class MyPaletteView extends View {

    public interface PaletteListener {
        void onPaletteChanged(float pos, int color);
    }

    /**
     * The hues end on red again, so the strip runs round the whole colour circle.
     */
    public static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF,
            0xFFFF00FF, 0xFFFF0000};

    public int type = 1;
    public float pos = -1;
    public int color;
    /**
     * The shared HUES array is used as is. setType only replaces the array and never writes into
     * it.
     */
    public int[] colors = HUES;
    public Paint stripPaint;
    public Paint markPaint;
    public RectF rect = new RectF();
    public PaletteListener listener;

    public MyPaletteView(Context context) {
        this(context, null);
    }

    public MyPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(Color.WHITE);
    }

    public final void setType(int type) {
        this.type = type;
        if (type == 2) {
            colors = new int[]{Color.BLACK, Color.WHITE};
        } else if (type == 3) {
            // The hue circle is followed by white and then black, so the greys run from white down
            // to black.
            colors = new int[]{0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF,
                    0xFFFF00FF, 0xFFFF0000, Color.WHITE, Color.BLACK};
        } else {
            colors = HUES;
        }
        // Dropping the shader makes onDraw build a new one from the new colours.
        stripPaint.setShader(null);
        invalidate();
    }

    public final void setListener(PaletteListener listener) {
        this.listener = listener;
    }

    // marks pos (a negative pos marks nothing) as the pick of color
    public final void setColor(float pos, int color) {
        this.pos = pos;
        this.color = color;
        invalidate();
    }

    /**
     * Example with HUES (7 colours): p = 0.25 gives f = 1.5, i = 1, t = 0.5, halfway from yellow
     * to green, (128, 255, 0). p = 1 gives i = 5, t = 1, the last colour. Alpha is dropped, so the
     * result is always opaque. colors needs at least 2 entries.
     */
    public final int colorAt(float p) {
        p = Math.max(0f, Math.min(1f, p));
        float f = p * (colors.length - 1);
        int i = Math.min(colors.length - 2, (int) f);
        float t = f - i;
        int a = colors[i];
        int b = colors[i + 1];
        return Color.rgb(Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            // A touch left or right of the strip clamps to 0 or 1. max(1, ...) keeps a width of 0
            // before layout from dividing by zero.
            float p = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
            setColor(p, colorAt(p));
            if (listener != null) {
                listener.onPaletteChanged(pos, color);
            }
            if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
                // This keeps a scrolling parent from taking over a drag along the strip.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public final void release() {
        listener = null;
        stripPaint = null;
        markPaint = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // After release() nothing is drawn.
        if (stripPaint == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // rect still holds the last drawn width, so the gradient is rebuilt whenever the width
        // changes. On the first draw the shader is null.
        if (stripPaint.getShader() == null || rect.width() != w) {
            stripPaint.setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
        }
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, h / 4f, h / 4f, stripPaint);
        if (pos >= 0 && markPaint != null) {
            float x = pos * w;
            markPaint.setStrokeWidth(Math.max(2, h / 12f));
            // The radius leaves room for the stroke, so the ring stays inside the strip height.
            canvas.drawCircle(x, h / 2f, h / 2f - markPaint.getStrokeWidth(), markPaint);
        }
    }
}
