/*
 * Renders a list-style row: a solid background (a set color, or a mode-dependent default), its
 * children, an optional fading highlight overlay, and optional top and bottom separator lines.
 * Rounded corners come from clipping to an outline, where a single rounded edge is made by
 * extending the outline past the opposite edge. No separator is drawn on a rounded edge.
 * startAnimation drives animAlpha through an AnimatorSet whose presence tells draw to paint the
 * overlay, and release cancels it and stops all drawing.
 */
package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

public class MyRoundItem extends RelativeLayout {
    public boolean drawEnabled = true;
    public int backColor;
    public float transY;
    public Paint linePaint;
    public float halfLine;
    public AnimatorSet animSet;
    public int animColor;
    public int animAlpha;
    public boolean drawLine;
    public boolean lineTop;
    public int lineColor;
    public boolean lineBottom;
    public int linePad;
    public boolean roundTop;
    public boolean roundBottom;
    public boolean outlineApplied;
    public int radius = MainApp.roundRadius;

    public MyRoundItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyLine);
            lineTop = typedArray.getBoolean(7, false);
            lineBottom = typedArray.getBoolean(2, false);
            linePad = typedArray.getDimensionPixelSize(4, 0);
            // Lines are wanted if either edge asks for one, but linePaint is created only for a
            // nonzero color and width; without it, draw never paints lines.
            drawLine = lineTop || lineBottom;
            if (drawLine) {
                lineColor = typedArray.getColor(1, -2434342);
                int width = typedArray.getDimensionPixelSize(6, 1);
                if (lineColor != 0 && width != 0) {
                    if (MainApp.isDarkMode && lineColor == -2434342) lineColor = -12632257;
                    // Half the stroke width is the line's offset from the edge, so the whole
                    // stroke stays inside the view; for example, width 3 puts the top line at y
                    // 1.5.
                    halfLine = width / 2.0f;
                    linePaint = new Paint();
                    linePaint.setAntiAlias(true);
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setColor(lineColor);
                    linePaint.setStrokeWidth(width);
                }
            }
            typedArray.recycle();
        }
    }

    public final void release() {
        // Cancelling fires the set's cancel listener, which also clears the field and requests a
        // redraw while drawing is still enabled.
        if (animSet != null) {
            animSet.cancel();
            animSet = null;
        }
        drawEnabled = false;
        linePaint = null;
    }

    // Swaps the default line color between its light and dark variant
    public final void updateLineColor() {
        // Only the two default values are swapped. A custom line color is left as is, and with no
        // paint there is nothing to update.
        if (lineColor != 0 && linePaint != null) {
            if (MainApp.isDarkMode) {
                if (lineColor == -2434342) {
                    lineColor = -12632257;
                    linePaint.setColor(-12632257);
                    invalidate();
                }
            } else if (lineColor == -12632257) {
                lineColor = -2434342;
                linePaint.setColor(-2434342);
                invalidate();
            }
        }
    }

    public final void setRoundCorners(boolean roundTop, boolean roundBottom) {
        this.roundTop = roundTop;
        this.roundBottom = roundBottom;
        updateOutline();
    }

    public final void updateOutline() {
        boolean outlineApply = roundTop || roundBottom;
        // Compares only whether any rounding applies, so switching between top-only and
        // bottom-only keeps the old provider, which reads the fields at outline time; the
        // outline is rebuilt for the new corners.
        if (outlineApplied == outlineApply) {
            invalidateOutline();
            return;
        }
        this.outlineApplied = outlineApply;
        if (!roundTop && !roundBottom) {
            setClipToOutline(false);
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (outline == null) {
                    return;
                }
                if (roundTop && roundBottom) {
                    outline.setRoundRect(0, 0, getWidth(), getHeight(), radius);
                } else if (roundTop) {
                    // Extending the bottom by radius pushes the lower rounded corners outside the
                    // view, so only the top corners show as rounded; height 100 and radius 20 give
                    // a rect from 0 to 120.
                    outline.setRoundRect(0, 0, getWidth(), getHeight() + radius, radius);
                } else if (roundBottom) {
                    // Mirrors the top case: the rect starts at -radius, so the upper corners fall
                    // outside the view.
                    outline.setRoundRect(0, -radius, getWidth(), getHeight(), radius);
                }
            }
        });
        setClipToOutline(true);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (!drawEnabled) return;
        // A negative transY shifts all drawing, background included, upward; positive values are
        // ignored.
        if (transY < 0.0f) {
            canvas.translate(0.0f, transY);
        }
        if (backColor != 0) {
            canvas.drawColor(backColor);
        } else {
            canvas.drawColor(MainApp.isDarkMode ? -14606047 : -1);
        }
        super.draw(canvas);
        // The overlay is painted after super.draw so that it covers the children, and only while a
        // flash animation is live.
        if (animSet != null) {
            canvas.drawColor(MainUtil.colorWithAlpha(animColor, animAlpha));
        }
        if (roundTop && roundBottom) return;
        if (drawLine && linePaint != null) {
            int left = getWidth();
            int top = getHeight();
            // Here left holds the width and top the height, and each line is inset by linePad at
            // both ends.
            if (!roundTop && lineTop) {
                canvas.drawLine(linePad, halfLine, left - linePad, halfLine, linePaint);
            }
            if (!roundBottom && lineBottom) {
                canvas.drawLine(linePad, top - halfLine, left - linePad, top - halfLine, linePaint);
            }
        }
    }

    public void setDrawLine(boolean isDraw) {
        if (drawLine == isDraw) return;
        drawLine = isDraw;
        invalidate();
    }

    public void setLinePad(int pad) {
        if (linePad == pad) return;
        linePad = pad;
        invalidate();
    }

    // Flashes a highlight color over the item, fading in and out
    public final void startAnimation() {
        // Cancelling the previous set runs its listener, which nulls animSet, so the new set has
        // to be assigned after this call or it would be cleared.
        if (animSet != null) animSet.cancel();
        animColor = MainApp.isDarkMode ? -10395295 : -5854742;
        animAlpha = 0;
        ValueAnimator alphaInAnim = ValueAnimator.ofInt(0, 120);
        ValueAnimator alphaOutAnim = ValueAnimator.ofInt(120, 0);
        alphaInAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates that arrive after the set was cleared are ignored, so a cancelled flash
                // no longer changes the alpha.
                if (animSet == null) return;
                animAlpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        alphaOutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animSet == null) return;
                animAlpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animSet = new AnimatorSet();
        // AnimatorSet applies this duration to each child, so the fade-in and fade-out take 1000
        // ms each, peaking at alpha 120.
        animSet.setDuration(1000);
        animSet.playSequentially(alphaInAnim, alphaOutAnim);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the set on end or cancel and then redrawing removes the overlay,
                // because draw paints it only while animSet is non-null.
                animSet = null;
                invalidate();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                animSet = null;
                invalidate();
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animSet.start();
    }

    @Override
    public final void invalidate() {
        if (!drawEnabled) return;
        super.invalidate();
    }

    public void setBackColor(int color) {
        backColor = color;
    }

    public void setTransY(float transY) {
        // Unlike ==, Float.compare also treats NaN as equal to itself, so repeating any value
        // skips the redraw.
        if (Float.compare(this.transY, transY) == 0) return;
        this.transY = transY;
        invalidate();
    }

    public void setRound(int type) {
        // Type 1 rounds the top, 2 the bottom and 3 both; any other value removes rounding.
        if (type == 1) {
            setRoundCorners(true, false);
        } else if (type == 2) {
            setRoundCorners(false, true);
        } else if (type == 3) {
            setRoundCorners(true, true);
        } else {
            setRoundCorners(false, false);
        }
    }
}
