/*
 * A RelativeLayout that shows and hides itself by animating its alpha, with an optional timer that
 * hides it after a delay. fadeIn and fadeOut each build a ValueAnimator and store it in a field.
 * That field is non-null only while its fade runs, and every callback checks it, so an animator
 * that was cancelled or replaced stops touching the view. An EventHandler on the main looper posts
 * message 0 after showTime; when it fires and no touch is in progress, it calls fadeOut. The
 * public setVisibility is a hard reset, while setOnlyVisibility changes visibility in the middle
 * of a fade without cancelling it.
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
import android.widget.RelativeLayout;

import com.mycompany.app.soulbrowser.R;

import java.lang.ref.WeakReference;

public class MyFadeRelative extends RelativeLayout {
    /**
     * Set to false by release so that later invalidate calls, including those from animator cancel
     * callbacks, stop redrawing.
     */
    public boolean enabled = true;
    public MyFadeListener listener;

    /**
     * Non-null only while a fade-in runs; the update and end callbacks compare against it to
     * ignore stale animators.
     */
    public ValueAnimator fadeInAnimator;
    public ValueAnimator fadeOutAnimator;
    /**
     * Duration in milliseconds of a fade across the whole 0 to 1 alpha range; a partial fade is
     * scaled by the alpha it has left to cover.
     */
    public int animTime = 400;

    public EventHandler eventHandler;
    public int showTime = 3000;
    /**
     * True from ACTION_DOWN until the next up or cancel, but only when touchable; while it is set,
     * an auto-hide that fires does not fade out.
     */
    public boolean touching;

    public boolean touchable = false;
    public boolean autoHide = false;
    /**
     * When set, a running fade resists an opposite fade: fadeOut yields unless forced, and fadeIn
     * yields only if autoHide is also on.
     */
    public boolean blocking = false;
    /**
     * Selects INVISIBLE rather than GONE as the hidden state.
     */
    public boolean invisible = false;
    public MyFadeLinear.MyVisibleListener visibleListener;

    /**
     * Attributes missing from the MyFadeView styleable keep the field defaults above.
     */
    public MyFadeRelative(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyFadeView);
            animTime = ta.getInteger(R.styleable.MyFadeView_animTime, animTime);
            showTime = ta.getInteger(R.styleable.MyFadeView_showTime, showTime);
            touchable = ta.getBoolean(R.styleable.MyFadeView_touchable, touchable);
            autoHide = ta.getBoolean(R.styleable.MyFadeView_autoHide, autoHide);
            blocking = ta.getBoolean(R.styleable.MyFadeView_blocking, blocking);
            invisible = ta.getBoolean(R.styleable.MyFadeView_invisible, invisible);
            ta.recycle();
        }

        // The handler exists only while autoHide is on, so setAutoHide(true) has to create it
        // later.
        if (autoHide) {
            eventHandler = new EventHandler(this);
        }
    }

    /**
     * enabled is cleared first so that the cancel calls below, which reach onAnimationCancel and
     * its invalidate, do not redraw a released view.
     */
    public void release() {
        enabled = false;
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        listener = null;
        visibleListener = null;
        if (eventHandler != null) {
            eventHandler.removeMessages(0);
            eventHandler = null;
        }
    }

    @Override
    public final void invalidate() {
        if (!enabled) {
            return;
        }
        super.invalidate();
    }

    public void setAnimTime(int time) {
        animTime = time;
    }

    public void setShowTime(int time) {
        showTime = time;
    }

    public void setListener(MyFadeListener listener) {
        this.listener = listener;
    }

    /**
     * A fade-in that is still running counts as fully shown; only a running fade-out or a
     * non-VISIBLE state does not.
     */
    public final boolean isFullyShown() {
        return (getVisibility() == VISIBLE && fadeOutAnimator == null);
    }

    public final boolean isHiding() {
        return (getVisibility() != VISIBLE || fadeOutAnimator != null);
    }

    /**
     * Turning auto-hide off drops the handler together with any pending hide. Turning it on starts
     * the countdown only if the view is shown and not already fading out.
     */
    public void setAutoHide(boolean set) {
        if (autoHide == set) {
            return;
        }
        autoHide = set;
        if (!set) {
            if (eventHandler != null) {
                eventHandler.removeMessages(0);
                eventHandler = null;
            }
            return;
        }
        if (eventHandler == null) {
            eventHandler = new EventHandler(this);
        }
        if (isHiding()) {
            return;
        }
        eventHandler.removeMessages(0);
        eventHandler.sendEmptyMessageDelayed(0, showTime);
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void setTouchable(boolean bool) {
        touchable = bool;
    }

    public void setInvisible(boolean set) {
        invisible = set;
    }

    public void setVisibleListener(MyFadeLinear.MyVisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    /**
     * Cancelling here stops callbacks from driving alpha on a detached view; the cancel callbacks
     * also null these fields.
     */
    @Override
    public final void onDetachedFromWindow() {
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibleListener != null) {
            visibleListener.onVisible();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Layouts that are not touchable skip the timer bookkeeping; in every case the event still
        // goes on to super, so children receive it.
        if (!touchable) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (eventHandler != null) {
                    // Removing the pending hide while the finger is down keeps the view from
                    // fading out under it.
                    eventHandler.removeMessages(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                restartHideTimer();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setVisibility(int visibility) {
        touching = false;
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        if (eventHandler != null) {
            eventHandler.removeMessages(0);
        }
        setAlpha(1f);
        if (getVisibility() != visibility) {
            if (listener != null) {
                listener.onShowChanged(visibility == VISIBLE, false);
            }
        }
        super.setVisibility(visibility);
    }

    // Changes visibility without cancelling animations or notifying the listener.
    private void setOnlyVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public final void fadeIn(boolean anim) {
        if (eventHandler != null) {
            eventHandler.removeMessages(0);
        }
        // The instant path goes through setVisibility, which resets alpha and cancels any fade,
        // and then restarts the countdown itself.
        if (!anim) {
            setVisibility(VISIBLE);
            if (eventHandler != null && autoHide && !touching) {
                eventHandler.sendEmptyMessageDelayed(0, showTime);
            }
            return;
        }
        if (fadeInAnimator != null) {
            return;
        }
        // Under blocking, a running auto-hide fade-out is left to finish.
        if (fadeOutAnimator != null && autoHide && blocking) {
            return;
        }
        // When the view is already shown with no fade-out running, only the hide countdown is
        // refreshed.
        if (getVisibility() == VISIBLE && fadeOutAnimator == null) {
            if (eventHandler != null) {
                eventHandler.removeMessages(0);
                if (autoHide && !touching) {
                    eventHandler.sendEmptyMessageDelayed(0, showTime);
                }
            }
            return;
        }
        // Resuming from a cancelled fade-out at alpha 0.4 gives start 0.4, delta 0.6 and a
        // duration of 400 * 0.6 = 240 ms. From a hidden state it starts at 0 and takes the full
        // 400 ms.
        final float startAlpha = getVisibility() == VISIBLE ? getAlpha() : 0f;
        final float deltaAlpha = 1f - startAlpha;
        // Uses the private setter so that the hard reset in setVisibility does not cancel the fade
        // being set up or fire a non-animated listener event.
        setOnlyVisibility(VISIBLE);
        fadeInAnimator = ValueAnimator.ofFloat(startAlpha, 1f);
        fadeInAnimator.setDuration((long) (animTime * deltaAlpha));
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (fadeInAnimator == null) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                setAlpha(value);
                if (listener != null) {
                    listener.onAlphaUpdated();
                }
            }
        });
        fadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onShowChanged(true, true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator calls onAnimationEnd after onAnimationCancel as well, and the
                // cancel handler has already nulled the field, so this check skips the completion
                // work for cancelled fades.
                if (fadeInAnimator == null) {
                    return;
                }
                fadeInAnimator = null;
                setOnlyVisibility(VISIBLE);
                if (listener != null) {
                    listener.onFadeDone(true);
                }
                if (eventHandler != null) {
                    eventHandler.removeMessages(0);
                    if (autoHide && !touching) {
                        eventHandler.sendEmptyMessageDelayed(0, showTime);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                fadeInAnimator = null;
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The opposite fade is dropped before starting, so at most one of the two animators is
        // live; its cancel callback runs against the already-null field.
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        fadeInAnimator.start();
    }

    /**
     * force lets a caller override blocking while a fade-in runs; the auto-hide handler always
     * passes false.
     */
    public final void fadeOut(boolean anim, boolean force) {
        if (eventHandler != null) {
            eventHandler.removeMessages(0);
        }
        if (!anim) {
            // The hard-reset path leaves alpha at 1 with the view hidden.
            setVisibility(invisible ? INVISIBLE : GONE);
            return;
        }
        if (fadeOutAnimator != null) {
            return;
        }
        if (fadeInAnimator != null && blocking && !force) {
            return;
        }
        if (getVisibility() != VISIBLE) {
            return;
        }
        // Clears touching so that a later fadeIn may schedule auto-hide again.
        touching = false;
        final float startAlpha = getAlpha();
        fadeOutAnimator = ValueAnimator.ofFloat(startAlpha, 0);
        // Duration is scaled by the alpha left to cover: from alpha 0.5 the fade takes 400 * 0.5 =
        // 200 ms.
        fadeOutAnimator.setDuration((long) (animTime * startAlpha));
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (fadeOutAnimator == null) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                setAlpha(value);
                if (listener != null) {
                    listener.onAlphaUpdated();
                }
            }
        });
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onShowChanged(false, true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (fadeOutAnimator == null) {
                    return;
                }
                fadeOutAnimator = null;
                // Alpha is left at 0 here; a later animated fadeIn starts from 0 anyway because
                // the view is then not VISIBLE.
                setOnlyVisibility(invisible ? INVISIBLE : GONE);
                if (listener != null) {
                    listener.onFadeDone(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                fadeOutAnimator = null;
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }
        fadeOutAnimator.start();
    }

    /**
     * Static, holding only a weak reference, so a pending delayed message does not keep the view
     * alive; it runs on the main looper because it changes the view.
     */
    public static class EventHandler extends Handler {
        public final WeakReference<MyFadeRelative> relativeRef;

        public EventHandler(MyFadeRelative relative) {
            super(Looper.getMainLooper());
            relativeRef = new WeakReference<>(relative);
        }

        @Override
        public final void handleMessage(Message msg) {
            MyFadeRelative relative = relativeRef.get();
            if (relative == null) {
                return;
            }
            // autoHide and touching are checked again when the message fires, since either may
            // have changed after it was posted.
            if (msg.what == 0 && relative.autoHide && !relative.touching) {
                relative.fadeOut(true, false);
            }
        }
    }

    /**
     * Called on touch up or cancel and usable by outside callers. It ends the touch state and
     * starts a fresh showTime countdown when auto-hide is on.
     */
    public final void restartHideTimer() {
        touching = false;
        if (eventHandler != null) {
            eventHandler.removeMessages(0);
            if (autoHide) {
                eventHandler.sendEmptyMessageDelayed(0, showTime);
            }
        }
    }
}
