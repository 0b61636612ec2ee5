package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The preview of a brush: a circle of the brush size (in dp) on a checked back, filled with the
 * brush colour or, for an eraser, outlined.
 */
public class MyCircleView extends View {
    public boolean mReady;
    public int mColor;
    public int mAlpha;
    public int mSize;
    public boolean mEraser;
    public Paint mPaint;
    public Paint mLinePaint;
    public Paint mBackPaint;
    public Paint mShadePaint;
    public RectF mRectF;

    public MyCircleView(Context context) {
        this(context, null);
    }

    public MyCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        mLinePaint.setColor(0xFF9E9E9E);
        mBackPaint = new Paint();
        mBackPaint.setColor(0xFFFFFFFF);
        mShadePaint = new Paint();
        mShadePaint.setColor(0xFFE0E0E0);
        mRectF = new RectF();
        mReady = true;
    }

    // colour 0 with eraser draws only the outline
    public final void setValues(int color, int alpha, int size, boolean eraser) {
        mColor = color;
        mAlpha = alpha;
        mEraser = eraser || color == 0;
        setSize(size);
    }

    public final void setSize(int size) {
        mSize = size;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!mReady || mPaint == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, mBackPaint);
        // a checked back shows the transparency of the colour
        int cell = Math.max(4, Math.min(w, h) / 8);
        for (int y = 0; y < h; y += cell) {
            // Odd rows start one cell in, so the shaded cells alternate like a chessboard.
            for (int x = (y / cell) % 2 * cell; x < w; x += cell * 2) {
                canvas.drawRect(x, y, x + cell, y + cell, mShadePaint);
            }
        }
        // The size in dp becomes px, kept 2 px inside the view so the outline is not cut. Size 24
        // at density 2 gives r = 24.
        float r = Math.min(Math.min(w, h) / 2f - 2, mSize * getResources().getDisplayMetrics().density / 2f);
        mRectF.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
        if (!mEraser) {
            mPaint.setColor(mColor);
            // An alpha of 0 or less keeps the alpha that comes with the colour itself.
            if (mAlpha > 0) {
                mPaint.setAlpha(mAlpha);
            }
            canvas.drawOval(mRectF, mPaint);
        }
        canvas.drawOval(mRectF, mLinePaint);
    }
}
