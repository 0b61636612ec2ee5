package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;

/**
 * Frame of one tab in the tab grid: draws a rounded border (thicker for the current tab). A fling
 * sideways or up closes the tab, a double tap reports a selection event.
 */
public class WebTabGridItem extends RelativeLayout {
    public interface TabGridListener {
        default void onTabGridEvent() {
        }

        default void onClose() {
        }
    }

    public TabGridListener listener;
    public Paint borderPaint;
    public RectF borderRect = new RectF();
    public int borderWidth;
    public boolean selectedItem;
    public GestureDetector detector;

    public WebTabGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A layout skips its own drawing by default. The border is drawn in dispatchDraw after the
        // children, so it sits over them.
        setWillNotDraw(false);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onTabGridEvent();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without the down event of the fling there is no start point to measure the
                // distance from.
                if (listener == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The fling must cover more than a third of the width sideways, or a third of the
                // height upward (dy is negative going up). A 300 px wide tile needs more than 100
                // px sideways.
                if (Math.abs(dx) > getWidth() / 3f || -dy > getHeight() / 3f) {
                    listener.onClose();
                    return true;
                }
                return false;
            }
        });
    }

    public final void setListener(TabGridListener listener) {
        this.listener = listener;
    }

    public final void setBorder(int color, int width, boolean selected) {
        if (borderPaint.getColor() == color && borderWidth == width && selectedItem == selected) {
            return;
        }
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth(width);
        borderWidth = width;
        selectedItem = selected;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees touches meant for the children as well. Returning super's result still
        // lets those touches reach the children.
        detector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (borderWidth <= 0) {
            return;
        }
        // A stroke is centred on its path, so the rect is inset by half the width to keep the
        // outer edge inside the view. With a width of 4 it is inset 2 px on each side.
        float half = borderWidth / 2f;
        borderRect.set(half, half, getWidth() - half, getHeight() - half);
        float radius = MainApp.ROUND_SIZE;
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
    }
}
