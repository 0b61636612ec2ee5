package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin horizontal progress bar. It shows a set value (setMax/setProgress), or, after
 * startProgress, creeps forward by itself while its listener reports the work running, then runs
 * to the end, hides and calls onDone.
 */
public class MyProgressBar extends View {
    public static final int DEF_COLOR = 0xFF2196F3;

    public interface MyProgressListener {
        // called once the bar has run to the end
        void onDone();

        // the least value the bar shows, in percent
        int getProgress();

        // the bar keeps creeping while this is true
        boolean isRunning();
    }

    public Paint paint;
    public Paint backPaint;
    public int progressColor = DEF_COLOR;
    public int drawColor = DEF_COLOR;
    public int max = 100;
    public float percent;
    public int increase = 1;
    public boolean isRunning;
    public boolean isDone = true;
    public boolean skipDraw;
    public MyProgressListener listener;
    public Runnable stepRunnable;

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(drawColor);
    }

    public final void setColors(int color, int backColor) {
        progressColor = color;
        drawColor = color;
        if (paint != null) {
            paint.setColor(color);
        }
        // A backColor of 0 means no background is drawn.
        if (backColor == 0) {
            backPaint = null;
        } else {
            if (backPaint == null) {
                backPaint = new Paint();
                backPaint.setStyle(Paint.Style.FILL);
            }
            backPaint.setColor(backColor);
        }
        invalidate();
    }

    public final void setMax(int max) {
        // max is at least 1, so setProgress(int) never divides by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public final void setProgress(int value) {
        // Example: with max 200, a value of 50 is 25%.
        setProgress(value * 100f / max);
    }

    public final void setProgress(float percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public final float getProgress() {
        return percent;
    }

    // the step, in percent per frame, of the final run to the end
    public final void setIncrease(int increase) {
        this.increase = Math.max(1, increase);
    }

    /**
     * This hides the bar's drawing without changing its visibility or its progress.
     */
    public final void setSkipDraw(boolean skip) {
        if (skipDraw == skip) {
            return;
        }
        skipDraw = skip;
        invalidate();
    }

    /**
     * Starts the self-running bar from 0 (or the listener's value). While the listener reports
     * running, the bar approaches 90% with shrinking steps; afterwards it runs to 100% by
     * `increase` per frame.
     */
    public final void startProgress(boolean show, int increase, MyProgressListener listener) {
        stop();
        this.listener = listener;
        this.increase = Math.max(1, increase);
        // The bar starts at the listener's current value, never below 0.
        percent = listener == null ? 0 : Math.max(0, listener.getProgress());
        isRunning = true;
        isDone = false;
        skipDraw = false;
        if (show) {
            setVisibility(View.VISIBLE);
        }
        stepRunnable = new Runnable() {
            @Override
            public void run() {
                // stop() and a new startProgress replace stepRunnable, so a step already posted by
                // the old one does nothing.
                if (stepRunnable != this) {
                    return;
                }
                step();
            }
        };
        postOnAnimation(stepRunnable);
    }

    public final void step() {
        MyProgressListener listener = this.listener;
        boolean running = listener != null && listener.isRunning();
        if (running) {
            int least = listener.getProgress();
            // The listener's value lifts the bar, capped at 100. At 100 the bar finishes even
            // while the listener is still running.
            if (percent < least) {
                percent = Math.min(least, 100);
            }
            if (percent < 90) {
                // Each step covers a sixtieth of the gap to 90: 1.5 from 0, 0.5 from 60. So the
                // bar nears 90 but never reaches it on its own.
                percent += (90 - percent) / 60f;
            }
        } else {
            // Once the work ends, the bar runs to the end: with increase 1 it goes from 90 to 100
            // in 10 frames.
            percent += increase;
        }
        invalidate();
        // All state is cleared before onDone, so onDone may call startProgress again without it
        // being undone afterwards.
        if (percent >= 100) {
            percent = 100;
            isRunning = false;
            isDone = true;
            stepRunnable = null;
            this.listener = null;
            // The bar is hidden even if startProgress was called with show false.
            setVisibility(View.GONE);
            if (listener != null) {
                listener.onDone();
            }
            return;
        }
        postOnAnimation(stepRunnable);
    }

    public final void stop() {
        if (stepRunnable != null) {
            removeCallbacks(stepRunnable);
            stepRunnable = null;
        }
        isRunning = false;
    }

    public void release() {
        stop();
        listener = null;
        paint = null;
        backPaint = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (skipDraw || paint == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (backPaint != null) {
            canvas.drawRect(0, 0, w, h, backPaint);
        }
        float right = w * percent / 100f;
        // In right-to-left layouts the bar fills from the right edge.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            canvas.drawRect(w - right, 0, w, h, paint);
        } else {
            canvas.drawRect(0, 0, right, h, paint);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching stops the bar without calling onDone, and isDone stays false.
        stop();
        super.onDetachedFromWindow();
    }
}
