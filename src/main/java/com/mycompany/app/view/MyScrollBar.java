package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.main.MainApp;

/**
 * A fast-scroll thumb along the right (or left) edge. It reads the scroll metrics from its
 * listener, shows while the content moves and fades out after. Dragging the thumb scrolls: when
 * an item count was given by setScrollPos the listener gets an item (or page) index, otherwise a
 * pixel offset. With a count the position "pos / total" is drawn beside the thumb.
 */
public class MyScrollBar extends MyFadeView {

    public interface ScrollBarListener {
        int getScrollOffset();

        int getScrollRange();

        int getScrollExtent();

        void onScrollTo(int position);

        void onScrollEnd();
    }

    public ScrollBarListener listener;
    public boolean scrolling;
    public boolean posLeft;
    public int mTopPad;
    public int mBotPad;
    public int thumbWidth;
    public int thumbHeight;
    public int norColor = 0x80808080;
    public int preColor = 0xC0606060;
    public int offset;
    public int range;
    public int extent;
    public int scrollPos;
    public int scrollTotal;
    public float touchDiff;
    public Paint thumbPaint;
    public Paint textPaint;
    public RectF thumbRect = new RectF();

    public MyScrollBar(Context context) {
        this(context, null);
    }

    public MyScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoHide = true;
        thumbWidth = Math.max(8, MainApp.iconSize / 4);
        thumbHeight = Math.max(24, MainApp.iconSize);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(Math.max(12, MainApp.iconSize / 3f));
        updateColor();
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    public final void setListener(ScrollBarListener listener) {
        this.listener = listener;
    }

    public final void setPosLeft(boolean left) {
        if (posLeft == left) {
            return;
        }
        posLeft = left;
        textPaint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
        invalidate();
    }

    public final void setPreColor(int color) {
        preColor = color;
        invalidate();
    }

    public final void updateColor() {
        norColor = MainApp.isDarkMode ? 0x80B0B0B0 : 0x80606060;
        if (thumbPaint != null) {
            thumbPaint.setColor(norColor);
        }
        if (textPaint != null) {
            textPaint.setColor(MainApp.isDarkMode ? 0xFFE0E0E0 : 0xFF303030);
        }
        invalidate();
    }

    public final boolean isTouched() {
        return scrolling;
    }

    /**
     * Reads the metrics from the listener and shows the thumb where the content now is.
     */
    public final void updateBar() {
        if (listener == null) {
            return;
        }
        updateScroll(listener.getScrollOffset(), listener.getScrollRange());
    }

    public final void updateScroll(int offset, int range) {
        int extent = listener != null ? listener.getScrollExtent() : getHeight();
        // nothing to scroll: the bar stays hidden
        if (range <= extent || extent <= 0) {
            this.range = 0;
            hideFade(false);
            return;
        }
        this.offset = offset;
        this.range = range;
        this.extent = extent;
        invalidate();
        if (!scrolling) {
            showFade(true);
        }
    }

    // the current item (or page) and the count, drawn as "pos / total"
    public final void setScrollPos(int pos, int total) {
        scrollPos = pos;
        scrollTotal = total;
        updateBar();
    }

    public final void resetScroll() {
        offset = 0;
        scrollPos = 0;
        scrolling = false;
        updateBar();
        invalidate();
    }

    // the content was let go: the thumb fades out after a while
    public final void onTouchUp() {
        if (!scrolling) {
            delayHide();
        }
    }

    public final float thumbTop() {
        int track = getHeight() - mTopPad - mBotPad - thumbHeight;
        if (track <= 0 || range <= extent) {
            return mTopPad;
        }
        return mTopPad + track * (float) offset / (range - extent);
    }

    public final boolean inThumb(float x, float y) {
        if (getVisibility() != View.VISIBLE || range <= extent) {
            return false;
        }
        float slop = thumbWidth * 2f;
        boolean inX = posLeft ? x <= thumbWidth + slop : x >= getWidth() - thumbWidth - slop;
        float top = thumbTop();
        return inX && y >= top - slop && y <= top + thumbHeight + slop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!inThumb(event.getX(), event.getY())) {
                    return false;
                }
                scrolling = true;
                touchDiff = event.getY() - thumbTop();
                removeHide();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    return false;
                }
                moveTo(event.getY() - touchDiff);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!scrolling) {
                    return false;
                }
                scrolling = false;
                invalidate();
                delayHide();
                if (listener != null) {
                    listener.onScrollEnd();
                }
                return true;
        }
        return scrolling;
    }

    public final void moveTo(float top) {
        int track = getHeight() - mTopPad - mBotPad - thumbHeight;
        if (track <= 0) {
            return;
        }
        float ratio = Math.max(0f, Math.min(1f, (top - mTopPad) / track));
        offset = Math.round(ratio * (range - extent));
        invalidate();
        if (listener == null) {
            return;
        }
        if (scrollTotal > 0) {
            listener.onScrollTo(Math.round(ratio * (scrollTotal - 1)));
        } else {
            listener.onScrollTo(offset);
        }
    }

    @Override
    public void release() {
        super.release();
        listener = null;
        thumbPaint = null;
        textPaint = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (thumbPaint == null || range <= extent) {
            return;
        }
        float top = thumbTop();
        float left = posLeft ? 0 : getWidth() - thumbWidth;
        thumbRect.set(left, top, left + thumbWidth, top + thumbHeight);
        thumbPaint.setColor(scrolling ? preColor : norColor);
        float r = thumbWidth / 2f;
        canvas.drawRoundRect(thumbRect, r, r, thumbPaint);
        if (scrolling && scrollTotal > 0 && textPaint != null) {
            String text = scrollPos + " / " + scrollTotal;
            float x = posLeft ? thumbWidth * 2f : getWidth() - thumbWidth * 2f;
            float y = top + thumbHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, x, y, textPaint);
        }
    }
}
