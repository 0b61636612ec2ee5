/*
 * Draws a filled circle behind the image and turns touches into click and long-press events, with
 * the circle scaling as it is pressed and released. Each touch goes to onTouchEvent, which sets
 * the pressed flag, starts the press animator and feeds a gesture detector that fires the
 * long-click listener. On release it calls the click listener unless a long press already fired,
 * then starts the release animator. onDraw reads the shared pressScale, pressed flag and animator
 * fields to choose what to draw. show and hide switch visibility with optional scale animations,
 * and AnimListener reports when the scale-down one ends.
 */
package com.mycompany.app.floating;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

public class FloatingImage extends ImageView {
    public static final int ZERO = 0;
    /**
     * When false, both invalidate and onDraw return early, so the view neither asks for nor
     * performs any redraw, the image included.
     */
    public boolean drawEnabled = true;

    public Paint paint;
    /**
     * The initial color is not transparent, so the constructor always creates the paint;
     * setBgColor with Color.TRANSPARENT drops it, which removes the circle and the press
     * animations and makes onTouchEvent consume touches without ever calling the click listener.
     */
    public int bgColor = -5854742;
    /**
     * The radius of the resting circle; when the attribute or resource gives 0, hasNormRadius
     * stays false and onSizeChanged sets the radius to half the width.
     */
    public float normRadius;
    public float preRadius;
    public boolean hasNormRadius;
    public boolean hasPreRadius;
    public float centerX;
    public float centerY;
    public boolean pressed;
    public GestureDetector gestureDetector;
    public OnClickListener clickListener;
    public OnLongClickListener longClickListener;
    public boolean longPressed;

    public Animation scaleUpAnim;
    public Animation scaleDownAnim;
    public ValueAnimator pressAnimator;
    public ValueAnimator releaseAnimator;
    /**
     * The scale applied to the pressed circle around the center: the press animator moves it from
     * 0.8 to 1.0, and the release animator moves it from its current value back to 0.8.
     */
    public float pressScale;
    public AnimListener animListener;
    public ValueAnimator auxAnimator1;
    public ValueAnimator auxAnimator2;

    public FloatingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // A missing attribute reads as 0, which the checks below treat as unset.
            TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.MyButton);
            normRadius = typeArray.getDimensionPixelSize(3, 0);
            preRadius = typeArray.getDimensionPixelSize(7, 0);
            typeArray.recycle();
        } else {
            normRadius = getResources().getDimensionPixelSize(R.dimen.fab_menu_nor_radius);
            preRadius = getResources().getDimensionPixelSize(R.dimen.fab_menu_pre_radius);
        }
        if (Float.compare(normRadius, 0) != 0) hasNormRadius = true;
        if (Float.compare(preRadius, 0) != 0) hasPreRadius = true;

        if (bgColor != Color.TRANSPARENT) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
        }

        // This detector handles only long presses; setting longPressed here makes the next
        // ACTION_UP skip the click.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener == null) return;
                longPressed = true;
                longClickListener.onLongClick(FloatingImage.this);
            }
        });

        scaleUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fab_scale_up);
        scaleDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fab_scale_down);
        // Only the scale-down animation notifies animListener, so a caller learns when an animated
        // hide has finished.
        scaleDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animListener != null)
                    animListener.onAnimEnd();
            }
        });
    }

    /**
     * Stops every animation; the animators are nulled, while the scale animations are kept for
     * show and hide, which use them directly after the view is attached again.
     */
    public final void cancelAnimations() {
        if (pressAnimator != null) {
            pressAnimator.cancel();
            pressAnimator = null;
        }
        if (releaseAnimator != null) {
            releaseAnimator.cancel();
            releaseAnimator = null;
        }
        if (scaleUpAnim != null) {
            scaleUpAnim.cancel();
        }
        if (scaleDownAnim != null) {
            scaleDownAnim.cancel();
        }
        if (auxAnimator1 != null) {
            auxAnimator1.cancel();
            auxAnimator1 = null;
        }
        if (auxAnimator2 != null) {
            auxAnimator2.cancel();
            auxAnimator2 = null;
        }
    }

    /**
     * Clears the press state at once, with no release animation; cancelling an animator also runs
     * its cancel callback, which clears the field and invalidates again. It is called when the
     * view becomes unclickable, disabled or not visible, and on any setPressed call.
     */
    public final void resetPress() {
        longPressed = false;
        boolean upView = false;
        if (pressed) {
            pressed = false;
            upView = true;
        }
        if (pressAnimator != null) {
            pressAnimator.cancel();
            pressAnimator = null;
            upView = true;
        }
        if (releaseAnimator != null) {
            releaseAnimator.cancel();
            releaseAnimator = null;
            upView = true;
        }
        if (upView) invalidate();
    }

    public final void hide(boolean anim) {
        // Going through super skips this class's setVisibility override and its resetPress; a view
        // that is already hidden is left alone, so repeated calls do not restart the animation.
        if (super.getVisibility() == VISIBLE) {
            super.setVisibility(INVISIBLE);
            if (anim) {
                scaleUpAnim.cancel();
                startAnimation(scaleDownAnim);
            }
        }
    }

    public final void show(boolean anim) {
        // Like hide, this uses super to skip resetPress and does nothing if the view is already
        // visible.
        if (super.getVisibility() != VISIBLE) {
            super.setVisibility(VISIBLE);
            if (anim) {
                scaleDownAnim.cancel();
                startAnimation(scaleUpAnim);
            }
        }
    }

    /**
     * Does nothing when there is no paint, when a release is already running, or when the scale is
     * already at 0.8 or below.
     */
    public final void animateRelease() {
        if (paint == null) return;
        if (releaseAnimator != null) return;
        // Example: a touch released halfway through the press, with pressScale at 0.9, animates
        // from 0.9 down to 0.8 over 200 ms.
        if (pressScale <= 0.8f) return;
        releaseAnimator = ValueAnimator.ofFloat(pressScale, 0.8f);
        releaseAnimator.setDuration(200);
        // Below API 22 the animator keeps its default interpolator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            releaseAnimator.setInterpolator(new AccelerateInterpolator());
        }
        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (paint == null) return;
                pressScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        releaseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field on both end and cancel lets the next release start, and lets
                // onDraw go back to the resting circle once no animator runs and the view is not
                // pressed.
                releaseAnimator = null;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                releaseAnimator = null;
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Cancelling the press animator stops both animators from writing pressScale at the same
        // time, and its cancel callback clears pressAnimator.
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        releaseAnimator.start();
    }

    @Override
    public final void invalidate() {
        if (!drawEnabled) return;
        super.invalidate();
    }

    @ViewDebug.ExportedProperty
    @Override
    public final boolean isPressed() {
        // Reports pressed while this view's own touch flag is set, even when the framework's
        // pressed state is not.
        return pressed || super.isPressed();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stopping the animators first keeps their callbacks from updating a view that has left
        // its window.
        cancelAnimations();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!drawEnabled) return;
        if (paint == null) return;
        // Three cases: idle and not pressed draws only the resting circle; while an animator runs
        // it draws the resting circle plus the scaled pressed circle; pressed with no animator
        // draws only the pressed circle, at the last pressScale (1.0 once the press animation is
        // done).
        boolean isAnimating = pressAnimator != null || releaseAnimator != null;
        if (!pressed && !isAnimating) {
            canvas.drawCircle(centerX, centerY, normRadius, paint);
        } else {
            if (isAnimating) {
                canvas.drawCircle(centerX, centerY, normRadius, paint);
            }
            // save and restore limit the scaling to the pressed circle, so the image drawn by
            // super.onDraw is not scaled.
            canvas.save();
            canvas.scale(pressScale, pressScale, centerX, centerY);
            canvas.drawCircle(centerX, centerY, preRadius, paint);
            canvas.restore();
        }
        canvas.rotate(0, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Example: a 112 by 112 view gets its center at (56, 56), and any unset radius becomes 56,
        // so the circle fills the width.
        centerX = w / 2f;
        centerY = h / 2f;
        if (!hasNormRadius) normRadius = centerX;
        if (!hasPreRadius) preRadius = centerX;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so it can reach other handlers, and any
        // leftover press state is cleared.
        if (clickListener == null) {
            pressed = false;
            longPressed = false;
            return false;
        }
        // The event is consumed without press feedback, but the gesture detector still sees it, so
        // a long-click listener can still fire.
        if (!isEnabled() || !isClickable() || paint == null) {
            pressed = false;
            longPressed = false;
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A second ACTION_DOWN while a press animation runs keeps that animation.
                // pressScale is set to 0.8 first so the first frame draws the small circle.
                if (paint != null && pressAnimator == null) {
                    pressScale = 0.8f;
                    pressAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);
                    pressAnimator.setDuration(200);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        pressAnimator.setInterpolator(new DecelerateInterpolator());
                    }
                    pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (paint == null) return;
                            pressScale = (float) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
                    pressAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            pressAnimator = null;
                            invalidate();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            pressAnimator = null;
                            invalidate();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    // Stops a running release so the two animators do not both write pressScale.
                    if (releaseAnimator != null) {
                        releaseAnimator.cancel();
                    }
                    pressAnimator.start();
                }
                pressed = true;
                longPressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    // When MainUtil.isTouchInView, given the raw screen point and
                    // MainApp.BAR_MARGIN, reports the touch as outside, the press ends; because
                    // pressed is now false, the later ACTION_UP fires no click.
                    if (!MainUtil.isTouchInView(this, (int) event.getRawX(), (int) event.getRawY(), MainApp.BAR_MARGIN)) {
                        animateRelease();
                        pressed = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                animateRelease();
                pressed = false;
                longPressed = false;
                break;
            case MotionEvent.ACTION_UP:
                // A click fires only if the finger stayed in range and no long press fired during
                // this touch.
                if (pressed && !longPressed) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                animateRelease();
                pressed = false;
                longPressed = false;
                break;
        }
        // Feeding the detector after the switch means ACTION_DOWN has already reset longPressed
        // before the detector starts timing a long press. Returning true keeps the rest of the
        // touch coming to this view.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    public void setAnimListener(AnimListener listener) {
        animListener = listener;
    }

    /**
     * A new paint is made only when the color changes, so setting the same color neither allocates
     * nor redraws.
     */
    public void setBgColor(int color) {
        boolean redraw = false;
        if (bgColor != color) {
            redraw = true;
            bgColor = color;
            if (bgColor != Color.TRANSPARENT) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(bgColor);
            } else {
                paint = null;
            }
        }
        if (redraw) invalidate();
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if (!clickable) {
            resetPress();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled view is drawn at half opacity.
        setAlpha(enabled ? 1.0f : 0.5f);
        if (!enabled) {
            resetPress();
        }
    }

    public void setIcon(int id) {
        setImageResource(id);
        // A zero resource id, like a null drawable below, makes the view unclickable, which also
        // clears any press through the setClickable override.
        setClickable(id != ZERO);
    }

    public void setIcon(Drawable drawable) {
        setImageDrawable(drawable);
        setClickable(drawable != null);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        clickListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        longClickListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Any call, true or false, clears this view's own press state and animators, so the drawn
        // press circle follows only its own touch handling.
        super.setPressed(pressed);
        resetPress();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            resetPress();
        }
    }

    public interface AnimListener {
        void onAnimEnd();
    }
}
