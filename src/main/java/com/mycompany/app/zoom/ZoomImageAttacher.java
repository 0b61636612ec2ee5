package com.mycompany.app.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Lets the user zoom (pinch, double tap) and pan (drag, fling) the image of an ImageView. The
 * image is shown through baseMatrix (the scale type's fit) followed by suppMatrix (the user's
 * zoom and pan); the content is kept from leaving gaps at the edges. The view is held weakly.
 */
public class ZoomImageAttacher implements View.OnTouchListener,
        ZoomGestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    public interface AttacherListener {
        // the image now shows in rect; zoomed is true above the fitted scale
        void onMatrixChanged(RectF rect, boolean zoomed);

        // each touch the attacher takes; scaling while a pinch is under way
        void onTouchDispatch(MotionEvent event, boolean scaling);

        // a single tap; true when the listener handled it
        boolean isSingleTapHandled();

        // a double tap starts a zoom animation
        void onDoubleTapStart();

        // while true the image is neither zoomed nor moved
        boolean isTouchBlocked();
    }

    public static final float MIN_SCALE = 1f;
    public static final float MID_SCALE = 2f;
    public static final float MAX_SCALE = 4f;

    public final Matrix baseMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public final Matrix suppMatrix = new Matrix();
    public final RectF displayRect = new RectF();
    public final float[] matrixValues = new float[9];

    public WeakReference<ImageView> viewRef;
    public View parentView;
    public AttacherListener listener;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    public GestureDetector gestureDetector;
    public ZoomGestureDetector scaleDetector;
    public FlingRunnable flingRunnable;
    public float minScale = MIN_SCALE;
    public boolean isZoomed;
    public boolean isEmpty;
    public boolean animating;

    public ZoomImageAttacher(ImageView view, AttacherListener listener) {
        this(view, ImageView.ScaleType.FIT_CENTER);
        this.listener = listener;
        // the listener hears the first fit too
        applyMatrix();
    }

    public ZoomImageAttacher(ImageView view, ImageView.ScaleType scaleType) {
        // A null or MATRIX scale type falls back to FIT_CENTER. MATRIX is what updateView puts on
        // the view itself, so it cannot also describe the fit.
        this.scaleType = scaleType == null || scaleType == ImageView.ScaleType.MATRIX
                ? ImageView.ScaleType.FIT_CENTER : scaleType;
        Context context = view.getContext();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(this);
        ZoomGestureDetector detector = new ZoomGestureDetector.FroyoDetector(context);
        detector.listener = this;
        scaleDetector = detector;
        updateView(view);
    }

    /**
     * Attaches to view (which may be a new one) and fits its current image.
     */
    public final void updateView(ImageView view) {
        ImageView old = viewRef == null ? null : viewRef.get();
        // Only a different previous view loses the touch listener. Attaching the same view again
        // keeps it.
        if (old != null && old != view) {
            old.setOnTouchListener(null);
        }
        viewRef = new WeakReference<>(view);
        if (view != null) {
            view.setOnTouchListener(this);
            // The view must stay in MATRIX, since the platform applies setImageMatrix only under
            // that scale type.
            view.setScaleType(ImageView.ScaleType.MATRIX);
        }
        update();
    }

    // the image or the view size changed: the fit is rebuilt and the zoom reset
    public final void update() {
        ImageView view = getView();
        if (view == null) {
            return;
        }
        updateBaseMatrix(view.getDrawable());
        suppMatrix.reset();
        applyMatrix();
    }

    public final void resetMatrix() {
        suppMatrix.reset();
        applyMatrix();
    }

    // zooms so that one image pixel shows as one screen pixel
    public final void setFullView() {
        ImageView view = getView();
        if (view == null || view.getDrawable() == null) {
            return;
        }
        baseMatrix.getValues(matrixValues);
        float base = matrixValues[Matrix.MSCALE_X];
        // A zero base scale (no image, or no size yet) would make 1 / base infinite.
        if (base <= 0) {
            return;
        }
        // The base scale 0.25 (a 4000 px wide image fitted into 1000 px) gives a zoom of 4. A base
        // of 2 (a small image blown up to fit) gives 0.5.
        float target = 1f / base;
        suppMatrix.reset();
        suppMatrix.postScale(target, target, view.getWidth() / 2f, view.getHeight() / 2f);
        // minScale is lowered so that the spring-back on ACTION_UP does not undo a zoom below the
        // fit.
        if (target < minScale) {
            minScale = target;
        }
        applyMatrix();
    }

    // shows the whole image at half its fitted size, so the room around it shows too
    public final void setSmallView() {
        ImageView view = getView();
        if (view == null) {
            return;
        }
        // This is lowered for the same reason as in setFullView, so that ACTION_UP keeps the half
        // size.
        minScale = 0.5f;
        suppMatrix.reset();
        suppMatrix.postScale(0.5f, 0.5f, view.getWidth() / 2f, view.getHeight() / 2f);
        applyMatrix();
    }

    public final void updateBaseMatrix(Drawable drawable) {
        baseMatrix.reset();
        ImageView view = getView();
        if (view == null || drawable == null) {
            return;
        }
        // Padding is taken off, so the fit uses only the content area.
        float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A view not yet laid out, or a drawable with no intrinsic size (-1), leaves baseMatrix as
        // identity.
        if (viewWidth <= 0 || viewHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        // For a 1000 x 500 area and a 2000 x 500 image, widthScale is 0.5 and heightScale is 1.
        // That gives FIT_CENTER 0.5, CENTER_CROP 1, CENTER_INSIDE 0.5 and CENTER 1.
        float widthScale = viewWidth / width;
        float heightScale = viewHeight / height;
        float scale;
        if (scaleType == ImageView.ScaleType.CENTER) {
            scale = 1f;
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            scale = Math.max(widthScale, heightScale);
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            // CENTER_INSIDE never scales up.
            scale = Math.min(1f, Math.min(widthScale, heightScale));
        } else {
            scale = Math.min(widthScale, heightScale);
        }
        baseMatrix.postScale(scale, scale);
        // In the example above at 0.5, the image is 1000 x 250, so it is moved by (0, 125).
        baseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
    }

    public final Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // base comes first and supp after, so suppMatrix works in view pixels and the focus points
        // given to postScale are view coordinates.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * The rect the image takes in the view under matrix (the shared displayRect), or null when
     * there is no image.
     */
    public final RectF getDisplayRect(Matrix matrix) {
        ImageView view = getView();
        if (view == null) {
            return null;
        }
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return null;
        }
        // The same displayRect is returned each time. A caller that keeps it must copy it before
        // the next call.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    public final float getScale() {
        suppMatrix.getValues(matrixValues);
        // Only suppMatrix is read, so 1 means the fitted scale whatever baseMatrix is. Taking the
        // root of sx² + skewY² keeps the value right if the matrix is rotated.
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * Moves the image so that a side smaller than the view is centred and a larger side leaves
     * no gap at either edge. Returns false when there is no image.
     */
    public final boolean checkMatrixBounds() {
        ImageView view = getView();
        RectF rect = getDisplayRect(getDrawMatrix());
        if (view == null || rect == null) {
            return false;
        }
        float height = rect.height();
        float width = rect.width();
        int viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        int viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float deltaX;
        float deltaY;
        // An image 600 tall in an 800 tall area with its top at 50 gets deltaY = 100 - 50 = 50,
        // which centres it.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2f - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        } else {
            deltaY = 0;
        }
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2f - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        } else {
            deltaX = 0;
        }
        // The correction goes into suppMatrix, so it stays in place for the next drag or scale.
        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    public final void applyMatrix() {
        // With no image, the matrix is still set, but isZoomed and the listener are left
        // untouched.
        if (!checkMatrixBounds()) {
            ImageView view = getView();
            if (view != null) {
                view.setImageMatrix(getDrawMatrix());
            }
            return;
        }
        ImageView view = getView();
        if (view == null) {
            return;
        }
        Matrix matrix = getDrawMatrix();
        view.setImageMatrix(matrix);
        // The 0.01 margin keeps a zoom that ends a rounding step above 1 from counting as zoomed.
        isZoomed = getScale() > 1.01f;
        if (listener != null) {
            listener.onMatrixChanged(getDisplayRect(matrix), isZoomed);
        }
    }

    @Override
    public final void onDrag(float dx, float dy) {
        // A drag is ignored while a pinch is under way.
        if (scaleDetector != null && scaleDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
        // once the image can move no further sideways, the parent (a pager) may take the drag
        ImageView view = getView();
        // parentView, when it is a ViewParent, takes the place of the view's own parent.
        ViewParent parent = parentView instanceof ViewParent ? (ViewParent) parentView
                : view != null ? view.getParent() : null;
        if (parent != null && view != null) {
            RectF rect = getDisplayRect(getDrawMatrix());
            // dx > 0 with the left edge already at 0 means nothing more can come in from the left.
            // With no image, the drag is always treated as being at the edge.
            boolean atEdge = rect == null || (dx > 0 && rect.left >= 0)
                    || (dx < 0 && rect.right <= view.getWidth());
            // false here lets the parent intercept again after ACTION_DOWN had blocked it.
            parent.requestDisallowInterceptTouchEvent(!atEdge);
        }
    }

    @Override
    public final void onFling(float velocityX, float velocityY) {
        ImageView view = getView();
        RectF rect = getDisplayRect(getDrawMatrix());
        if (view == null || rect == null) {
            return;
        }
        flingRunnable = new FlingRunnable(view.getContext());
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // The scroller works in offsets, the negated image position. A left edge at -300 in a 1000
        // wide view, with the image 1600 wide, gives startX 300 and the range 0..600.
        int startX = Math.round(-rect.left);
        int startY = Math.round(-rect.top);
        int minX, maxX, minY, maxY;
        if (viewWidth < rect.width()) {
            minX = 0;
            maxX = Math.round(rect.width() - viewWidth);
        } else {
            // A side that fits the view is pinned to its start, so the fling does not move it.
            minX = maxX = startX;
        }
        if (viewHeight < rect.height()) {
            minY = 0;
            maxY = Math.round(rect.height() - viewHeight);
        } else {
            minY = maxY = startY;
        }
        // currentX and currentY hold the last offset, so each frame translates only by the change.
        flingRunnable.currentX = startX;
        flingRunnable.currentY = startY;
        if (startX != maxX || startY != maxY) {
            ((ZoomScroller.ZoomOverScroller) flingRunnable.scroller).overScroller.fling(startX, startY,
                    Math.round(velocityX), Math.round(velocityY), minX, maxX, minY, maxY, 0, 0);
        }
        view.post(flingRunnable);
    }

    @Override
    public final void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Growing stops once the scale reaches MAX_SCALE, and shrinking stops once it falls to
        // 0.75 × minScale. The opposite direction is always allowed. One step may overshoot either
        // limit.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > minScale * 0.75f || scaleFactor > 1f)) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            applyMatrix();
        }
    }

    public final void cancelFling() {
        if (flingRunnable != null) {
            ((ZoomScroller.ZoomOverScroller) flingRunnable.scroller).overScroller.forceFinished(true);
            flingRunnable = null;
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        return listener != null && listener.isSingleTapHandled();
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        ImageView view = getView();
        // The double tap is consumed even when nothing is zoomed.
        if (view == null || isEmpty) {
            return true;
        }
        if (listener != null) {
            listener.onDoubleTapStart();
        }
        float scale = getScale();
        // a zoom that ended a rounding step short of MID_SCALE counts as at it
        float target = scale < MID_SCALE - 0.01f ? MID_SCALE : 1f;
        // animating is cleared by AnimatedZoomRunnable when it ends or finds the view gone.
        animating = true;
        view.post(new AnimatedZoomRunnable(scale, target, event.getX(), event.getY()));
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (isEmpty || getView() == null) {
            return false;
        }
        if (listener != null && listener.isTouchBlocked()) {
            return false;
        }
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFling();
                if (v.getParent() != null) {
                    // The parent is kept from stealing the gesture at its start. onDrag hands it
                    // back at the edges.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // below the least scale the image springs back to it
                float scale = getScale();
                if (scale < minScale) {
                    RectF rect = getDisplayRect(getDrawMatrix());
                    if (rect != null) {
                        // The spring-back is posted before the detectors see this UP. It centres
                        // on the image, not on the touch.
                        v.post(new AnimatedZoomRunnable(scale, minScale, rect.centerX(), rect.centerY()));
                        handled = true;
                    }
                }
                break;
        }
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
            // While scaleDetector is set, every touch is reported as handled, so the view takes
            // the whole gesture.
            handled = true;
        }
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            handled = true;
        }
        if (listener != null) {
            // The listener sees each event after both detectors have.
            listener.onTouchDispatch(event, scaleDetector != null && scaleDetector.isScaling());
        }
        return handled;
    }

    public final ImageView getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public final void release() {
        cancelFling();
        ImageView view = getView();
        if (view != null) {
            view.setOnTouchListener(null);
        }
        viewRef = null;
        parentView = null;
        listener = null;
        gestureDetector = null;
        scaleDetector = null;
    }

    public class AnimatedZoomRunnable implements Runnable {
        public final float startScale;
        public final float targetScale;
        public final float focalX;
        public final float focalY;
        public final long startTime;

        public AnimatedZoomRunnable(float startScale, float targetScale, float focalX, float focalY) {
            this.startScale = startScale;
            this.targetScale = targetScale;
            this.focalX = focalX;
            this.focalY = focalY;
            startTime = System.currentTimeMillis();
        }

        @Override
        public final void run() {
            ImageView view = getView();
            if (view == null) {
                animating = false;
                return;
            }
            // The animation is linear over 200 ms.
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / 200f);
            float scale = startScale + (targetScale - startScale) * t;
            // The factor is worked out from the current scale, so each frame lands on the planned
            // scale even after bounds corrections. For example, start 1, target 2 and t = 0.5 aim
            // at 1.5; at a current scale of 1.2 the factor is 1.25.
            float factor = scale / getScale();
            suppMatrix.postScale(factor, factor, focalX, focalY);
            applyMatrix();
            if (t < 1f) {
                view.postOnAnimation(this);
            } else {
                animating = false;
            }
        }
    }

    public class FlingRunnable implements Runnable {
        public final ZoomScroller scroller;
        public int currentX;
        public int currentY;

        public FlingRunnable(Context context) {
            scroller = new ZoomScroller.ZoomOverScroller(context);
        }

        @Override
        public final void run() {
            ImageView view = getView();
            // A runnable replaced by a newer fling, or cancelled, stops here.
            if (view == null || flingRunnable != this) {
                return;
            }
            android.widget.OverScroller over = ((ZoomScroller.ZoomOverScroller) scroller).overScroller;
            // The runnable stops re-posting itself once the scroller has finished.
            if (over.computeScrollOffset()) {
                int newX = over.getCurrX();
                int newY = over.getCurrY();
                // The offset rises as the image moves left. Going from 300 to 340 translates by
                // -40.
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                applyMatrix();
                currentX = newX;
                currentY = newY;
                view.postOnAnimation(this);
            }
        }
    }
}
