/*
 * Draws a temporary cover over another view and animates it away. The cover is either a snapshot
 * of that view, or a background-coloured panel with a centred loading or error icon. showCover
 * prepares the bitmap or drawable and the paint, makes the view visible and starts a 400 ms
 * animator on the next frame. Each animator update stores progress in [-1, 1] and fades the paint,
 * and onDraw slides the content along x or y by that fraction. The overridden setVisibility clears
 * all cover state, so showing goes through super.setVisibility, and showCover, showBitmapCover and
 * hide return at once while an animator exists.
 */
package com.mycompany.app.image;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyImageView;

public class ImageCoverView extends View {
    /**
     * Cover kind chosen by the last show call; setVisibility resets it to 0.
     */
    public int mode;
    public Bitmap bitmap;
    public Drawable drawable;
    public int drawableWidth;
    public int drawableHeight;
    public Paint paint;
    public ValueAnimator animator;
    /**
     * Animated offset as a fraction of the view's width or height: 0 at rest, running to -1 or 1
     * while the cover leaves.
     */
    public float progress;
    /**
     * Picks the slide axis in onDraw: true moves along y, false along x.
     */
    public boolean vertical;

    public ImageCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // mode 0: no cover, 2: snapshot of the target view, 3: error icon, otherwise loading icon
    public final void showCover(int cover, View targetView, boolean percent) {
        // A running slide-out is never restarted or replaced; the new request is dropped.
        if (animator != null) return;
        mode = cover;
        bitmap = null;
        drawable = null;
        paint = null;
        progress = 0f;

        if (mode == 0) {
            setVisibility(View.GONE);
            return;
        }
        if (mode == 2) {
            // onDraw scales the canvas by 2 before drawing this bitmap.
            bitmap = MainUtil.getViewBitmap(targetView, PrefImage.backColor, 0.5f, Bitmap.Config.RGB_565);
            if (!MainUtil.isBitmapValid(bitmap)) {
                setVisibility(View.GONE);
                return;
            }
            paint = new Paint();
            paint.setAntiAlias(true);
        } else {
            drawable = MainUtil.getDrawable(getContext(), mode == 3 ? MyImageView.getErrorIcon() : R.drawable.outline_page_loading);
            if (drawable == null) {
                setVisibility(View.GONE);
                return;
            }
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(PrefImage.backColor);
        }
        // the cover slides out towards the negative or positive side while fading
        if (percent) {
            // percent picks the direction: toward -1 slides up or left, toward 1 slides down or
            // right.
            animator = ValueAnimator.ofFloat(0f, -1f);
        } else {
            animator = ValueAnimator.ofFloat(0f, 1f);
        }
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                if (paint == null) {
                    return;
                }
                progress = (float) animation.getAnimatedValue();
                // Alpha falls linearly as the cover moves, e.g. progress -0.5 gives round(127.5) =
                // 128, and ±1 gives 0.
                paint.setAlpha(Math.round(255f * (1f - Math.abs(progress))));
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationCancel(Animator animation) {
                // Nulled before setVisibility so the override does not cancel the animator again
                // from inside its own callback.
                animator = null;
                setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                animator = null;
                setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }

            @Override
            public final void onAnimationStart(Animator animation) {
            }
        });
        // Calls super directly because the override would wipe the bitmap, drawable and paint just
        // prepared and cancel the new animator.
        super.setVisibility(View.VISIBLE);
        post(new Runnable() {
            @Override
            public final void run() {
                // The post runs one frame later; a setVisibility call in between nulls the
                // animator, and then nothing starts.
                if (animator != null) {
                    animator.start();
                }
            }
        });
    }

    public final void hide() {
        // While sliding out, the animator's end callback hides the view itself.
        if (animator != null) return;
        setVisibility(View.GONE);
    }

    public final boolean isAnimating() {
        if (animator != null) {
            return true;
        }
        return false;
    }

    /**
     * Shows a static snapshot with no animator and progress 0, so it stays in place until hide or
     * setVisibility clears it; any cover other than 2 is ignored.
     */
    public final void showBitmapCover(View targetView, int cover) {
        if (animator != null) return;
        if (cover != 2) {
            return;
        }
        mode = cover;
        drawable = null;
        paint = null;
        progress = 0f;
        bitmap = MainUtil.getViewBitmap(targetView, PrefImage.backColor, 0.5f, Bitmap.Config.RGB_565);
        if (!MainUtil.isBitmapValid(bitmap)) {
            setVisibility(View.GONE);
            return;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        super.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        mode = 0;
        bitmap = null;
        drawable = null;
        paint = null;
        progress = 0f;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    @Override
    public final void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (paint == null) {
            return;
        }
        if (mode == 2) {
            if (MainUtil.isBitmapValid(bitmap)) {
                // The snapshot's offset is given in this scaled coordinate space.
                canvas.scale(2f, 2f);
                if (vertical) {
                    canvas.drawBitmap(bitmap, 0, getHeight() * progress, paint);
                } else {
                    canvas.drawBitmap(bitmap, getWidth() * progress, 0, paint);
                }
            }
            return;
        } else {
            if (drawable == null) {
                return;
            }
            int width = getWidth();
            int height = getHeight();
            float size = 0;
            if (vertical) {
                // The panel shrinks from the side the cover moves toward: with height 1000 and
                // progress -0.25, size is -250 and the rect spans y 0 to 750; with progress 0.25
                // it spans 250 to 1000.
                size = height * progress;
                if (size < 0) {
                    canvas.drawRect(0, 0, width, height + size, paint);
                } else {
                    canvas.drawRect(0, size, width, height, paint);
                }
            } else {
                size = width * progress;
                if (size < 0) {
                    canvas.drawRect(0, 0, width + size, height, paint);
                } else {
                    canvas.drawRect(size, 0, width, height, paint);
                }
            }
            if (drawable != null) {
                // Centres the icon, e.g. width 1080 and an icon 96 wide give left 492, then moves
                // it by the same offset as the panel so they leave together.
                int left = (getWidth() - drawableWidth) / 2;
                int top = (getHeight() - drawableHeight) / 2;
                if (vertical) {
                    top += Math.round(size);
                } else {
                    left += Math.round(size);
                }
                drawable.setBounds(left, top, left + drawableWidth, top + drawableHeight);
            }
            drawable.draw(canvas);
        }
    }
}
