/*
 * A bottom panel that slides into a parent layout, stays until 3 seconds pass with no touch after
 * it finishes sliding in, then slides out and removes itself. show() picks layout params by parent
 * type, hides any snackbar at or next to the insertion slot, adds itself, and posts the slide-in
 * so it runs once the view has been measured. EventHandler posts message 0 on the main looper;
 * handling it calls hide(), which animates translationY down by the view's height and then calls
 * dismiss() to detach and release everything. showAnimator and hideAnimator cancel each other, so
 * one slide can overtake the other.
 */
package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mycompany.app.main.MainApp;

import java.lang.ref.WeakReference;

public class MySnackbar extends RelativeLayout {

    public boolean isActive;
    public boolean isDarkMode;

    public ViewGroup parentView;
    public View anchorView;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is true, a delivered timer
     * message does not hide the snackbar.
     */
    public boolean isTouched;
    public int cornerRadius;
    public EventHandler eventHandler;
    public SnackHideListener hideListener;
    /**
     * Non-null only while its animation runs, because end and cancel both null it. The listeners
     * check the field first so late callbacks from a replaced or cancelled animator do nothing.
     */
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    public RectF strokeRect;
    public Paint strokePaint;

    public MySnackbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        isActive = true;
        cornerRadius = MainApp.snackRadius;
        strokeRect = new RectF();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFF757575);
        strokePaint.setStrokeWidth(1);
        eventHandler = new EventHandler(this);

        // Setting a listener makes the view clickable, so taps on the snackbar are consumed here
        // instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
            }
        });

        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (outline == null) {
                    return;
                }
                // extended below the view so only the top corners are rounded
                outline.setRoundRect(0, 0, getWidth(), getHeight() + cornerRadius, cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    public final void hide()
    {
        // A hide already in progress is left to finish, so repeated calls do not restart the
        // slide.
        if (hideAnimator != null) {
            return;
        }

        if (eventHandler != null) {
            // Drops the pending auto-hide message so the timer cannot start a second hide.
            eventHandler.removeMessages(0);
        }
        float yFrom;
        // The offset is measured relative to the anchor's translation, and each frame adds the
        // anchor's current translation back, so the snackbar follows an anchor that is itself
        // moving.
        if (anchorView != null) {
            yFrom = getTranslationY() - anchorView.getTranslationY();
        } else {
            yFrom = getTranslationY();
        }
        float yTo = getHeight();
        // The duration scales with the distance left: with height 200, a start at 0 gives 180 ms
        // and a start at 100 gives 90 ms.
        long duration = (long) ((yTo - yFrom) / yTo * 180f);
        // If the view is already at or below its hidden offset, or the duration works out to zero,
        // it skips the animation and dismisses at once.
        if (yFrom >= yTo || duration <= 0) {
            hideAnimator = null;
            setVisibility(View.GONE);
            dismiss();
            return;
        }

        hideAnimator = ValueAnimator.ofFloat(yFrom, yTo);
        hideAnimator.setDuration(duration);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (hideAnimator == null) {
                    return;
                }
                if (anchorView != null) {
                    float yPos = (float) animation.getAnimatedValue();
                    setTranslationY(yPos + anchorView.getTranslationY());
                } else {
                    setTranslationY((float) animation.getAnimatedValue());
                }
            }
        });
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // cancel() reports onAnimationCancel before onAnimationEnd, and the cancel handler
                // has already nulled the field, so a cancelled hide never reaches dismiss().
                if (hideAnimator == null) {
                    return;
                }
                hideAnimator = null;
                setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                hideAnimator = null;
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // A slide-in still running is stopped so the two animators do not both write translationY.
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        hideAnimator.start();
    }

    // hides a snackbar already placed at or just before the insert position
    public final void hidePrevious(int index)
    {
        // Index 0 or below means the new view goes on top, so the current last child is the one
        // checked.
        if (index <= 0) {
            int childCount = parentView.getChildCount();
            if (childCount > 0) {
                View topView = parentView.getChildAt(childCount - 1);
                if (topView instanceof MySnackbar) {
                    ((MySnackbar) topView).hide();
                }
            }
            return;
        }

        // Otherwise it checks the child now at the slot, which the insert will push up, and then
        // the one just below it. With 3 children and index 1, child 1 and then child 0 are
        // checked.
        if (index < parentView.getChildCount()) {
            View addedView = parentView.getChildAt(index);
            if (addedView instanceof MySnackbar) {
                ((MySnackbar) addedView).hide();
                return;
            }

            View prevView = parentView.getChildAt(index - 1);
            if (prevView instanceof MySnackbar) {
                ((MySnackbar) prevView).hide();
            }
        }
    }

    public final void dismiss()
    {
        // Clearing this turns dispatchDraw() and invalidate() into no-ops from here on.
        isActive = false;

        // The field is cleared after the call, so a later dismiss() does not notify the same
        // listener again.
        if (hideListener != null) {
            hideListener.onHide();
            hideListener = null;
        }
        if (eventHandler != null) {
            eventHandler.removeMessages(0);
            eventHandler = null;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        // When called from the hide animator's end callback this field is already null, so no
        // second cancel runs.
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        // Dropping these references means later size changes and draws skip the stroke.
        anchorView = null;
        strokeRect = null;
        strokePaint = null;

        if (parentView != null) {
            parentView.removeView(this);
            parentView = null;
        }
    }

    public final void show(int anchorId, View anchorView, ViewGroup parent)
    {
        // A snackbar that already has a parent is not added again.
        if (parent == null || parentView != null) {
            return;
        }
        parentView = parent;
        int topIndex;
        if (parent instanceof CoordinatorLayout) {
            // With an anchor id, the snackbar is inserted just below the anchor's slot in child
            // order and raised by the anchor's height, so it sits above the anchor and the anchor
            // draws on top of it.
            if (anchorId != 0) {
                CoordinatorLayout.LayoutParams params =
                        new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;

                topIndex = parentView.getChildCount() - 1;
                if (anchorView != null) {
                    // The search runs from the last child down and stops at index 1. If the anchor
                    // is not found, topIndex stays at the last child, so the snackbar goes just
                    // below the current top child.
                    for (int i = topIndex; i > 0; --i) {
                        View childView = parentView.getChildAt(i);
                        if (childView.equals(anchorView)) {
                            topIndex = i;
                            break;
                        }
                    }
                    this.anchorView = anchorView;
                    params.bottomMargin = anchorView.getHeight();
                    // Attaches a MyBehaviorSnack built from the context and anchor id to this
                    // view's layout params.
                    params.setBehavior(new MyBehaviorSnack(getContext(), anchorId));
                }
                // An empty parent gives -1 from getChildCount() - 1, and that is clamped to the
                // first slot.
                if (topIndex < 0) {
                    topIndex = 0;
                }
                hidePrevious(topIndex);
                parentView.addView(this, topIndex, params);
            } else {
                CoordinatorLayout.LayoutParams params =
                        new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                hidePrevious(0);
                parentView.addView(this, params);
            }
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            hidePrevious(0);
            parentView.addView(this, params);
        } else if (parent instanceof RelativeLayout) {
            if (anchorId != 0) {
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Here the anchor is followed through the RelativeLayout ABOVE rule instead of a
                // margin. The found anchor only picks the insert index and is not stored, so the
                // slides do not add its translation.
                params.addRule(RelativeLayout.ABOVE, anchorId);
                topIndex = parentView.getChildCount() - 1;
                if (anchorView != null) {
                    for (int i = topIndex; i > 0; --i) {
                        View childView = parentView.getChildAt(i);
                        if (childView.equals(anchorView)) {
                            topIndex = i;
                            break;
                        }
                    }
                }
                if (topIndex < 0) {
                    topIndex = 0;
                }
                hidePrevious(topIndex);
                parentView.addView(this, topIndex, params);
            } else {
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                hidePrevious(0);
                parentView.addView(this, params);
            }
        } else {
            return;
        }

        // Posting defers the slide-in until after layout so getHeight() returns the measured
        // height.
        post(new Runnable() {
            @Override
            public void run()
            {
                if (showAnimator != null) {
                    return;
                }

                if (eventHandler != null) {
                    eventHandler.removeMessages(0);
                }
                float yFrom = getHeight();
                float yTo = 0;
                // With no measured height there is nothing to slide, so only the 3-second
                // auto-hide timer is started.
                if (yFrom <= 0) {
                    showAnimator = null;
                    if (eventHandler != null) {
                        eventHandler.removeMessages(0);
                        eventHandler.sendEmptyMessageDelayed(0, 3000);
                    }
                    return;
                }

                // It slides from one full height below its resting place up to its laid-out
                // position in 250 ms.
                showAnimator = ValueAnimator.ofFloat(yFrom, yTo);
                showAnimator.setDuration(250);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (showAnimator == null) {
                            return;
                        }
                        // Visibility is restored on the first frame, in case an earlier hide left
                        // the view GONE.
                        if (getVisibility() != View.VISIBLE) {
                            setVisibility(View.VISIBLE);
                        }
                        if (MySnackbar.this.anchorView != null) {
                            float yPos = (float) animation.getAnimatedValue();
                            setTranslationY(yPos + MySnackbar.this.anchorView.getTranslationY());
                        } else {
                            setTranslationY((float) animation.getAnimatedValue());
                        }
                    }
                });
                showAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (showAnimator == null) {
                            return;
                        }
                        showAnimator = null;
                        if (eventHandler != null) {
                            eventHandler.removeMessages(0);
                            // The 3-second auto-hide countdown starts only after the slide-in
                            // finishes.
                            eventHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        showAnimator = null;
                        invalidate();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                // A running slide-out is cancelled; through its cancel callback this also stops it
                // from dismissing the view.
                if (hideAnimator != null) {
                    hideAnimator.cancel();
                    hideAnimator = null;
                }
                showAnimator.start();
            }
        });
    }

    @Override
    public final void dispatchDraw(Canvas canvas)
    {
        if (!isActive) {
            return;
        }
        // The background is filled before the children draw, dark gray in dark mode and white
        // otherwise, and the border is drawn after them so it stays on top.
        canvas.drawColor(isDarkMode ? 0xFF212121 : 0xFFFFFFFF);
        super.dispatchDraw(canvas);
        if (strokeRect != null && strokePaint != null) {
            canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event)
    {
        int action = event.getActionMasked();
        // A press pauses the auto-hide timer, and a release or cancel restarts the full 3 seconds.
        // Events are always passed on to super.
        if (action == MotionEvent.ACTION_DOWN) {
            isTouched = true;
            if (eventHandler != null) {
                eventHandler.removeMessages(0);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouched = false;
            if (eventHandler != null) {
                eventHandler.removeMessages(0);
                eventHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void invalidate()
    {
        // After dismiss(), redraw requests are ignored.
        if (!isActive) {
            return;
        }
        super.invalidate();
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (strokeRect != null) {
            // The border rectangle matches the outline, extended by cornerRadius below the bottom.
            // Its bottom edge falls outside the view, so only the top and sides show.
            strokeRect.set(0, 0, width, height + cornerRadius);
        }
    }

    public void setDarkMode(boolean darkMode)
    {
        isDarkMode = darkMode;
    }

    public void setListener(SnackHideListener listener)
    {
        hideListener = listener;
    }

    // each listener overrides the events it needs
    public interface SnackbarListener
    {
        default void onAction() {
        }

        default void onSubAction() {
        }

        default void onShown() {
        }

        default void onHidden() {
        }
    }

    public interface SnackHideListener
    {
        void onHide();
    }

    // hides the snackbar after a delay unless it is being touched
    public static class EventHandler extends Handler
    {
        /**
         * A weak reference lets a pending delayed message leave a dismissed snackbar free for
         * collection; handleMessage() then finds null and returns.
         */
        public final WeakReference<MySnackbar> snackbarRef;

        public EventHandler(MySnackbar handleView)
        {
            // It is bound to the main looper, so hide() runs on the UI thread whichever thread
            // built the view.
            super(Looper.getMainLooper());
            snackbarRef = new WeakReference<>(handleView);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            MySnackbar handleView = snackbarRef.get();
            if (handleView == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    // While a finger is down the message is dropped, and the ACTION_UP handling
                    // schedules a new one.
                    if (!handleView.isTouched) {
                        handleView.hide();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
