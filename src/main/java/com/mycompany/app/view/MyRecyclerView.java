package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.image.ImageSizeListener;
import com.mycompany.app.main.MainApp;

/**
 * A recycler view that draws a divider along its top edge once its content is scrolled away from
 * the top, can fill the space below its last item with a colour, and reports size changes.
 */
public class MyRecyclerView extends RecyclerView {
    public Paint dividerPaint;
    public Paint downPaint;
    public boolean showDivider;
    public int downColor;
    public ImageSizeListener sizeListener;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDivider();
    }

    // the divider colour follows the current theme
    public final void initDivider() {
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setStyle(Paint.Style.FILL);
        }
        // The colour comes from the theme at call time. Call again after the theme changes.
        dividerPaint.setColor(MainApp.isDarkMode ? 0xFF404040 : 0xFFDADADA);
        invalidate();
    }

    public final void showDivider() {
        if (showDivider) {
            return;
        }
        showDivider = true;
        invalidate();
    }

    public final void hideDivider() {
        if (!showDivider) {
            return;
        }
        showDivider = false;
        invalidate();
    }

    public final void setDownColor(int color) {
        if (downColor == color) {
            return;
        }
        downColor = color;
        // The paint is made once. A colour of 0 turns the fill off but keeps the paint.
        if (color != 0 && downPaint == null) {
            downPaint = new Paint();
            downPaint.setStyle(Paint.Style.FILL);
        }
        invalidate();
    }

    // clips the list to round corners of radius (0: square)
    public final void setRoundSize(final int radius) {
        if (radius <= 0) {
            // A radius of 0 or less only turns clipping off. The outline provider set earlier
            // stays.
            setClipToOutline(false);
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is built from the current size each time it is asked for, so it
                // follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public final void setSizeListener(ImageSizeListener listener) {
        sizeListener = listener;
    }

    public final void scrollToItem(int position) {
        // Positions outside the adapter's range, or calls with no adapter, are ignored.
        if (position < 0 || getAdapter() == null || position >= getAdapter().getItemCount()) {
            return;
        }
        scrollToPosition(position);
    }

    public void release() {
        sizeListener = null;
        dividerPaint = null;
        downPaint = null;
        clearOnScrollListeners();
        // Dropping the adapter takes the items off the list.
        setAdapter(null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(this, w, h);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // onDraw runs before the children are drawn, so the fill lies under the items. It runs
        // from the bottom of the last child to the view's bottom, and covers the whole view when
        // there are no children.
        if (downColor != 0 && downPaint != null) {
            int count = getChildCount();
            float top = 0;
            if (count > 0) {
                View last = getChildAt(count - 1);
                // The translation is included, so the fill follows items while they are moved or
                // animated.
                top = last.getBottom() + last.getTranslationY();
            }
            if (top < getHeight()) {
                downPaint.setColor(downColor);
                canvas.drawRect(0, top, getWidth(), getHeight(), downPaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after the children keeps the divider above the items.
        super.dispatchDraw(canvas);
        if (showDivider && dividerPaint != null) {
            // The divider is at least 1 px high.
            float height = Math.max(1, MainApp.strokeWidth);
            canvas.drawRect(0, 0, getWidth(), height, dividerPaint);
        }
    }
}
