/*
 * Draws text whose glyphs get an outline in outlineColor, in one of two modes: type 1 paints a
 * stroked pass in the outline color and then the normal fill, and type 2 paints only the stroke,
 * with the text color set to the outline color. The setters keep outlineWidth (dp) and strokeWidth
 * (px) in step and push width and color into the view's shared text Paint. onDraw switches that
 * same Paint's style between passes.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mycompany.app.main.MainUtil;

/** @noinspection DataFlowIssue*/
public class MyTextSub extends AppCompatTextView {

    public int outlineType = 1; // 1: outline and fill, 2: outline only
    public int outlineColor;
    /**
     * In dp; strokeWidth holds its pixel value from MainUtil.dpToPx and is recomputed whenever
     * this changes.
     */
    public int outlineWidth = 2;
    public float strokeWidth;


    public MyTextSub(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = MainUtil.dpToPx(context, outlineWidth);
        outlineColor = Color.BLACK;
    }

    public void setOutlineColor(int color) {
        if (outlineColor == color) {
            return;
        }
        outlineColor = color;
        // In outline-only mode the text color is also set to the outline color, which that mode
        // relies on.
        if (outlineType == 2) {
            setTextColor(outlineColor);
        }
        invalidate();
    }

    /**
     * Switching to type 2 leaves the paint in stroke mode and sets the text color to the outline
     * color; switching to 1 changes no paint state, since onDraw sets the style on every type 1
     * draw.
     */
    public void setOutlineType(int type) {
        if (type == outlineType) {
            return;
        }
        outlineType = type;
        if (outlineType == 2) {
            Paint paint = getPaint();
            if (paint != null) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(strokeWidth);
            }
            setTextColor(outlineColor);
        }
    }

    public void setOutlineWidth(int width) {
        if (outlineWidth == width) {
            return;
        }
        outlineWidth = width;
        strokeWidth = MainUtil.dpToPx(getContext(), outlineWidth);
        Paint paint = getPaint();
        if (paint != null) {
            paint.setStrokeWidth(strokeWidth);
        }
        invalidate();
    }

    /**
     * Applies width and color together and invalidates at most once.
     */
    public final void setOutline(int width, int color) {
        boolean invalidate = false;
        if (outlineWidth != width) {
            outlineWidth = width;
            strokeWidth = MainUtil.dpToPx(getContext(), outlineWidth);
            Paint paint = getPaint();
            if (paint != null) {
                paint.setStrokeWidth(strokeWidth);
            }
            invalidate = true;
        }
        if (outlineColor != color) {
            outlineColor = color;
            if (outlineType == 2) {
                setTextColor(color);
            }
            invalidate = true;
        }
        if (invalidate) {
            invalidate();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            // Type 2 with no color or no width draws nothing at all, not even plain text.
            if (outlineType == 2 && (outlineColor == 0 || outlineWidth == 0)) {
                return;
            }
            // Any type other than 1, and type 1 without a color, draw with the paint as it is
            // already configured.
            if (outlineType != 1 || outlineColor == 0) {
                super.onDraw(canvas);
                return;
            }
            Paint paint = getPaint();
            if (paint == null) {
                super.onDraw(canvas);
                return;
            }
            // Style is reset to fill in case an earlier type 2 setting left the paint stroking.
            if (outlineWidth == 0) {
                paint.setStyle(Paint.Style.FILL);
                super.onDraw(canvas);
                return;
            }
            // Saved because super.setTextColor replaces the colors for the stroke pass; restoring
            // them lets the fill pass use the caller's colors, and stroking first lets the fill
            // cover the inner half of the stroke.
            final ColorStateList textColor = getTextColors();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            super.setTextColor(outlineColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            super.setTextColor(textColor);
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
