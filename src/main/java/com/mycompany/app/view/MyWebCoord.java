package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.image.ImageSizeListener;

/**
 * The coordinator of the browser screen. Besides laying out the bars and the web frame it
 * tracks touches and nested scrolls, passes touches to a swipe listener, draws the shade of a
 * tab swipe, a captured cover image over the page, and the up button while it is dragged to a
 * new place (left, centre or right, reported as 1, 2 or 3).
 */
public class MyWebCoord extends CoordinatorLayout {

    public interface MyTouchListener {
        // x, y in this view; state is the motion action. Returns true to take the touch.
        boolean onTouch(float x, float y, int state);
    }

    public interface MyCaptureListener {
        void onCaptured();
    }

    // scrollState: 0 idle, 1 a nested scroll under the finger, 2 the gesture went to a swipe
    public boolean isNestScroll;
    public int scrollState;
    public int touchX;
    public int touchY;
    public MyTouchListener touchListener;
    public DialogSeekAudio.DialogSeekListener moveListener;
    public ImageSizeListener layoutListener;
    public ValueAnimator.AnimatorUpdateListener barListener;
    public Runnable syncListener;
    public ValueAnimator scrollAnimator;
    public View appBar;
    public View topView;
    public View botView;

    // the up button being moved
    public Drawable upIcon;
    public float upRadius;
    public Paint fillPaint;
    public Paint linePaint;
    public int coordWidth;
    public int coordHeight;
    public int iconWidth;
    public int iconHeight;
    public int iconLeft;
    public int iconTop;
    public int offsetX;
    public int offsetY;
    public int diffX;
    public int diffY;

    // tab swipe shade and cover
    public float swipeX;
    public boolean swipeRtl;
    public Paint swipePaint;
    public Bitmap coverBitmap;
    public Rect coverRect;

    public MyWebCoord(Context context) {
        this(context, null);
    }

    public MyWebCoord(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public final void setTouchListener(MyTouchListener listener) {
        touchListener = listener;
    }

    public final void setMoveListener(DialogSeekAudio.DialogSeekListener listener) {
        moveListener = listener;
    }

    /**
     * True only while a nested scroll runs and the gesture has not been handed to the swipe
     * listener.
     */
    public final boolean isScrolling() {
        return isNestScroll && scrollState == 1;
    }

    // the activity saw the end of a touch that this view may not have received
    public final void setTouchReleased(MotionEvent event) {
        // Dropping here still reports the icon's place when the up or cancel never reached this
        // view.
        if (upIcon != null) {
            dropIcon();
        }
        scrollState = 0;
    }

    public final void resetScroll() {
        if (scrollAnimator != null) {
            // The field is cleared before cancel, so the listeners, which compare scrollAnimator
            // with their animation, ignore the end callback of the cancel.
            ValueAnimator animator = scrollAnimator;
            scrollAnimator = null;
            animator.cancel();
        }
        isNestScroll = false;
        scrollState = 0;
    }

    /**
     * Brings the bars and the page back from wherever the scroll behaviours moved them.
     */
    public final void resetLayout() {
        // Cancels any earlier reset first; a later call replaces scrollAnimator and so silences
        // the callbacks of the older one.
        resetScroll();
        final View[] views = {appBar, topView, botView};
        final float[] starts = new float[views.length];
        boolean moved = false;
        for (int i = 0; i < views.length; i++) {
            starts[i] = views[i] == null ? 0 : views[i].getTranslationY();
            moved |= starts[i] != 0;
        }
        // Nothing was moved: relayout and sync at once without animating.
        if (!moved) {
            requestLayout();
            if (syncListener != null) {
                syncListener.run();
            }
            return;
        }
        // The value runs from 1 to 0 over 150 ms and each view's translation is start x value.
        // Example: start -120 is -60 halfway and 0 at the end.
        final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (scrollAnimator != animation) {
                    return;
                }
                float f = (float) animation.getAnimatedValue();
                for (int i = 0; i < views.length; i++) {
                    if (views[i] != null) {
                        views[i].setTranslationY(starts[i] * f);
                    }
                }
                if (barListener != null) {
                    // barListener gets this animation, whose value goes from 1 to 0.
                    barListener.onAnimationUpdate(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (scrollAnimator != animation) {
                    return;
                }
                scrollAnimator = null;
                requestLayout();
                if (syncListener != null) {
                    syncListener.run();
                }
            }
        });
        scrollAnimator = animator;
        animator.start();
    }

    // the page being swiped away has moved to x; a shade follows its edge
    public final void setSwipeX(float x, boolean rtl) {
        // swipeX 0 means no shade; resetSwipe returns to it.
        swipeX = x;
        swipeRtl = rtl;
        if (swipePaint == null) {
            swipePaint = new Paint();
        }
        invalidate();
    }

    public final void resetSwipe() {
        if (swipeX == 0) {
            return;
        }
        swipeX = 0;
        invalidate();
    }

    // a picture drawn over the page in rect (the whole view when rect is null); null clears it
    public final void setCover(Bitmap bitmap, Rect rect) {
        coverBitmap = bitmap;
        coverRect = rect;
        invalidate();
    }

    /**
     * Captures view as it is now, shows the picture as the cover, then tells the listener.
     */
    public final void startCapture(final View view, final MyCaptureListener listener) {
        // With nothing to capture the listener runs at once, inside this call.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            if (listener != null) {
                listener.onCaptured();
            }
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] loc = new int[2];
        int[] own = new int[2];
        view.getLocationInWindow(loc);
        getLocationInWindow(own);
        // The view's position relative to this layout, so the cover lands exactly over the view.
        int left = loc[0] - own[0];
        int top = loc[1] - own[1];
        setCover(bitmap, new Rect(left, top, left + view.getWidth(), top + view.getHeight()));
        // The listener runs in a later message, after setCover has asked for a redraw.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCaptured();
                }
            }
        });
    }

    public final void moveIcon(int left, int top) {
        // Keeps the icon inside the layout; when the icon is larger than the layout, max puts it
        // at 0.
        iconLeft = Math.max(0, Math.min(left, coordWidth - iconWidth));
        iconTop = Math.max(0, Math.min(top, coordHeight - iconHeight));
        invalidate();
    }

    // the dragged up button is let go: its place is the third of the width it is in
    public final void dropIcon() {
        int center = iconLeft + iconWidth / 2;
        // Integer thirds. Example: width 900 gives 1 for a centre below 300, 3 above 600,
        // otherwise 2.
        int code = center < coordWidth / 3 ? 1 : center > coordWidth * 2 / 3 ? 3 : 2;
        // Cleared before the listener runs, so a redraw it triggers no longer draws the icon.
        upIcon = null;
        fillPaint = null;
        linePaint = null;
        invalidate();
        if (moveListener != null) {
            moveListener.onSeek(code);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Recorded for every event, before any branch.
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        // While the icon is dragged, every event is consumed here and the children see none.
        if (upIcon != null) {
            if (action == MotionEvent.ACTION_MOVE) {
                moveIcon(touchX + diffX, touchY + diffY);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dropIcon();
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no scroll state.
            scrollState = 0;
        }
        if (touchListener != null && touchListener.onTouch(ev.getX(), ev.getY(), action)) {
            // A nested scroll already under way is marked as taken by the swipe, so isScrolling
            // turns false.
            if (scrollState == 1) {
                scrollState = 2;
            }
            // Children get a cancel copy instead of the event, so they drop their own gesture; the
            // copy is recycled after use.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        isNestScroll = true;
        // State 2 is kept so a gesture taken by the swipe is not reported as scrolling again.
        if (scrollState != 2) {
            scrollState = 1;
        }
        return super.onStartNestedScroll(child, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        super.onStopNestedScroll(target, type);
        isNestScroll = false;
        scrollState = 0;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for the clamps in moveIcon and the thirds in dropIcon.
        coordWidth = w;
        coordHeight = h;
        if (layoutListener != null) {
            layoutListener.onSizeChanged(this, w, h);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so cover, shade and icon lie over the page in that order.
        super.dispatchDraw(canvas);
        // Drawing a recycled bitmap throws, so such a cover is skipped.
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            if (coverRect != null) {
                canvas.drawBitmap(coverBitmap, null, coverRect, null);
            } else {
                canvas.drawBitmap(coverBitmap, 0, 0, null);
            }
        }
        if (swipeX != 0 && swipePaint != null) {
            int width = getWidth();
            float ratio = Math.min(1f, Math.abs(swipeX) / Math.max(1, width));
            // Black with alpha falling from 0x60 at no swipe to 0 at the full width. Example:
            // width 1000, swipeX 250 gives ratio 0.25 and alpha 72.
            swipePaint.setColor(((int) (0x60 * (1f - ratio)) << 24));
            // A positive swipeX is the edge's x; a negative one is counted back from the right
            // edge.
            float edge = swipeX > 0 ? swipeX : width + swipeX;
            if ((swipeX > 0) != swipeRtl) {
                canvas.drawRect(0, 0, edge, getHeight(), swipePaint);
            } else {
                canvas.drawRect(edge, 0, width, getHeight(), swipePaint);
            }
        }
        if (upIcon != null) {
            float cx = iconLeft + iconWidth / 2f;
            float cy = iconTop + iconHeight / 2f;
            if (fillPaint != null) {
                canvas.drawCircle(cx, cy, upRadius, fillPaint);
            }
            if (linePaint != null) {
                canvas.drawCircle(cx, cy, upRadius, linePaint);
            }
            // Without an intrinsic size the icon takes half the button's size, centred on the
            // circle.
            int w = upIcon.getIntrinsicWidth() > 0 ? upIcon.getIntrinsicWidth() : iconWidth / 2;
            int h = upIcon.getIntrinsicHeight() > 0 ? upIcon.getIntrinsicHeight() : iconHeight / 2;
            int left = Math.round(cx - w / 2f);
            int top = Math.round(cy - h / 2f);
            upIcon.setBounds(left, top, left + w, top + h);
            upIcon.draw(canvas);
        }
    }
}
