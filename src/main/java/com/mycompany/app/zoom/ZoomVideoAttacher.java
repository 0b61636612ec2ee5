/*
 * Lets the user pan, pinch-zoom, fling and double-tap-zoom video shown in a TextureView by
 * building a transform and handing it to TextureView.setTransform. Touch events enter through
 * onTouch. It feeds a GestureDetector for taps and a ZoomGestureDetector whose callbacks onDrag,
 * onFling and onScale edit suppMatrix. applyMatrix then recenters the content, combines suppMatrix
 * with baseMatrix and reports the mapped display rectangle to the listener. setVideoSize rebuilds
 * baseMatrix from the video and view sizes and resets suppMatrix. Zoom animations and flings run
 * as Runnables posted to the view, which is held weakly; once it is gone, getView calls clearView.
 */
package com.mycompany.app.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import java.lang.ref.WeakReference;

public class ZoomVideoAttacher implements View.OnTouchListener,
        ZoomGestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    public interface VideoAttacherListener {
        void onMatrixChanged(RectF rect);
        boolean isSingleTapHandled();
        void onDoubleTapStart();
        void onTouchDispatch(MotionEvent event);
        void onTouchEnd();
        boolean isTouchBlocked();
    }

    /**
     * baseMatrix fits the view to the video size, suppMatrix holds the user's zoom and pan on top
     * of it, and drawMatrix is scratch space that getDrawMatrix overwrites on each call.
     */
    public final Matrix baseMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public final Matrix suppMatrix = new Matrix();
    /**
     * getDisplayRect reuses and returns this one instance, so a returned rectangle changes on the
     * next call.
     */
    public final RectF displayRect = new RectF();
    public final float[] matrixValues = new float[9];

    /**
     * These hold the rotated video size and the view size last accepted by setVideoSize; a zero
     * video size makes getDisplayRect return null and makes onScale and onDoubleTap do nothing.
     */
    public int videoWidth;
    public int videoHeight;
    public int viewWidth;
    public int viewHeight;
    public WeakReference<TextureView> viewRef;
    public VideoAttacherListener listener;
    
    public GestureDetector gestureDetector;
    public ZoomGestureDetector scaleDetector;
    /**
     * While pointerDown, animating or flinging is set, onTouch stops forwarding events to
     * listener.onTouchDispatch.
     */
    public boolean pointerDown;
    public boolean animating;
    public boolean flinging;
    public boolean touching;
    /**
     * When set, a double tap still calls listener.onDoubleTapStart but does not zoom.
     */
    public boolean doubleTapDisabled;
    public FlingRunnable flingRunnable;

    /**
     * The GestureDetector gets an empty listener; it is only used to route taps to the double-tap
     * callbacks here.
     */
    public ZoomVideoAttacher(TextureView view, VideoAttacherListener listener) {
        viewRef = new WeakReference<>(view);
        view.setOnTouchListener(this);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {});
        gestureDetector.setOnDoubleTapListener(this);
        ZoomGestureDetector detector = new ZoomGestureDetector.FroyoDetector(view.getContext());
        detector.listener = this;
        scaleDetector = detector;
        this.listener = listener;
    }

    @Override
    public final void onDrag(float dx, float dy) {
        View view = getView();
        if (view == null) return;
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    @Override
    public final void onFling(float velocityX, float velocityY) {
        View view = getView();
        if (view == null) return;
        FlingRunnable runnable = new FlingRunnable(view.getContext());
        flingRunnable = runnable;
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        int roundVelocityX = Math.round(velocityX);
        int roundVelocityY = Math.round(velocityY);
        centerImage();
        RectF rectF = getDisplayRect(getDrawMatrix());
        if (rectF != null) {
            int startX = Math.round(-rectF.left);
            int minX, maxX, minY, maxY, startY = Math.round(-rectF.top);
            if (viewWidth < rectF.width()) {
                minX = 0;
                maxX = Math.round(rectF.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }
            if (viewHeight < rectF.height()) {
                minY = 0;
                maxY = Math.round(rectF.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            runnable.currentX = startX;
            runnable.currentY = startY;
            //If we actually can move, fling the scroller
            if (startX != maxX || startY != maxY) {
                flinging = true;
                ((ZoomScroller.ZoomOverScroller) runnable.scroller).overScroller
                        .fling(startX, startY, roundVelocityX, roundVelocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }
        view.post(flingRunnable);
    }

    @Override
    public final void onScale(float scaleFactor, float focusX, float focusY) {
        if (videoWidth == 0 || videoHeight == 0 || getView() == null) return;
        float scale = getScale();
        if (scale > 100f) { //Limit the maximum scale
            suppMatrix.postScale(0.9f, 0.9f, focusX, focusY);
            applyMatrix();
        } else if (scale > 0.01f) { //Limit the minimum scale
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            applyMatrix();
        }
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        return listener != null && listener.isSingleTapHandled();
    }
    
    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        if (getView() == null) return true;
        if (listener != null) listener.onDoubleTapStart();
        if (doubleTapDisabled) return true;
        float maxScale = 2f;
        float minScale = 1f;
        float targetScale = getScale() < maxScale ? maxScale : minScale;
        float x = event.getX();
        float y = event.getY();
        if (videoWidth == 0 || videoHeight == 0) return true;
        View view = getView();
        if (view == null) return true;
        animating = true;
        view.post(new AnimatedZoomRunnable(getScale(), targetScale, x, y));
        return true;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (view == null) return false;
        boolean handled = false;
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener == null || !listener.isTouchBlocked()) touching = true;
                pointerDown = false;
                flinging = false;
                // A new touch stops a running fling: forceFinished makes the next
                // computeScrollOffset return false, so FlingRunnable stops re-posting itself.
                if (flingRunnable != null) {
                    ((ZoomScroller.ZoomOverScroller) flingRunnable.scroller).overScroller.forceFinished(true);
                    flingRunnable = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (listener == null || !listener.isTouchBlocked()) pointerDown = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                //Minimum scaling
                if (getScale() < 1f) {
                    centerImage();
                    RectF rectF = getDisplayRect(getDrawMatrix());
                    if (rectF != null) {
                        float focusX = rectF.centerX();
                        float focusY = rectF.centerY();
                        view.post(new AnimatedZoomRunnable(getScale(), 1f, focusX, focusY));
                        handled = true;
                    }
                }
                break;
            default: break;
        }
        if (listener == null || !listener.isTouchBlocked()) {
            if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
                handled = true;
            }
            if (scaleDetector != null) {
                scaleDetector.onTouchEvent(event);
                handled = true;
            }
        } else {
            handled = true;
        }
        if (listener != null) {
            // Once a second finger, an animation or a fling has taken the gesture, the listener
            // sees only onTouchEnd on the final up or cancel. ACTION_DOWN clears pointerDown and
            // flinging above, so a new gesture is forwarded again unless an animation is running.
            if (pointerDown || animating || flinging) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    listener.onTouchEnd();
                }
            } else {
                listener.onTouchDispatch(event);
            }
        }
        return handled;
    }

    public final void applyMatrix() {
        // centerImage must adjust suppMatrix before getDrawMatrix composes it, otherwise the view
        // would show the unclamped position.
        centerImage();
        Matrix matrix = getDrawMatrix();
        TextureView view = getView();
        if (view != null) {
            view.setTransform(matrix);
            view.invalidate();
            if (listener != null) listener.onMatrixChanged(getDisplayRect(matrix));
        }
    }

    /**
     * Per axis, content that fits is centred and larger content has any gap at an edge removed.
     * With a 1000-wide view, width 800 at left 50 gives deltaX 50; width 1500 at left 20 gives
     * -20; left -600 and right 900 give +100.
     */
    public final void centerImage() {
        View view = getView();
        if (view == null) return;
        RectF rectF = getDisplayRect(getDrawMatrix());
        if (rectF == null) return;
        float deltaX, deltaY;
        float rectWidth = rectF.width();
        float rectHeight = rectF.height();
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (rectWidth <= viewWidth) {
            deltaX = (viewWidth - rectWidth) / 2f - rectF.left;
        } else if (rectF.left > 0) {
            deltaX = -rectF.left;
        } else {
            if (rectF.right < viewWidth) deltaX = viewWidth - rectF.right;
            else deltaX = 0f;
        }
        if (rectHeight <= viewHeight) {
            deltaY = (viewHeight - rectHeight) / 2f - rectF.top;
        } else if (rectF.top > 0) {
            deltaY = -rectF.top;
        } else {
            if (rectF.bottom < viewHeight) deltaY = viewHeight - rectF.bottom;
            else deltaY = 0f;
        }
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    public final Matrix getDrawMatrix() {
        // Base is applied first, then the user transform.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Maps the view's own bounds, because baseMatrix already scales them to the video size.
     * Returns null without a video size or a view.
     */
    public final RectF getDisplayRect(Matrix matrix) {
        if (videoWidth == 0 || videoHeight == 0) return null;
        View view = getView();
        if (view == null) return null;
        displayRect.set(0f, 0f, view.getWidth(), view.getHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    public final float getScale() {
        // Only the suppMatrix x scale is read, so 1 means no user zoom whatever the base fit.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /* Rebuilds the base transform for the given video size and rotation; a rotation that is
       not a multiple of 180 degrees swaps width and height. */
    public final void setVideoSize(int width, int height, int rotation, boolean force) {
        if (rotation % 180 != 0) {
            int temp = width;
            width = height;
            height = temp;
        }
        // A zero dimension, a missing view or a view not yet laid out zeroes all cached sizes. A
        // later call therefore never matches the no-change check below and always rebuilds.
        if (width != 0 && height != 0) {
            View view = getView();
            if (view == null) {
                viewWidth = videoHeight = videoWidth = viewHeight = 0;
                applyMatrix();
                return;
            }
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            if (viewWidth == 0 || viewHeight == 0) {
                this.viewWidth = videoHeight = videoWidth = this.viewHeight = 0;
                applyMatrix();
                return;
            }
            //No change
            if (!force
                    && width == videoWidth && height == videoHeight
                    && viewWidth == this.viewWidth && viewHeight == this.viewHeight) {
                return;
            }
            //Set value
            videoWidth = width;
            videoHeight = height;
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            //Set Matrix
            baseMatrix.reset();
            // With a 1000x500 view and a 500x500 video, the scale is (0.5, 1) and the translation
            // (250, 0), so the view bounds map to (250, 0, 750, 500). The rotation is applied
            // last, about the origin.
            baseMatrix.postScale((float)width/viewWidth, (float)height/viewHeight);
            baseMatrix.postTranslate((viewWidth-width)/2f, (viewHeight-height)/2f);
            baseMatrix.postRotate(rotation);
            // Any user zoom and pan is dropped whenever the base transform changes.
            suppMatrix.reset();
            applyMatrix();
        } else {
            viewWidth = videoHeight = videoWidth = viewHeight = 0;
            applyMatrix();
        }
    }

    public final void clearView() {
        // After this, getView returns null, so every gesture callback and posted runnable returns
        // early.
        if (viewRef != null) {
            TextureView view = viewRef.get();
            if (view != null) view.setOnTouchListener(null);
            viewRef = null;
        }
        gestureDetector = null;
        scaleDetector = null;
        listener = null;
    }

    public final TextureView getView() {
        // Reading a cleared reference detaches everything as a side effect.
        TextureView view = viewRef == null ? null : viewRef.get();
        if (view == null) clearView();
        return view;
    }

    /**
     * Each frame multiplies the scale by 1.07 or 0.93 about the focal point until the target is
     * reached or passed, then one correcting step lands on it exactly. From 1 to 2: 1.07^10 is
     * about 1.967 and 1.07^11 is about 2.105, so the last step scales by about 0.95.
     */
    public class AnimatedZoomRunnable implements Runnable {
        public final float targetScale;
        public final float deltaScale;
        public final float focalX;
        public final float focalY;

        public AnimatedZoomRunnable(final float initialScale, final float targetScale, final float focalX, final float focalY) {
            this.targetScale = targetScale;
            this.focalX = focalX;
            this.focalY = focalY;
            if (initialScale < targetScale) deltaScale = 1.07f;
            else deltaScale = 0.93f;
        }

        @Override
        public final void run() {
            View view = getView();
            if (view == null) return;
            suppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
            applyMatrix();
            float currentScale = getScale();
            if ((deltaScale > 1f && currentScale < targetScale) || (deltaScale < 1f && targetScale < currentScale)) {
                view.postOnAnimation(this);
            } else {
                animating = false;
                float offsetScale = targetScale / currentScale;
                suppMatrix.postScale(offsetScale, offsetScale, focalX, focalY);
                applyMatrix();
            }
        }
    }

    public class FlingRunnable implements Runnable {
        public final ZoomScroller scroller;
        public int currentX, currentY;

        public FlingRunnable(Context context) {
            scroller = new ZoomScroller.ZoomOverScroller(context);
        }

        @Override
        public final void run() {
            View view = getView();
            if (view == null) return;
            // Each frame applies only the difference from the previous scroller position, since
            // suppMatrix already holds the earlier movement.
            if (((ZoomScroller.ZoomOverScroller) scroller).overScroller.computeScrollOffset()) {
                int newX = ((ZoomScroller.ZoomOverScroller) scroller).overScroller.getCurrX();
                int newY = ((ZoomScroller.ZoomOverScroller) scroller).overScroller.getCurrY();
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                // Applies the transform without re-centering the content
                Matrix matrix = getDrawMatrix();
                TextureView textureView = getView();
                if (textureView != null) {
                    textureView.setTransform(matrix);
                    textureView.invalidate();
                    if (listener != null) listener.onMatrixChanged(getDisplayRect(matrix));
                }
                currentX = newX;
                currentY = newY;
                view.postOnAnimation(this);
            }
        }
    }
}
