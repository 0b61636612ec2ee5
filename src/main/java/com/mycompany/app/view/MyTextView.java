/*
 * When outlineColor is non-zero, draws each frame twice: first a rounded stroke in the outline
 * color, then the usual fill in the saved text colors. outlineColor comes from the
 * MyTextView_outlineColor attribute, and its default of 0 means no outline. The width is unitSize
 * / 2, used directly as a pixel stroke width.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowser.R;

/** @noinspection DataFlowIssue*/
public class MyTextView extends AppCompatTextView {

    public int outlineWidth;
    public int outlineColor;
    public int textColor;

    /**
     * 생성자
     * @param context 컨텍스트
     * @param attrs 셋팅값
     */
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
            outlineColor = ta.getColor(R.styleable.MyTextView_outlineColor, 0);
            ta.recycle();
        }
        outlineWidth = MainApp.unitSize / 2;
        // Cached value for the change check in setTextColor; only a different color reaches the
        // superclass.
        textColor = 1234;
    }

    /**
     * 테두리 색상 변경
     * @param color 색상 값
     */
    public void setOutlineColor(int color) {
        if (outlineColor == color) {
            return;
        }
        outlineColor = color;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        // Compares against the last color passed through here; onDraw calls super.setTextColor
        // directly, so its temporary outline color never alters this cache.
        if (textColor == color) {
            return;
        }
        textColor = color;
        super.setTextColor(color);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            if (outlineColor == 0) {
                super.onDraw(canvas);
                return;
            }
            final Paint paint = getPaint();
            if (paint == null) {
                super.onDraw(canvas);
                return;
            }
            final ColorStateList textColor = getTextColors();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Applied in pixels with no dp conversion, e.g. unitSize 8 gives a 4 px stroke.
            paint.setStrokeWidth(outlineWidth);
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
