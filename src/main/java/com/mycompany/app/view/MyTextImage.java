/*
 * Shows either an ordinary image, a short text label drawn on a filled circle, or an image with a
 * number drawn over it, depending on which setter ran last. The image setters reset every text and
 * background field. setText and setTextWithIcon clear only the drawable, through the superclass,
 * so their paints survive; setTextNumber keeps its image and sets showText so onDraw paints the
 * number on top. onDraw picks its path by whether a drawable is present, and onSizeChanged
 * supplies the centre and baseline that the setters cannot compute before layout, when getHeight()
 * is still 0. canDraw gates both drawing and invalidation.
 */
package com.mycompany.app.view;

import util.StringUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

public class MyTextImage extends ImageView {

    /**
     * When false, both onDraw and invalidate return at once, so changes made meanwhile stay
     * unpainted until it is set true and something redraws.
     */
    public boolean canDraw = true;

    public String url;

    /**
     * Only setTextNumber sets this true; it lets onDraw draw text over an image and makes
     * onSizeChanged add the downward baseline shift.
     */
    public boolean showText;
    public String text;
    public float textSize;
    public int textColor;
    /**
     * Half the view width, set only in onSizeChanged; the centre-aligned paint uses it as the text
     * x position, and onDraw uses it as the circle's centre x and radius.
     */
    public float centerX;
    public float centerY;
    /**
     * Baseline that centres the text vertically, rebuilt whenever centerY or the paint metrics
     * change.
     */
    public float textBaseline;
    public Paint textPaint;

    /**
     * 배경색 - 색상으로 모양을 그림
     */
    public int backgroundColor;
    /**
     * Created lazily by the text setters; if it is null while backgroundColor is non-zero, onDraw
     * fills the whole canvas instead of a circle.
     */
    public Paint backgroundPaint;


    public MyTextImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setImageResource(int resId) {
        // Clearing text, paints and colors makes onDraw take the image path with no overlay; the
        // next text setter rebuilds the paints from scratch.
        textColor = 0;
        text = null;
        textPaint = null;
        backgroundColor = 0;
        backgroundPaint = null;
        showText = false;
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Same reset as setImageResource, so a plain drawable never shows an old label or circle.
        textColor = 0;
        text = null;
        textPaint = null;
        backgroundColor = 0;
        backgroundPaint = null;
        showText = false;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        textColor = 0;
        text = null;
        textPaint = null;
        backgroundColor = 0;
        backgroundPaint = null;
        showText = false;
        // A bitmap rejected by MainUtil.isBitmapValid leaves no drawable, and with the fields just
        // cleared onDraw then draws nothing.
        if (MainUtil.isBitmapValid(bm)) {
            super.setImageBitmap(bm);
        } else {
            super.setImageDrawable(null);
        }
    }

    /**
     * Converts the string with MainUtil.getIconText and paints the result in black on a white
     * circle; an empty result falls back to a default resource through the overriding
     * setImageResource, which also wipes the text state.
     */
    public final void setText(String text) {
        showText = false;
        String taxt = MainUtil.getIconText(text);
        if (TextUtils.isEmpty(taxt)) {
            setImageResource(R.drawable.outline_public_dark_24);
            return;
        }
        // Goes to the superclass so the override's reset is skipped and the existing text and
        // paints are kept.
        super.setImageDrawable(null);
        // Label size is baseSize + unitSize, e.g. 20 + 8 = 28.
        final int textSize = MainApp.baseSize + MainApp.unitSize;
        final int textColor = Color.BLACK;
        // Each block below sets this only when a stored value actually changes, so repeating the
        // same call does not redraw.
        boolean invalidate = false;
        if (this.text == null || !this.text.equals(taxt)) {
            this.text = taxt;
            invalidate = true;
        }
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(Color.WHITE);
            backgroundColor = Color.WHITE;
            invalidate = true;
        }
        if (backgroundColor != Color.WHITE) {
            backgroundColor = Color.WHITE;
            backgroundPaint.setColor(Color.WHITE);
            invalidate = true;
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            this.textSize = textSize;
            this.textColor = textColor;
            invalidate = true;
        }
        if (this.textSize != textSize) {
            this.textSize = textSize;
            textPaint.setTextSize(textSize);
            invalidate = true;
        }
        if (this.textColor != textColor) {
            this.textColor = textColor;
            textPaint.setColor(textColor);
            invalidate = true;
        }
        // Before layout getHeight() is 0, so onSizeChanged recomputes this later. Example: height
        // 48 gives centerY 24; with ascent -20 and descent 5 the baseline is 24 - (-15)/2 = 31.5,
        // which puts the glyph box centre on the view centre.
        if (textPaint != null) {
            centerY = (float) getHeight() / 2;
            textBaseline =
                    centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        }
        if (invalidate) {
            invalidate();
        }
    }


    /**
     * Same flow as setText, but the fallback is the caller's resId at alpha 1 when dark, or at
     * MyIconView.getIconAlpha(iconColorType) otherwise, and the colors depend on iconColorType.
     */
    public final void setTextWithIcon(String icon, int resId, int iconColorType, boolean dark) {
        showText = false;
        String taxt = MainUtil.getIconText(icon);
        if (TextUtils.isEmpty(taxt)) {
            setImageResource(resId);
            if (dark) {
                setAlpha(1.0f);
            } else {
                setAlpha(MyIconView.getIconAlpha(iconColorType));
            }
            return;
        }
        super.setImageDrawable(null);
        final int textSize = MainApp.baseSize + MainApp.unitSize;
        final int backColor;
        final int textColor;
        // Type 0 gets white text on one background; any other type gets black text on a different
        // background.
        if (iconColorType == 0) {
            backColor = 0xff9e9e9e;
            textColor = Color.WHITE;
        } else {
            backColor = 0xffb0b0b0;
            textColor = Color.BLACK;
        }
        boolean invalidate = false;
        if (this.text == null || !this.text.equals(taxt)) {
            this.text = taxt;
            invalidate = true;
        }
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(backColor);
            backgroundColor = backColor;
            invalidate = true;
        }
        // Needed besides the lazy creation, because an earlier call may have left another type's
        // color in the paint.
        if (backgroundColor != backColor) {
            backgroundColor = backColor;
            backgroundPaint.setColor(backColor);
            invalidate = true;
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            this.textSize = textSize;
            this.textColor = textColor;
            invalidate = true;
        }
        if (this.textSize != textSize) {
            this.textSize = textSize;
            textPaint.setTextSize(textSize);
            invalidate = true;
        }
        if (this.textColor != textColor) {
            this.textColor = textColor;
            textPaint.setColor(textColor);
            invalidate = true;
        }
        if (textPaint != null) {
            centerY = (float) getHeight() / 2;
            textBaseline =
                    centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        }
        if (invalidate) {
            invalidate();
        }
    }

    /**
     * Shows resId with the number drawn over it; number 0 shows the plain image through the
     * overriding setImageResource instead, which drops the text state.
     */
    public final void setTextNumber(int resId, int number) {
        if (number == 0) {
            showText = false;
            setImageResource(resId);
            setAlpha(1.0f);
            return;
        }
        // The superclass call keeps text and paints, so moving from one number to another updates
        // only what changed.
        super.setImageResource(resId);
        setAlpha(1.0f);
        // Smaller than the label size, using integer half of unitSize, e.g. 20 + 8/2 = 24.
        final int textSize = MainApp.baseSize + (MainApp.unitSize / 2);
        final int textColor = Color.WHITE;
        boolean invalidate = false;
        String tempNumber = StringUtil.concat("", number);
        // text may be null after a reset; equals then returns false and the new text is stored.
        if (!tempNumber.equals(text)) {
            text = tempNumber;
            invalidate = true;
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            this.textSize = textSize;
            this.textColor = textColor;
            invalidate = true;
        }
        if (this.textSize != textSize) {
            this.textSize = textSize;
            textPaint.setTextSize(textSize);
            invalidate = true;
        }
        if (this.textColor != textColor) {
            this.textColor = textColor;
            textPaint.setColor(textColor);
            invalidate = true;
        }
        showText = true;
        if (textPaint != null) {
            centerY = (float) getHeight() / 2;
            textBaseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
            // Moves the number down a quarter unit, e.g. unitSize 8 shifts it 2 px; onSizeChanged
            // repeats this shift while showText holds.
            textBaseline += (float) MainApp.unitSize / 4;
        }
        if (invalidate) {
            invalidate();
        }
    }

    /**
     * With a drawable, the image is drawn (a BitmapDrawable only when its bitmap passes
     * MainUtil.isBitmapValid), and text goes on top only when showText is set; without one, the
     * background circle and the label are drawn.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (!canDraw) {
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                if (MainUtil.isBitmapValid(((BitmapDrawable) drawable).getBitmap())) {
                    super.onDraw(canvas);
                }
            } else {
                super.onDraw(canvas);
            }
            if (showText && !TextUtils.isEmpty(text) && textPaint != null) {
                canvas.drawText(text, centerX, textBaseline, textPaint);
            }
            // Returning here keeps the circle background from being painted over the image.
            return;
        }
        if (backgroundColor != 0) {
            if (backgroundPaint != null) {
                canvas.drawCircle(centerX, centerY, centerX, backgroundPaint);
            } else {
                canvas.drawColor(backgroundColor);
            }
        }
        // Unlike the image path, this does not require showText, so labels from setText and
        // setTextWithIcon are drawn.
        if (!TextUtils.isEmpty(text) && textPaint != null) {
            canvas.drawText(text, centerX, textBaseline, textPaint);
        }
    }

    /**
     * Recomputes centre and baseline from the new size, because the setters may have run while the
     * height was 0.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = (float) w / 2;
        centerY = (float) h / 2;
        if (textPaint != null) {
            textBaseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
            if (showText) {
                textBaseline += (float) MainApp.unitSize / 4;
            }
        }
    }

    /**
     * Every redraw request from the setters passes through here and is dropped while canDraw is
     * false.
     */
    @Override
    public final void invalidate() {
        if (!canDraw) {
            return;
        }
        super.invalidate();
    }
}
