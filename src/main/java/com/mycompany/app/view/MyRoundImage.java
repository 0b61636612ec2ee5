package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mycompany.app.image.ImageSizeListener;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;

/**
 * An image clipped to a rounded rectangle. Without an image it shows a back colour with an icon,
 * or with the first letters of a text when one is given.
 */
public class MyRoundImage extends ImageView {
    public float radius = MainApp.roundRadius;
    public Path clipPath = new Path();
    public RectF clipRect = new RectF();
    public Paint backPaint;
    public Paint textPaint;
    public int backColor;
    public String iconText;
    public String iconUrl;
    public ImageSizeListener listener;
    public boolean released;

    public MyRoundImage(Context context) {
        this(context, null);
    }

    public MyRoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void release() {
        released = true;
        listener = null;
        backPaint = null;
        textPaint = null;
        setImageDrawable(null);
    }

    public final void setListener(ImageSizeListener listener) {
        this.listener = listener;
    }

    public final void setBackColor(int color) {
        backColor = color;
        if (color != 0 && backPaint == null) {
            backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        invalidate();
    }

    /**
     * A placeholder: the back colour with an icon centred on it (iconRes 0 shows the colour
     * only).
     */
    public final void setIcon(int color, int iconRes) {
        iconText = null;
        iconUrl = null;
        setBackColor(color);
        setScaleType(ScaleType.CENTER_INSIDE);
        if (iconRes == 0) {
            setImageDrawable(null);
        } else {
            setImageResource(iconRes);
        }
    }

    /**
     * The back colour with the first letters of text; an empty text falls back to the icon.
     */
    public final void setIcon(int color, int iconRes, String text) {
        String letters = MainUtil.getIconText(text);
        if (TextUtils.isEmpty(letters)) {
            setIcon(color, iconRes);
            return;
        }
        setBackColor(color);
        iconText = letters;
        iconUrl = null;
        setImageDrawable(null);
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        invalidate();
    }

    /**
     * Prepares for an image of url that the caller sets next; clearBack also drops the
     * placeholder's back colour.
     */
    public final void setIconUrl(String url, boolean clearBack) {
        iconUrl = url;
        iconText = null;
        if (clearBack) {
            backColor = 0;
        }
        setScaleType(ScaleType.CENTER_CROP);
        invalidate();
    }

    public final void refreshView() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(this, w, h);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (released) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        clipRect.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        if (backColor != 0 && backPaint != null) {
            backPaint.setColor(backColor);
            canvas.drawRect(clipRect, backPaint);
        }
        if (iconText != null && textPaint != null) {
            textPaint.setColor(isLight(backColor) ? Color.BLACK : Color.WHITE);
            textPaint.setTextSize(h * 0.45f);
            float y = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(iconText, w / 2f, y, textPaint);
        } else {
            super.onDraw(canvas);
        }
        canvas.restore();
    }

    public static boolean isLight(int color) {
        if (color == 0) {
            return true;
        }
        int lum = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return lum > 160;
    }
}
