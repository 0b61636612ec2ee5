package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marks the part of the view an image covers (the capture area): outside it the view is dimmed
 * and the area gets a border. The area follows the image as it is zoomed and moved.
 */
public class MyAreaView extends View {
    public boolean mFullMode;
    public boolean mDrawArea;
    public int mViewWidth;
    public int mViewHeight;
    public Paint mAreaPaint;
    public Paint mLinePaint;
    /**
     * The area in view coordinates; its outside is dimmed.
     */
    public RectF mAreaRect;

    public MyAreaView(Context context) {
        this(context, null);
    }

    public MyAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAreaPaint = new Paint();
        mAreaPaint.setColor(0x80000000);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // Stroke of 1.5 dp but at least 2 px, e.g. 2 px at density 1 and 4.5 px at density 3.
        mLinePaint.setStrokeWidth(Math.max(2, getResources().getDisplayMetrics().density * 1.5f));
        mLinePaint.setColor(0xFFFFFFFF);
        mAreaRect = new RectF();
    }

    // in full mode the area starts as the whole image fitted into the view
    public final void setFullMode(boolean full) {
        mFullMode = full;
    }

    /**
     * The view is viewWidth x viewHeight and shows an image of imageWidth x imageHeight fitted
     * into areaWidth x areaHeight at its centre.
     */
    public final void setViewSize(int viewWidth, int viewHeight, int imageWidth, int imageHeight,
                                  int areaWidth, int areaHeight, boolean keep) {
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        // Without an image size nothing is drawn, so the view is not dimmed at all.
        if (mAreaRect == null || imageWidth <= 0 || imageHeight <= 0) {
            mDrawArea = false;
            invalidate();
            return;
        }
        // With keep, an area already drawn is left as it is instead of being refitted.
        if (keep && mDrawArea) {
            return;
        }
        // Fit scale, e.g. 2000x1000 into 1000x1000 gives 0.5 and an area of 1000x500.
        float scale = Math.min((float) areaWidth / imageWidth, (float) areaHeight / imageHeight);
        float w = imageWidth * scale;
        float h = imageHeight * scale;
        // Centred in the view, not the area: in 1080x1920 that area gets left 40 and top 710.
        float left = (viewWidth - w) / 2f;
        float top = (viewHeight - h) / 2f;
        mAreaRect.set(left, top, left + w, top + h);
        // w is 0 only when the area size is 0; full mode draws even then.
        mDrawArea = mFullMode || w > 0;
        invalidate();
    }

    // the image is now shown in rect (view coordinates)
    public final void setRect2(RectF rect) {
        if (mAreaRect == null) {
            return;
        }
        // Null removes the area so nothing is drawn.
        if (rect == null) {
            mDrawArea = false;
        } else {
            mAreaRect.set(rect);
            mDrawArea = true;
        }
        invalidate();
    }

    // whether any of the area is inside the view
    public final boolean hasArea() {
        if (!mDrawArea || mAreaRect == null) {
            return false;
        }
        // True when any part of the area overlaps the view bounds.
        return mAreaRect.right > 0 && mAreaRect.bottom > 0 && mAreaRect.left < getWidth()
                && mAreaRect.top < getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!mDrawArea || mAreaRect == null || mAreaPaint == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        RectF r = mAreaRect;
        // Four bands above, below, left and right; side bands span only between top and bottom so
        // no pixel is dimmed twice, and clamping keeps them valid when the area is partly off the
        // view.
        canvas.drawRect(0, 0, w, Math.max(0, r.top), mAreaPaint);
        canvas.drawRect(0, Math.min(h, r.bottom), w, h, mAreaPaint);
        canvas.drawRect(0, Math.max(0, r.top), Math.max(0, r.left), Math.min(h, r.bottom), mAreaPaint);
        canvas.drawRect(Math.min(w, r.right), Math.max(0, r.top), w, Math.min(h, r.bottom), mAreaPaint);
        if (mLinePaint != null) {
            // The border uses the unclamped area and may run partly off the view.
            canvas.drawRect(r, mLinePaint);
        }
    }
}
