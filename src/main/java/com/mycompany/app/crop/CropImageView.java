package com.mycompany.app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted in the view with a crop window over it. The window's corners and edges
 * are dragged to resize it and its inside to move it; it stays inside the image. getCroppedImage
 * returns the part of the bitmap under the window.
 */
public class CropImageView extends ImageView {
    public static final int NONE = 0;
    public static final int MOVE = 1;
    public static final int LEFT = 2;
    public static final int TOP = 4;
    public static final int RIGHT = 8;
    public static final int BOTTOM = 16;

    public boolean mReady;
    public RectF mImageRect;
    public RectF mCropRect;
    public PointF mTouchOffset;
    public Paint mBorderPaint;
    public Paint mGuidePaint;
    public Paint mCornerPaint;
    public Paint mSurroundPaint;
    public int mTouchEdges;
    public float mTouchSlop;
    public float mMinSize;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp. At density 2, touches grab an edge within 48 px and the window stays at
        // least 80 px on a side.
        mTouchSlop = 24 * density;
        mMinSize = 40 * density;
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mBorderPaint.setColor(0xAAFFFFFF);
        mGuidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGuidePaint.setStyle(Paint.Style.STROKE);
        mGuidePaint.setStrokeWidth(density);
        mGuidePaint.setColor(0x66FFFFFF);
        mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeWidth(4 * density);
        mCornerPaint.setColor(0xFFFFFFFF);
        mSurroundPaint = new Paint();
        mSurroundPaint.setColor(0x99000000);
        mImageRect = new RectF();
        mCropRect = new RectF();
        mTouchOffset = new PointF();
        setScaleType(ScaleType.FIT_CENTER);
        mReady = true;
    }

    public final Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    // where the image shows in the view
    public final boolean updateImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || mImageRect == null || drawable.getIntrinsicWidth() <= 0) {
            return false;
        }
        mImageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The image matrix places the drawable inside the padded content area. Adding the padding
        // gives view coordinates, the space of touches and mCropRect.
        getImageMatrix().mapRect(mImageRect);
        mImageRect.offset(getPaddingLeft(), getPaddingTop());
        return true;
    }

    /**
     * Sets the crop window to the whole image (full) or to its middle, a tenth in from each side.
     */
    public final void initCropWindow(RectF imageRect, boolean full) {
        if (imageRect == null || mCropRect == null) {
            return;
        }
        mCropRect.set(imageRect);
        if (!full) {
            // Example: a 1000x600 image rect is inset by 100 and 60, leaving an 800x480 window.
            mCropRect.inset(imageRect.width() / 10f, imageRect.height() / 10f);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass resets the window to the middle, so a window the user moved is lost on
        // relayout.
        if (mReady && updateImageRect()) {
            initCropWindow(mImageRect, false);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Before the first layout the image matrix is not set yet. onLayout sets the window then.
        if (mReady && getWidth() > 0 && updateImageRect()) {
            initCropWindow(mImageRect, false);
        }
    }

    /**
     * The part of the bitmap under the crop window, or null without a bitmap.
     */
    public final Bitmap getCroppedImage() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || bitmap.isRecycled() || mCropRect == null || !updateImageRect()) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse of matrix-plus-padding maps the view-space window back to bitmap pixels. At
        // a scale of 0.5, a window 200 px wide crops 400 px of the bitmap.
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        if (!matrix.invert(inverse)) {
            return null;
        }
        RectF rect = new RectF(mCropRect);
        inverse.mapRect(rect);
        // Clamped to the bitmap because rounding can land a pixel outside it.
        int x = Math.max(0, Math.round(rect.left));
        int y = Math.max(0, Math.round(rect.top));
        int w = Math.min(bitmap.getWidth() - x, Math.round(rect.width()));
        int h = Math.min(bitmap.getHeight() - y, Math.round(rect.height()));
        if (w <= 0 || h <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    public final int getTouchEdges(float x, float y) {
        RectF r = mCropRect;
        int edges = NONE;
        boolean inY = y > r.top - mTouchSlop && y < r.bottom + mTouchSlop;
        boolean inX = x > r.left - mTouchSlop && x < r.right + mTouchSlop;
        // Left is tested before right, and top before bottom. On a window narrower than twice the
        // slop, the left or top edge wins.
        if (inY && Math.abs(x - r.left) < mTouchSlop) {
            edges |= LEFT;
        } else if (inY && Math.abs(x - r.right) < mTouchSlop) {
            edges |= RIGHT;
        }
        if (inX && Math.abs(y - r.top) < mTouchSlop) {
            edges |= TOP;
        } else if (inX && Math.abs(y - r.bottom) < mTouchSlop) {
            edges |= BOTTOM;
        }
        // Only a touch inside the window and away from every edge moves it.
        if (edges == NONE && r.contains(x, y)) {
            edges = MOVE;
        }
        return edges;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mReady || mCropRect == null || mImageRect == null || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchEdges = getTouchEdges(x, y);
                mTouchOffset.set(x, y);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the drag, only while an edge or the
                    // window is held.
                    getParent().requestDisallowInterceptTouchEvent(mTouchEdges != NONE);
                }
                // Returning false on DOWN means the rest of the gesture never reaches this view.
                return mTouchEdges != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mTouchEdges == NONE) {
                    return false;
                }
                moveWindow(x - mTouchOffset.x, y - mTouchOffset.y);
                // Resetting the anchor keeps each MOVE delta relative to the previous event.
                mTouchOffset.set(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchEdges = NONE;
                return true;
        }
        return false;
    }

    public final void moveWindow(float dx, float dy) {
        RectF r = mCropRect;
        RectF img = mImageRect;
        if (mTouchEdges == MOVE) {
            // dx is clamped so that the window stops at the image border. With 30 px left of the
            // window, a drag of -50 moves it -30.
            dx = Math.max(img.left - r.left, Math.min(img.right - r.right, dx));
            dy = Math.max(img.top - r.top, Math.min(img.bottom - r.bottom, dy));
            r.offset(dx, dy);
            return;
        }
        if ((mTouchEdges & LEFT) != 0) {
            // An edge stays inside the image and at least mMinSize from the opposite edge.
            r.left = Math.max(img.left, Math.min(r.right - mMinSize, r.left + dx));
        }
        if ((mTouchEdges & RIGHT) != 0) {
            r.right = Math.min(img.right, Math.max(r.left + mMinSize, r.right + dx));
        }
        if ((mTouchEdges & TOP) != 0) {
            r.top = Math.max(img.top, Math.min(r.bottom - mMinSize, r.top + dy));
        }
        if ((mTouchEdges & BOTTOM) != 0) {
            r.bottom = Math.min(img.bottom, Math.max(r.top + mMinSize, r.bottom + dy));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mReady || mCropRect == null || mSurroundPaint == null || getBitmap() == null) {
            return;
        }
        RectF r = mCropRect;
        int w = getWidth();
        int h = getHeight();
        // The top and bottom bands span the full width. The side bands fill only between them, so
        // no area is darkened twice.
        canvas.drawRect(0, 0, w, r.top, mSurroundPaint);
        canvas.drawRect(0, r.bottom, w, h, mSurroundPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, mSurroundPaint);
        canvas.drawRect(r.right, r.top, w, r.bottom, mSurroundPaint);
        // lines at the thirds
        float tw = r.width() / 3f;
        float th = r.height() / 3f;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(r.left + tw * i, r.top, r.left + tw * i, r.bottom, mGuidePaint);
            canvas.drawLine(r.left, r.top + th * i, r.right, r.top + th * i, mGuidePaint);
        }
        canvas.drawRect(r, mBorderPaint);
        // Corner marks are a quarter of the shorter side, capped at the touch slop.
        float c = Math.min(mTouchSlop, Math.min(r.width(), r.height()) / 4f);
        canvas.drawLine(r.left, r.top, r.left + c, r.top, mCornerPaint);
        canvas.drawLine(r.left, r.top, r.left, r.top + c, mCornerPaint);
        canvas.drawLine(r.right, r.top, r.right - c, r.top, mCornerPaint);
        canvas.drawLine(r.right, r.top, r.right, r.top + c, mCornerPaint);
        canvas.drawLine(r.left, r.bottom, r.left + c, r.bottom, mCornerPaint);
        canvas.drawLine(r.left, r.bottom, r.left, r.bottom - c, mCornerPaint);
        canvas.drawLine(r.right, r.bottom, r.right - c, r.bottom, mCornerPaint);
        canvas.drawLine(r.right, r.bottom, r.right, r.bottom - c, mCornerPaint);
    }
}
