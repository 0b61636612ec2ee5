package com.mycompany.app.wview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame around the cast (media route) button. While movable, a drag moves the frame inside its
 * parent instead of pressing the button.
 */
public class WebCastView extends FrameLayout {
    public boolean movable;
    public boolean dragging;
    public float downX;
    public float downY;
    public float startX;
    public float startY;
    public int touchSlop;

    public WebCastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void setMovable(boolean movable) {
        this.movable = movable;
        if (!movable) {
            dragging = false;
            setTranslationX(0f);
            setTranslationY(0f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!movable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!movable || !dragging) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            View parent = (View) getParent();
            float x = startX + ev.getRawX() - downX;
            float y = startY + ev.getRawY() - downY;
            if (parent != null) {
                // kept inside the parent
                x = Math.max(-getLeft(), Math.min(x, parent.getWidth() - getRight()));
                y = Math.max(-getTop(), Math.min(y, parent.getHeight() - getBottom()));
            }
            setTranslationX(x);
            setTranslationY(y);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }
}
