/*
 * Draws a barcode-scanner overlay: a translucent dark mask around a square scan window, a faint
 * inner border with bright corner brackets, and centered guide text below the window.
 * onSizeChanged derives the window bounds and the guide layout from the view size, then reports a
 * vertical offset to the listener. onDraw only reads those fields, so before the first size change
 * the bounds are zero and no guide text is drawn. Making the view visible also keeps the screen
 * on.
 */
package com.mycompany.app.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

public class BarcodeFrame extends View
{
    public interface BarcodeListener
    {
        void onOffsetChanged(int offset);
    }

    /**
     * Told the offset on each size change; set it before layout or the first report is missed.
     */
    public BarcodeListener listener;

    public Paint fillPaint;
    public Paint strokePaint;
    public StaticLayout guideLayout;
    /**
     * Scan window bounds in view pixels, written only by onSizeChanged.
     */
    public float left;
    public float right;
    public float top;
    public float bottom;
    /**
     * Arm length of each corner bracket; also sets the stroke width to a quarter of it.
     */
    public float textSize = MainApp.iconSize;
    /**
     * Computed once from the initial textSize, so later changes to textSize do not move the border
     * inset.
     */
    public float cornerLength = textSize / 8;

    public BarcodeFrame(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x70000000);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(textSize / 4);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        if (fillPaint == null || strokePaint == null) return;
        int width = getWidth();
        int height = getHeight();
        // Four strips cover everything outside the window without overlap: full-width top and
        // bottom, then left and right limited to the window's height.
        canvas.drawRect(0, 0, width, top, fillPaint);
        canvas.drawRect(0, bottom, width, height, fillPaint);
        canvas.drawRect(0, top, left, bottom, fillPaint);
        canvas.drawRect(right, top, width, bottom, fillPaint);
        // The faint border is inset by cornerLength on every side; e.g. left 100, right 500,
        // cornerLength 8 gives border_x 108 and regionWidth 384.
        float regionWidth = right - left - cornerLength * 2;
        float regionHeight = bottom - top - cornerLength * 2;
        float border_x = left + cornerLength;
        float border_y = top + cornerLength;
        // The same paint draws both the faint border and the bright brackets, so its color is
        // reset before each group.
        strokePaint.setColor(0x70FFFFFF);
        canvas.drawLine(border_x, border_y, border_x + regionWidth, border_y, strokePaint);
        canvas.drawLine(border_x, border_y + regionHeight, border_x + regionWidth, border_y + regionHeight, strokePaint);
        canvas.drawLine(border_x, border_y, border_x, border_y + regionHeight, strokePaint);
        canvas.drawLine(border_x + regionWidth, border_y, border_x + regionWidth, border_y + regionHeight, strokePaint);
        strokePaint.setColor(0xFFFFFFFF);
        // Each bracket arm starts cornerLength outside the inset border, reaching the window edge,
        // and runs textSize inward.
        canvas.drawLine(border_x, border_y - cornerLength, border_x, border_y + textSize, strokePaint);
        canvas.drawLine(border_x - cornerLength, border_y, border_x + textSize, border_y, strokePaint);
        canvas.drawLine(border_x + regionWidth, border_y - cornerLength, border_x + regionWidth, border_y + textSize, strokePaint);
        canvas.drawLine(border_x + regionWidth + cornerLength, border_y, border_x + regionWidth - textSize, border_y, strokePaint);
        canvas.drawLine(border_x, border_y + regionHeight + cornerLength, border_x, border_y + regionHeight - textSize, strokePaint);
        canvas.drawLine(border_x - cornerLength, border_y + regionHeight, border_x + textSize, border_y + regionHeight, strokePaint);
        canvas.drawLine(border_x + regionWidth, border_y + regionHeight + cornerLength, border_x + regionWidth, border_y + regionHeight - textSize, strokePaint);
        canvas.drawLine(border_x + regionWidth + cornerLength, border_y + regionHeight, border_x + regionWidth - textSize, border_y + regionHeight, strokePaint);
        // Null until onSizeChanged has seen a positive window size.
        if (guideLayout != null)
        {
            // Guide text goes below the inner border line
            canvas.translate((width - guideLayout.getWidth()) / 2f, border_y + regionHeight + MainApp.buttonSize);
            guideLayout.draw(canvas);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int old_w, int old_h)
    {
        super.onSizeChanged(w, h, old_w, old_h);
        // Square scan window, centered horizontally and shifted up by a quarter of its size
        int size = Math.min(w, h) - MainApp.paddingSize * 2;
        float x = w / 2f;
        float y = h / 2f;
        float half = size / 2f;
        float off_y = half / 2;
        left = x - half;
        right = x + half;
        top = y - half - off_y;
        bottom = y + half - off_y;
        // A view smaller than the padding gives size zero or less; the guide layout is then not
        // rebuilt and any earlier one is kept.
        if (size > 0)
        {
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(MainApp.iconSize);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            guideLayout = MainUtil.makeStaticLayout(getResources().getString(R.string.barcode_guide),
                    textPaint, size, Layout.Alignment.ALIGN_CENTER);
        }
        if (listener != null)
        {
            // Half the space left below the window after padding, truncated; in the example (1920
            // - 1210 - 40) / 2 = 335.
            listener.onOffsetChanged((int) ((h - bottom - MainApp.paddingSize) / 2f));
        }
    }

    public void setListener(BarcodeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        // Screen stays awake only while the scanner is visible; INVISIBLE or GONE releases it.
        setKeepScreenOn(visibility == VISIBLE);
    }
}
