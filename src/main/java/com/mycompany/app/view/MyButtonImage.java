package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mycompany.app.soulbrowser.R;

/**
 * An icon button: draws a rounded background in its normal colour, or in the pressed colour while
 * pressed, an optional red notification dot, and can fade itself in and out.
 */
public class MyButtonImage extends ImageView {
    /**
     * Both times are in milliseconds.
     */
    public static final int FADE_TIME = 200;
    public static final int HIDE_DELAY = 3000;

    public Paint bgPaint;
    public Paint notiPaint;
    // outline round the background (width 0: none)
    public Paint linePaint;
    public RectF bgRect = new RectF();
    public int bgNorColor;
    public int bgPreColor;
    /**
     * -1 means the radius comes from half the shorter side, a full round.
     */
    public float bgNorRadius = -1;
    public float maxAlpha = 1f;
    public boolean isNoti;
    public boolean scrollAlpha;
    public boolean released;
    public ValueAnimator alphaAnimator;
    public Handler hideHandler;

    public MyButtonImage(Context context) {
        this(context, null);
    }

    public MyButtonImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        if (attrs != null) {
            // Missing attributes leave colours 0, so no background is drawn, and the radius -1.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyButton);
            bgNorColor = ta.getColor(R.styleable.MyButton_bgColor, 0);
            bgPreColor = ta.getColor(R.styleable.MyButton_bgPreColor, 0);
            bgNorRadius = ta.getDimension(R.styleable.MyButton_normRadius, -1);
            ta.recycle();
        }
        setClickable(true);
    }

    /**
     * After release onDraw returns at once, so the button stays blank.
     */
    public void release() {
        released = true;
        cancelFade();
        setImageDrawable(null);
        bgPaint = null;
        notiPaint = null;
        linePaint = null;
    }

    public final void setBgNorColor(int color) {
        // An unchanged colour skips the redraw.
        if (bgNorColor == color) {
            return;
        }
        bgNorColor = color;
        invalidate();
    }

    public final void setBgPreColor(int color) {
        if (bgPreColor == color) {
            return;
        }
        bgPreColor = color;
        invalidate();
    }

    public final void setBgColor(int norColor, int preColor) {
        bgNorColor = norColor;
        bgPreColor = preColor;
        invalidate();
    }

    public final void setLineColor(int color, int width) {
        // Width ≤ 0 or colour 0 drops the paint, so no outline is drawn.
        if (width <= 0 || color == 0) {
            linePaint = null;
        } else {
            if (linePaint == null) {
                linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                linePaint.setStyle(Paint.Style.STROKE);
            }
            linePaint.setColor(color);
            linePaint.setStrokeWidth(width);
        }
        invalidate();
    }

    public final void setBgNorRadius(float radius) {
        bgNorRadius = radius;
        invalidate();
    }

    // background colour and icon padding in one call
    public final void setIconColors(int bgColor, int padding) {
        bgNorColor = bgColor;
        setPadding(padding, padding, padding, padding);
        invalidate();
    }

    /**
     * The icon is drawn at most with this alpha while enabled; disabled buttons draw at a third of
     * it.
     */
    public final void setMaxAlpha(float alpha) {
        maxAlpha = alpha;
        updateAlpha();
    }

    public final void setNoti(boolean noti) {
        if (isNoti == noti) {
            return;
        }
        isNoti = noti;
        // The paint is made on first use and kept; turning the dot off only clears isNoti.
        if (noti && notiPaint == null) {
            notiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            notiPaint.setColor(Color.RED);
        }
        invalidate();
    }

    // with scroll alpha the button is drawn half transparent, as over page content
    public final void setScrollAlpha(boolean set) {
        scrollAlpha = set;
        updateAlpha();
    }

    public final void updateAlpha() {
        // setImageAlpha fades the icon only; background, outline and dot keep full strength. E.g.
        // enabled with scroll alpha: 0.5 × 255 = 127.5, rounded to 128.
        float alpha = isEnabled() ? maxAlpha : maxAlpha / 3f;
        if (scrollAlpha) {
            alpha /= 2f;
        }
        setImageAlpha(Math.round(alpha * 255));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateAlpha();
    }

    /**
     * Shows or hides the button; with anim it fades, otherwise the visibility changes at once.
     */
    public final void setVisible(boolean visible, boolean anim) {
        if (visible) {
            if (anim) {
                fadeTo(true);
            } else {
                // A running fade would otherwise finish later and override this.
                cancelFade();
                setAlpha(1f);
                setVisibility(View.VISIBLE);
            }
        } else {
            hide(anim);
        }
    }

    public final void show() {
        setVisible(true, false);
    }

    public final void hide(boolean anim) {
        // Any pending auto-hide is dropped, so it cannot hide the button again later.
        removeHide();
        if (anim) {
            fadeTo(false);
            return;
        }
        cancelFade();
        setVisibility(View.GONE);
    }

    /**
     * Fades in (or appears at once when now is set) and hides itself again after HIDE_DELAY.
     */
    public final void showFade(boolean now) {
        if (now) {
            cancelFade();
            setAlpha(1f);
            setVisibility(View.VISIBLE);
        } else {
            fadeTo(true);
        }
        if (hideHandler == null) {
            // The main looper runs hideFade on the UI thread.
            hideHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    hideFade(false);
                }
            };
        }
        // Each call restarts the timer, so the hide comes HIDE_DELAY after the last call.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, HIDE_DELAY);
    }

    public final void hideFade(boolean now) {
        // now = true hides without a fade; the flag is inverted for hide.
        hide(!now);
    }

    /**
     * Brings a visible button back to full alpha without a fade; a hidden one stays hidden unless
     * show is set.
     */
    public final void updateShown(boolean show) {
        if (getVisibility() == View.VISIBLE || show) {
            cancelFade();
            setAlpha(1f);
            setVisibility(View.VISIBLE);
        }
    }

    // a short press flash, as if the button were tapped
    public final void clickEffect() {
        setPressed(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setPressed(false);
            }
        }, 100);
    }

    public final void removeHide() {
        if (hideHandler != null) {
            hideHandler.removeMessages(0);
            // Dropped here; showFade makes a new handler next time.
            hideHandler = null;
        }
    }

    public final void cancelFade() {
        if (alphaAnimator != null) {
            // The field is cleared before cancel because cancel calls onAnimationEnd at once. The
            // listener then sees a stale animator and does not set GONE.
            ValueAnimator animator = alphaAnimator;
            alphaAnimator = null;
            animator.cancel();
        }
    }

    public final void fadeTo(final boolean show) {
        // Fully shown with no fade running: nothing to do. A button fading out goes on to fade
        // back in.
        if (show && getVisibility() == View.VISIBLE && alphaAnimator == null) {
            return;
        }
        // A hidden button has nothing to fade out.
        if (!show && getVisibility() != View.VISIBLE) {
            return;
        }
        cancelFade();
        // Starts from the current alpha so a reversed fade continues smoothly, e.g. fading out at
        // 0.4 then shown goes 0.4 to 1; a hidden button starts at 0.
        float start = getVisibility() == View.VISIBLE ? getAlpha() : 0f;
        if (show) {
            setAlpha(start);
            setVisibility(View.VISIBLE);
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(start, show ? 1f : 0f);
        animator.setDuration(FADE_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates from a replaced animator are ignored.
                if (alphaAnimator != animation) {
                    return;
                }
                setAlpha((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (alphaAnimator != animation) {
                    return;
                }
                alphaAnimator = null;
                // Alpha goes back to 1 after a fade-out, so a later plain setVisibility shows the
                // button opaque.
                if (!show) {
                    setVisibility(View.GONE);
                    setAlpha(1f);
                }
            }
        });
        alphaAnimator = animator;
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // Redraws on touch so the pressed colour follows the press; without a pressed colour
        // nothing changes.
        if (bgPreColor != 0) {
            invalidate();
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (released) {
            return;
        }
        int color = isPressed() && bgPreColor != 0 ? bgPreColor : bgNorColor;
        if (color != 0 && bgPaint != null) {
            bgPaint.setColor(color);
            bgRect.set(0, 0, getWidth(), getHeight());
            // Without a set radius it is half the shorter side, e.g. 48×32 gives 16, a pill or a
            // circle.
            float radius = bgNorRadius >= 0 ? bgNorRadius : Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
        }
        if (linePaint != null) {
            // The stroke is centred on the path, so the rect is inset by half its width to keep it
            // inside the view; a derived radius shrinks by the same.
            float half = linePaint.getStrokeWidth() / 2f;
            bgRect.set(half, half, getWidth() - half, getHeight() - half);
            float radius = bgNorRadius >= 0 ? bgNorRadius : Math.min(getWidth(), getHeight()) / 2f - half;
            canvas.drawRoundRect(bgRect, radius, radius, linePaint);
        }
        // The icon goes over the background and outline, and the dot goes over the icon.
        super.onDraw(canvas);
        if (isNoti && notiPaint != null) {
            // The dot sits at 3/4 width and 1/4 height with radius width/14, e.g. 56 px wide gives
            // 4 px.
            float r = getWidth() / 14f;
            canvas.drawCircle(getWidth() * 0.75f, getHeight() * 0.25f, r, notiPaint);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the fade before the view leaves the window.
        cancelFade();
        super.onDetachedFromWindow();
    }
}
