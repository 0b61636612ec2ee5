/*
 * A horizontal bar layout that paints a background color and a thin separator line before its
 * children, and can dim itself or block input. setBotColor picks both colors from
 * MainUtil.getColorMode and PrefEditor.botAlpha. setDisabled fades the children and swallows
 * touches. The invisible flag suppresses all drawing and touch handling until it is cleared by
 * setInvisible or by setVisibility(VISIBLE).
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;

public class MyBarFrame extends LinearLayout {
    public Paint paint;
    public float lineOffset;
    public int bgColor;
    public int lineColor;

    public boolean disabled;
    public boolean invisible;
    public boolean top;

    public MyBarFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is baseSize / 4 wide and the line is drawn at half that offset, so the stroke
        // lies fully inside the edge. For baseSize 16 the stroke is 4 wide and covers y 0 to 4.
        float size = MainApp.baseSize / 4f;
        lineOffset = size / 2f;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);
    }

    private void setChildAlpha(float alpha) {
        int count = getChildCount();
        if (count == 0) return;
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child != null) child.setAlpha(alpha);
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Draws nothing, including the children, while the bar has no height or is flagged
        // invisible.
        if (getHeight() == 0) return;
        if (invisible) return;
        if (bgColor != 0) canvas.drawColor(bgColor);
        if (lineColor != 0 && paint != null) {
            // A top bar draws its line along its bottom edge and any other bar along its top edge,
            // so the line faces the content between the bars.
            if (top) {
                canvas.drawLine(0, getHeight() - lineOffset, getWidth(), getHeight() - lineOffset, paint);
            } else {
                canvas.drawLine(0, lineOffset, getWidth(), lineOffset, paint);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so children receive no touches while the bar is
        // invisible or disabled.
        if (invisible || disabled) return true;
        return super.dispatchTouchEvent(ev);
    }

    public void setBotColor(boolean night) {
        boolean init = false;
        int botColor;
        // Mode 0 uses white with the preferred alpha and a light gray line. Mode 1 uses black with
        // no line. Any other mode uses black with no line and an alpha floor of 50.
        int value = MainUtil.getColorMode(0, night);
        if (value == 0) {
            botColor = PrefEditor.withAlpha(-1, PrefEditor.botAlpha);
        } else if (value == 1) {
            botColor = PrefEditor.withAlpha(Color.BLACK, PrefEditor.botAlpha);
        } else {
            // In this case PrefEditor.botAlpha is raised to at least 50 before use.
            int alpha = PrefEditor.botAlpha > 50 ? PrefEditor.botAlpha : 50;
            botColor = PrefEditor.withAlpha(Color.BLACK, alpha);
        }
        if (bgColor != botColor) {
            init = true;
            bgColor = botColor;
        }
        if (paint != null) {
            int lineValue = value == 0 ? 0x81e0e0e0 : 0;
            if (lineColor != lineValue) {
                init = true;
                lineColor = lineValue;
                paint.setColor(lineColor);
            }
        }
        // Invalidates only when the background or line color actually changed.
        if (init) invalidate();
    }

    public void setDisabled(boolean disabled) {
        if (this.disabled == disabled) return;
        this.disabled = disabled;
        // A disabled bar shows its children at 40 percent opacity, and re-enabling it restores
        // them to full opacity.
        this.setChildAlpha(disabled ? 0.4f : 1);
        invalidate();
    }

    public void setInvisible(boolean visible) {
        if (invisible == visible) return;
        invisible = visible;
        invalidate();
    }

    /**
     * Does not invalidate, so the new line position shows on the next redraw.
     */
    public void setIsTop(boolean isTop) {
        top = isTop;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Making the view visible also clears the invisible flag, so drawing and touches resume
        // without a separate setInvisible call.
        if (invisible && visibility == View.VISIBLE) {
            invisible = false;
            invalidate();
        }
    }
}
