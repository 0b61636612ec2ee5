package com.mycompany.app.zoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns touches into drag, fling and pinch-scale events for the zoom attachers.
 */
public abstract class ZoomGestureDetector {

    public interface OnGestureListener {
        void onDrag(float dx, float dy);

        void onFling(float velocityX, float velocityY);

        void onScale(float scaleFactor, float focusX, float focusY);
    }

    public OnGestureListener listener;

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract boolean isScaling();

    /**
     * One-finger drags and flings (tracked on the active pointer) plus pinch scaling.
     */
    public static class FroyoDetector extends ZoomGestureDetector {
        public final float touchSlop;
        public final float minVelocity;
        public final ScaleGestureDetector scaleDetector;
        public VelocityTracker velocityTracker;
        public boolean dragging;
        public float lastX;
        public float lastY;
        public int activePointerId = -1;
        public int activePointerIndex;

        public FroyoDetector(Context context) {
            ViewConfiguration config = ViewConfiguration.get(context);
            touchSlop = config.getScaledTouchSlop();
            minVelocity = config.getScaledMinimumFlingVelocity();
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                        return false;
                    }
                    if (listener != null) {
                        listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                    }
                    return true;
                }
            });
        }

        @Override
        public final boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        public final float getX(MotionEvent ev) {
            try {
                return ev.getX(activePointerIndex);
            } catch (Exception e) {
                return ev.getX();
            }
        }

        public final float getY(MotionEvent ev) {
            try {
                return ev.getY(activePointerIndex);
            } catch (Exception e) {
                return ev.getY();
            }
        }

        @Override
        public final boolean onTouchEvent(MotionEvent ev) {
            scaleDetector.onTouchEvent(ev);
            int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    activePointerId = -1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // the lifted finger was the active one: another takes over
                    int index = ev.getActionIndex();
                    if (ev.getPointerId(index) == activePointerId) {
                        int newIndex = index == 0 ? 1 : 0;
                        activePointerId = ev.getPointerId(newIndex);
                        lastX = ev.getX(newIndex);
                        lastY = ev.getY(newIndex);
                    }
                    break;
            }
            activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
            if (activePointerIndex < 0) {
                activePointerIndex = 0;
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                    lastX = getX(ev);
                    lastY = getY(ev);
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x = getX(ev);
                    float y = getY(ev);
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (!dragging) {
                        dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                    }
                    if (dragging && !scaleDetector.isInProgress()) {
                        if (listener != null) {
                            listener.onDrag(dx, dy);
                        }
                        lastX = x;
                        lastY = y;
                    }
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging && velocityTracker != null) {
                        lastX = getX(ev);
                        lastY = getY(ev);
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);
                        float vx = velocityTracker.getXVelocity();
                        float vy = velocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= minVelocity && listener != null) {
                            listener.onFling(-vx, -vy);
                        }
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
            }
            return true;
        }
    }
}
