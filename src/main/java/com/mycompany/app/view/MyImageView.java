package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mycompany.app.image.ImageSizeListener;
import com.mycompany.app.soulbrowser.R;

/**
 * A page of the image viewer. Given the image's size before it loads it lays itself out fitted
 * to the width or the height of the list, shows a centred icon for a failed load, a note for the
 * next list, fades the image in if asked, reports size changes, and tells its listener when
 * drawing fails (as for a recycled bitmap) instead of crashing.
 * Load states: 0 loading or loaded, 1 failed, 2 the end of the list (nextPath names the next).
 */
public class MyImageView extends ImageView {

    public interface DrawFailListener {
        void onDrawFail();
    }

    public int columns = 1;
    public int loadState;
    public String nextPath;
    public int imageWidth;
    public int imageHeight;
    /**
     * onMeasure uses the image size only when this is true and both sizes are above 0.
     */
    public boolean isSizeSet;
    public boolean isFitWidth;
    public boolean isFitHeight;
    public boolean isReverse;
    public boolean preProcess;
    public boolean fadeIn;
    public int zoomMode;
    public ViewGroup parentView;
    public Paint textPaint;
    public ImageSizeListener listener;
    public DrawFailListener drawFailListener;

    public MyImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // an image of a list showing columns images side by side
    public MyImageView(Context context, int columns) {
        super(context);
        this.columns = columns;
    }

    public static int getErrorIcon() {
        return R.drawable.outline_error_outline_gray;
    }

    public final void setListener(ImageSizeListener listener) {
        this.listener = listener;
    }

    public final void setDrawFailListener(DrawFailListener listener) {
        drawFailListener = listener;
    }

    // the list the page lies in, whose size the fit uses
    public final void setParentView(ViewGroup parent) {
        parentView = parent;
    }

    public final void setPreProcess(boolean pre) {
        preProcess = pre;
    }

    public final void setFadeIn(boolean fade) {
        fadeIn = fade;
    }

    // the image's size (0: unknown), for laying out before it loads
    public final void setImageSize(int width, int height) {
        // An unchanged size skips the relayout.
        if (imageWidth == width && imageHeight == height) {
            return;
        }
        imageWidth = width;
        imageHeight = height;
        requestLayout();
    }

    public final void setLoadState(int state, String nextPath) {
        loadState = state;
        this.nextPath = nextPath;
        // State 1 shows the error icon centred and unscaled. State 2 clears the image, and onDraw
        // writes the next name.
        if (state == 1) {
            setScaleType(ScaleType.CENTER);
            setImageResource(getErrorIcon());
        } else {
            setScaleType(ScaleType.FIT_CENTER);
            if (state == 2) {
                setImageDrawable(null);
                if (textPaint == null) {
                    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    textPaint.setColor(0xFF9E9E9E);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    // 14dp text.
                    textPaint.setTextSize(getResources().getDisplayMetrics().density * 14);
                }
            }
        }
        invalidate();
    }

    @Override
    public void setImageBitmap(android.graphics.Bitmap bm) {
        super.setImageBitmap(bm);
        // Only a non-null bitmap fades in. A null one leaves the alpha as it is.
        if (fadeIn && bm != null) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
    }

    /**
     * After release the page makes no callbacks and holds no list or image.
     */
    public final void release() {
        listener = null;
        drawFailListener = null;
        parentView = null;
        setImageDrawable(null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a known image size this measures as a plain ImageView.
        if (!isSizeSet || imageWidth <= 0 || imageHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (parentView != null) {
            // A size of 0 is filled from the list: its width split by columns (1080 over 3 gives
            // 360) or its full height.
            if (width == 0) {
                width = parentView.getWidth() / Math.max(1, columns);
            }
            if (height == 0) {
                height = parentView.getHeight();
            }
        }
        // Fit width takes precedence when both are set. With neither set, the sizes are used as
        // they are.
        if (isFitWidth && width > 0) {
            // For example, width 360 with a 1200x800 image gives height 240.
            height = Math.round((float) width * imageHeight / imageWidth);
        } else if (isFitHeight && height > 0) {
            width = Math.round((float) height * imageWidth / imageHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(this, w, h);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            setImageDrawable(null);
            if (drawFailListener != null) {
                drawFailListener.onDrawFail();
            }
        }
        if (loadState == 2 && !TextUtils.isEmpty(nextPath) && textPaint != null) {
            // The file name after the last '/'. With no '/' the whole path is used, since
            // lastIndexOf gives -1.
            String name = nextPath.substring(nextPath.lastIndexOf('/') + 1);
            canvas.drawText(name, getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }
}
