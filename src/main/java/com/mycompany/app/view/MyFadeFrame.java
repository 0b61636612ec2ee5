/*
 * A FrameLayout that fades itself in and out by animating alpha with two ValueAnimators, and can
 * hide itself after a delay. show(true) and fadeOut() start animations whose length scales with
 * the remaining alpha distance. Progress is reported to a MyFadeListener, and the final visibility
 * is set through setOnlyVisibility, which skips the overridden setVisibility that would cancel
 * everything. A main-looper EventHandler delivers message 0 after showTime ms to start fadeOut
 * when autoHide is on and no finger is down, and touches restart that countdown. Starting either
 * animator cancels the other.
 */
package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mycompany.app.soulbrowser.R;

import java.lang.ref.WeakReference;

public class MyFadeFrame extends FrameLayout {

    /**
     * Holds the view only weakly, so a queued delayed message does not keep it reachable; once the
     * view is collected, the message does nothing.
     */
    public static class EventHandler extends Handler {

        public final WeakReference<MyFadeFrame> TargetView;

        public EventHandler(MyFadeFrame targetView) {
            super(Looper.getMainLooper());
            TargetView = new WeakReference<>(targetView);
        }

        @Override
        public final void handleMessage(Message msg) {
            MyFadeFrame mainView = TargetView.get();
            if (mainView == null) {
                return;
            }
            switch (msg.what) {
                // delayed auto hide
                case 0:
                    // The message may outlive the state it was scheduled for: autoHide may have
                    // been turned off since, or a finger may be down. In the touch case, releasing
                    // reschedules it.
                    if (!mainView.autoHide || mainView.touching) {
                        return;
                    }
                    mainView.fadeOut();
                    break;
            }
        }
    }

    /**
     * Each animator field is non-null only while that fade runs; end and cancel callbacks clear
     * it, and the callbacks check it to ignore late events.
     */
    public ValueAnimator mFadeInAnimator;
    public ValueAnimator mFadeOutAnimator;
    public EventHandler mEventHandler;
    public boolean touching;
    public MyFadeListener mListener;

    /**
     * Cleared by release() so that invalidate(), including calls from cancel callbacks, becomes a
     * no-op.
     */
    public boolean invalidateEnabled = true;
    /**
     * Milliseconds for a full 0-to-1 or 1-to-0 fade; partial fades get a proportional share.
     */
    public int animTime = 400;
    public int showTime = 3000;
    public boolean touchable = false;
    public boolean autoHide = false;
    /**
     * When set, a running fade-in makes fadeOut() return early, and with autoHide a running
     * fade-out makes show(true) return early.
     */
    public boolean blocking = false;
    /**
     * Chooses INVISIBLE rather than GONE as the state reached after a fade-out.
     */
    public boolean invisible = false;

    public MyFadeFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // Attributes are read by index (0 animTime, 1 autoHide, 2 blocking, 3 invisible, 4
            // showTime, 5 touchable), with field initializers as defaults.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyFadeView);
            animTime = typedArray.getInteger(0, animTime);
            showTime = typedArray.getInteger(4, showTime);
            touchable = typedArray.getBoolean(5, touchable);
            autoHide = typedArray.getBoolean(1, autoHide);
            blocking = typedArray.getBoolean(2, blocking);
            invisible = typedArray.getBoolean(3, invisible);
            typedArray.recycle();
        }
    }

    // changes visibility without cancelling animations or notifying the listener
    private void setOnlyVisibility(int visibility) {

        // Creates the handler lazily when autoHide is on, so later scheduling calls have a handler
        // to post to.
        if (mEventHandler == null && autoHide) {
            mEventHandler = new EventHandler(this);
        }

        // Calls the superclass directly to bypass the override, which would reset alpha to 1 and
        // cancel the animators.
        super.setVisibility(visibility);
    }

    public final void fadeOut() {
        // Any pending auto-hide is dropped first, even if the fade below is then skipped.
        if (mEventHandler != null) {
            mEventHandler.removeMessages(0);
        }
        // Does nothing if a fade-out is already running, or if blocking is set and a fade-in is
        // running.
        if (mFadeOutAnimator != null || (mFadeInAnimator != null && blocking)) {
            return;
        }
        // A view that is already INVISIBLE or GONE is left as it is.
        if (getVisibility() == View.VISIBLE) {
            touching = false;
            final float alpha = getAlpha();
            mFadeOutAnimator = ValueAnimator.ofFloat(alpha, 0f);
            // Duration is proportional to the alpha left to remove: at alpha 0.5 with animTime
            // 400, the fade lasts 200 ms.
            mFadeOutAnimator.setDuration((long) (alpha * animTime));
            mFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                public void onAnimationUpdate(ValueAnimator animation) {

                    if (mFadeOutAnimator == null) {
                        return;
                    }

                    float value = (float) animation.getAnimatedValue();
                    setAlpha(value);

                    if (mListener != null) {
                        mListener.onAlphaUpdated();
                    }
                }
            });

            mFadeOutAnimator.addListener(new Animator.AnimatorListener() {

                public void onAnimationStart(Animator animation) {

                    if (mListener != null) {
                        mListener.onShowChanged(false, true);
                    }
                }

                public void onAnimationEnd(Animator animation) {
                    // ValueAnimator calls onAnimationEnd after onAnimationCancel; cancel has
                    // already nulled the field, so a cancelled fade neither hides the view nor
                    // reports done.
                    if (mFadeOutAnimator == null) {
                        return;
                    }
                    mFadeOutAnimator = null;
                    // Alpha stays at 0 here; a later show(true) starts from 0 because the view is
                    // no longer visible.
                    applyVisibility(MyFadeFrame.this, invisible ? View.INVISIBLE : View.GONE);
                    if (mListener != null) {
                        mListener.onFadeDone(false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mFadeOutAnimator = null;
                    invalidate();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // Cancelling the fade-in also runs its cancel callback, which nulls the field and
            // invalidates.
            if (mFadeInAnimator != null) {
                mFadeInAnimator.cancel();
                mFadeInAnimator = null;
            }

            mFadeOutAnimator.start();
        }
    }

    /**
     * A view that is still fading in counts as showing; one that is fading out does not.
     */
    public final boolean isShowing() {
        return getVisibility() == View.VISIBLE && mFadeOutAnimator == null;
    }

    public void release() {
        // Disabled first, so the invalidate() calls made by the cancel callbacks below are
        // suppressed.
        invalidateEnabled = false;
        if (mFadeInAnimator != null) {
            mFadeInAnimator.cancel();
            mFadeInAnimator = null;
        }
        if (mFadeOutAnimator != null) {
            mFadeOutAnimator.cancel();
            mFadeOutAnimator = null;
        }
        mListener = null;
        if (mEventHandler != null) {
            mEventHandler.removeMessages(0);
            mEventHandler = null;
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {

        // Only a touchable view tracks touches. Down stops the countdown so the view stays while
        // touched, and up or cancel restarts the full showTime. The event is always passed on to
        // children.
        if (touchable) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touching = false;
                    if (mEventHandler != null) {
                        mEventHandler.removeMessages(0);
                        if (autoHide) {
                            mEventHandler.sendEmptyMessageDelayed(0, showTime);
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    if (mEventHandler != null) {
                        mEventHandler.removeMessages(0);
                    }
                    break;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    public static void applyVisibility(MyFadeFrame fadeView, int visibility) {
        fadeView.setOnlyVisibility(visibility);
    }

    public void setAnimTime(int animTime) {
        this.animTime = animTime;
    }

    public void setAutoHide(boolean autoHide) {

        // Repeating the current value returns early, so an already scheduled countdown is not
        // restarted.
        if (this.autoHide == autoHide) {
            return;
        }
        this.autoHide = autoHide;

        // Turning off drops the handler with its pending messages; it is recreated when needed.
        if (!autoHide) {
            if (mEventHandler != null) {
                mEventHandler.removeMessages(0);
                mEventHandler = null;
            }
            return;
        }

        if (mEventHandler == null) {
            mEventHandler = new EventHandler(this);
        }
        // Starts the countdown only if the view is currently shown; otherwise it begins once a
        // show completes.
        if (!isShowing()) {
            return;
        }
        mEventHandler.removeMessages(0);
        mEventHandler.sendEmptyMessageDelayed(0, showTime);
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setListener(MyFadeListener listener) {
        mListener = listener;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * A direct visibility change abandons any fade, restores full alpha and stops the countdown
     * without rescheduling it; show(false) reschedules afterwards.
     */
    @Override
    public void setVisibility(int visibility) {

        touching = false;
        if (mFadeInAnimator != null) {
            mFadeInAnimator.cancel();
            mFadeInAnimator = null;
        }
        if (mFadeOutAnimator != null) {
            mFadeOutAnimator.cancel();
            mFadeOutAnimator = null;
        }
        if (mEventHandler == null) {
            if (autoHide) {
                mEventHandler = new EventHandler(this);
            }
        } else {
            mEventHandler.removeMessages(0);
        }

        setAlpha(1f);
        // The listener hears only real changes, reported as not animated (second argument false).
        if (getVisibility() != visibility && mListener != null) {
            mListener.onShowChanged(visibility == View.VISIBLE, false);
        }
        super.setVisibility(visibility);
    }

    public final void show(boolean force) {

        if (mEventHandler != null) {
            mEventHandler.removeMessages(0);
        }

        // Non-forced show is immediate: full alpha at once, followed by a fresh auto-hide
        // countdown unless a finger is down.
        if (!force) {
            setVisibility(View.VISIBLE);
            if (mEventHandler != null && autoHide && !touching) {
                mEventHandler.sendEmptyMessageDelayed(0, showTime);
            }
            return;
        }

        // Skips if a fade-in is already running, or if a fade-out runs with both autoHide and
        // blocking set.
        if (mFadeInAnimator != null || (mFadeOutAnimator != null && autoHide && blocking)) {
            return;
        }

        // Already fully shown: only restarts the countdown.
        if (getVisibility() == View.VISIBLE && mFadeOutAnimator == null) {
            if (mEventHandler != null) {
                mEventHandler.removeMessages(0);
                if (autoHide && !touching) {
                    mEventHandler.sendEmptyMessageDelayed(0, showTime);
                }
            }
            return;
        }

        // A view still fading out is visible, so the fade-in continues from its alpha. Example:
        // interrupted at 0.25 with animTime 400, the fade-in lasts 400 × 0.75 = 300 ms.
        final float temp = getVisibility() == View.VISIBLE ? getAlpha() : 0;
        // Makes the view visible without the override, so its alpha is not forced to 1 before
        // animating.
        setOnlyVisibility(View.VISIBLE);

        mFadeInAnimator = ValueAnimator.ofFloat(temp, 1f);
        mFadeInAnimator.setDuration((long) (animTime * (1f - temp)));
        mFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {

                if (mFadeInAnimator == null) {
                    return;
                }

                float value = (float) animation.getAnimatedValue();
                setAlpha(value);

                if (mListener != null) {
                    mListener.onAlphaUpdated();
                }
            }
        });

        mFadeInAnimator.addListener(new Animator.AnimatorListener() {

            public void onAnimationStart(Animator animation) {

                if (mListener != null) {
                    mListener.onShowChanged(true, true);
                }
            }

            public void onAnimationEnd(Animator animation) {
                if (mFadeInAnimator == null) {
                    return;
                }
                mFadeInAnimator = null;
                applyVisibility(MyFadeFrame.this, View.VISIBLE);
                if (mListener != null) {
                    mListener.onFadeDone(true);
                }
                // The countdown starts only once the view is fully opaque.
                if (mEventHandler != null) {
                    mEventHandler.removeMessages(0);
                    if (autoHide && !touching) {
                        mEventHandler.sendEmptyMessageDelayed(0, showTime);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mFadeInAnimator = null;
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The fade-out's cancel callback only nulls its field, so the view stays VISIBLE for the
        // fade-in.
        if (mFadeOutAnimator != null) {
            mFadeOutAnimator.cancel();
            mFadeOutAnimator = null;
        }
        mFadeInAnimator.start();
    }

    public final void showOrFade(boolean show) {
        if (show) {
            show(true);
        } else {
            fadeOut();
        }
    }

    @Override
    public final void invalidate() {
        if (!invalidateEnabled) {
            return;
        }
        super.invalidate();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (mFadeInAnimator != null) {
            mFadeInAnimator.cancel();
            mFadeInAnimator = null;
        }
        if (mFadeOutAnimator != null) {
            mFadeOutAnimator.cancel();
            mFadeOutAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
