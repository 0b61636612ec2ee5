package com.mycompany.app.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.mycompany.app.main.MainApp;

/**
 * The loading look of the MyDialog* bodies: the content dimmed and a ring spinning in the middle.
 */
public final class MyLoadRing {
    public boolean isLoading;
    public float angle;
    public Paint dimPaint;
    public Paint ringPaint;
    public final RectF ringRect = new RectF();

    /** Returns whether the state changed (the view must be drawn again). */
    public boolean setLoading(boolean loading) {
        if (isLoading == loading) {
            return false;
        }
        isLoading = loading;
        // The paints are made only on the first load after creation or release(). The dim colour
        // follows the theme at that moment and stays until release().
        if (loading && ringPaint == null) {
            dimPaint = new Paint();
            dimPaint.setColor(MainApp.isDarkMode ? 0x80000000 : 0x80FFFFFF);
            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeCap(Paint.Cap.ROUND);
            ringPaint.setColor(0xFF2196F3);
        }
        return true;
    }

    public void release() {
        isLoading = false;
        dimPaint = null;
        ringPaint = null;
    }

    public void draw(View view, Canvas canvas) {
        if (!isLoading || ringPaint == null) {
            return;
        }
        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), dimPaint);
        // The ring is at least 48 px across, with a stroke of a twelfth of that, but never under 4
        // px.
        float size = Math.max(48, MainApp.iconSize);
        float r = size / 2f;
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        ringPaint.setStrokeWidth(Math.max(4, size / 12f));
        ringRect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(ringRect, angle, 270, false, ringPaint);
        // The ring turns 8 degrees a frame. Frames are requested only while loading, because draw
        // returns early once isLoading is false.
        angle = (angle + 8) % 360;
        view.postInvalidateOnAnimation();
    }
}
