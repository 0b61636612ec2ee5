package com.mycompany.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A one-line text that skips work when the text or colours do not change, for fast list binding.
 */
public class MyTextFast extends TextView {
    public String fastText;
    public int backColor;

    public MyTextFast(Context context) {
        this(context, null);
    }

    public MyTextFast(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
    }

    /**
     * Only text passed here is remembered in fastText, so the skip compares against the last call
     * of this method; equal text, both null included, skips the relayout of super.setText.
     */
    public final void setText(String text) {
        if (TextUtils.equals(fastText, text)) {
            return;
        }
        fastText = text;
        super.setText(text);
    }

    /**
     * backColor starts at 0, so a first call with 0 never calls setBackgroundColor.
     */
    public final void setBackColor(int color) {
        if (backColor == color) {
            return;
        }
        backColor = color;
        setBackgroundColor(color);
    }
}
