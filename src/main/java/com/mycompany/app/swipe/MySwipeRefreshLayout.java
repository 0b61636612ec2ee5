package com.mycompany.app.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainApp;

/**
 * The pull-to-refresh overlay above the page. The page's touch code reports the pull
 * (handleSwipe); a round spinner comes down from the top with it, turning as it goes. Let go past
 * the trigger distance it stays and spins and the listener refreshes; stopRefresh puts it away.
 */
public class MySwipeRefreshLayout extends FrameLayout {
    public static final int ANIM_TIME = 200;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public OnRefreshListener refreshListener;
    public float pullY;
    public float triggerY;
    public float circleSize;
    public boolean refreshing;
    public float angle;
    public Paint circlePaint;
    public Paint arcPaint;
    public RectF arcRect = new RectF();
    public ValueAnimator startAnim;
    public ValueAnimator scaleAnim;
    public ValueAnimator scaleDownAnim;
    public ValueAnimator alphaStartAnim;
    public ValueAnimator alphaMaxAnim;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call once before use. Until then circlePaint is null, so updateColor, handleSwipe and onDraw
     * do nothing and the overlay never shows.
     */
    public final void initView() {
        // FrameLayout skips onDraw by default; without this line the spinner is never drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp. At density 2 the circle is 80 px across and a release triggers at 160
        // px.
        circleSize = 40 * density;
        triggerY = 80 * density;
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(3 * density);
        updateColor();
    }

    public final void setListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public final void updateColor() {
        if (circlePaint == null) {
            return;
        }
        // Only the circle follows dark mode; the arc keeps one color in both.
        circlePaint.setColor(MainApp.isDarkMode ? 0xFF303030 : 0xFFFAFAFA);
        arcPaint.setColor(0xFF2196F3);
        invalidate();
    }

    // the spinner at pull distance y (0 hides it)
    public final void setPullY(float y) {
        // While refreshing, the spinner is held at triggerY and pulls from the page are ignored.
        if (refreshing) {
            return;
        }
        pullY = Math.max(0, y);
        setVisibility(pullY > 0 ? View.VISIBLE : View.GONE);
        invalidate();
    }

    /**
     * The finger is at y after starting at startY; action is the motion action. Returns true
     * while the pull is taken here.
     */
    public final boolean handleSwipe(float startY, float y, int action) {
        // Nothing is taken before initView or during a refresh, so the page keeps the gesture.
        if (refreshing || circlePaint == null) {
            return false;
        }
        // The spinner moves half as far as the finger. A 320 px drag gives a pull of 160, which is
        // the trigger at density 2.
        float pull = (y - startY) / 2f;
        if (action == MotionEvent.ACTION_UP) {
            if (pull >= triggerY) {
                startRefresh();
            } else {
                resetSwipe();
            }
            // Returns true for a downward release, whether or not it refreshed, so the caller
            // treats the up as consumed.
            return pull > 0;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            resetSwipe();
            return false;
        }
        // Capped at 1.5 times the trigger so the spinner stops following a long drag.
        setPullY(Math.min(pull, triggerY * 1.5f));
        return pull > 0;
    }

    public final void startRefresh() {
        // Set before the slide so setPullY and resetSwipe leave it alone while it settles at
        // triggerY.
        refreshing = true;
        animateTo(triggerY, new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    public final void stopRefresh() {
        refreshing = false;
        // refreshing is cleared first; resetSwipe returns early while it is set.
        resetSwipe();
    }

    public final void resetSwipe() {
        if (refreshing) {
            return;
        }
        animateTo(0, null);
    }

    public final void animateTo(float target, final Runnable end) {
        // Only one slide runs at a time. A new target cancels the running one, which then starts
        // from wherever pullY is.
        if (startAnim != null) {
            startAnim.cancel();
        }
        final ValueAnimator anim = ValueAnimator.ofFloat(pullY, target);
        anim.setDuration(ANIM_TIME);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pullY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled animator still reports its end. This check keeps a replaced slide
                // from hiding the view or running its end action.
                if (startAnim != animation) {
                    return;
                }
                startAnim = null;
                if (pullY <= 0) {
                    setVisibility(View.GONE);
                }
                if (end != null) {
                    end.run();
                }
            }
        });
        startAnim = anim;
        // Made visible for the slide even from 0. It is hidden again at the end only if it slid
        // back to 0.
        setVisibility(View.VISIBLE);
        anim.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (circlePaint == null || pullY <= 0) {
            return;
        }
        float r = circleSize / 2f;
        float cx = getWidth() / 2f;
        // The circle hangs with its bottom edge at pullY, so it rises in from above the top.
        float cy = pullY - r;
        // Example: pullY 40 with trigger 80 gives progress 0.5, arc alpha 128, sweep 135° and
        // start 90°. Past the trigger, progress stays 1.
        float progress = Math.min(1f, pullY / triggerY);
        canvas.drawCircle(cx, cy, r, circlePaint);
        float ar = r * 0.55f;
        arcRect.set(cx - ar, cy - ar, cx + ar, cy + ar);
        // The arc never fades below 0.3, which is alpha 77.
        arcPaint.setAlpha(Math.round(255 * Math.max(0.3f, progress)));
        if (refreshing) {
            // Turns 10° per frame. The next frame is requested only while refreshing, so the spin
            // stops by itself.
            angle = (angle + 10) % 360;
            canvas.drawArc(arcRect, angle, 270, false, arcPaint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(arcRect, progress * 360 - 90, 270 * progress, false, arcPaint);
        }
    }
}
