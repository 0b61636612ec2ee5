package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.web.WebTabAdapter;

import java.util.List;

/**
 * The thumbnail of a tab: the top of the page scaled to the width, optionally with round corners
 * and a border. For a tab folder it shows the first four tabs' initials in a grid instead.
 */
public class MyThumbView extends ImageView {
    public boolean roundClip;
    public int borderColor;
    public int borderWidth;
    public Paint borderPaint;
    public Paint cellPaint;
    public Paint textPaint;
    public Path clipPath = new Path();
    public RectF rect = new RectF();
    public List<WebTabAdapter.WebTabItem> groupItems;
    public boolean bookMode;

    public MyThumbView(Context context) {
        this(context, null);
    }

    public MyThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the view draw through the matrix set in updateMatrix, so a tall bitmap
        // shows from its top and the rest is cut off.
        setScaleType(ScaleType.MATRIX);
    }

    // scales the bitmap to the width and shows its top
    public final void setThumb(Bitmap bitmap) {
        groupItems = null;
        setImageBitmap(bitmap);
        updateMatrix();
    }

    /**
     * Waits until laid out; onSizeChanged calls it again. Example: width 300, bitmap 600 x 1000
     * gives scale 0.5, so the top 300 x 500 fills the view. Math.max guards a drawable without an
     * intrinsic width.
     */
    public final void updateMatrix() {
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        float scale = (float) getWidth() / Math.max(1, getDrawable().getIntrinsicWidth());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }

    public final void setRoundClip(boolean round) {
        roundClip = round;
        invalidate();
    }

    public final void setBorder(int color, int width) {
        borderColor = color;
        borderWidth = width;
        // A zero colour or width drops the border; otherwise the paint is made once and reused.
        if (color == 0 || width == 0) {
            borderPaint = null;
        } else {
            if (borderPaint == null) {
                borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderPaint.setStyle(Paint.Style.STROKE);
            }
            borderPaint.setColor(color);
            borderPaint.setStrokeWidth(width);
        }
        invalidate();
    }

    // a folder of tabs (null for a plain tab)
    public final void setGroup(int position, List<WebTabAdapter.WebTabItem> items, boolean bookMode) {
        groupItems = items;
        this.bookMode = bookMode;
        // The drawable is removed so onDraw paints the grid; a null list leaves the current
        // drawable and onDraw falls back to it.
        if (items != null) {
            setImageDrawable(null);
            if (cellPaint == null) {
                cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
        }
        invalidate();
    }

    // a long press shrinks the thumbnail a little until it is let go
    public final void onLongPress() {
        // Shrinks to 95% and back, 100 ms each way, whatever the finger does.
        animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                animate().scaleX(1f).scaleY(1f).setDuration(100).start();
            }
        }).start();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float r = roundClip ? MainApp.roundRadius : 0;
        // Save and restore happen only when clipping, so they stay paired.
        if (r > 0) {
            rect.set(0, 0, w, h);
            clipPath.reset();
            clipPath.addRoundRect(rect, r, r, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
        }
        if (groupItems != null && cellPaint != null) {
            drawGroup(canvas, w, h);
        } else {
            super.onDraw(canvas);
        }
        if (r > 0) {
            canvas.restore();
        }
        // Drawn after the restore, so the border is not cut by the clip; the rect is inset by half
        // the stroke so the whole line stays inside the view.
        if (borderPaint != null) {
            float half = borderWidth / 2f;
            rect.set(half, half, w - half, h - half);
            canvas.drawRoundRect(rect, r, r, borderPaint);
        }
    }

    /**
     * A 2 x 2 grid of the first four items, column i % 2 and row i / 2. Example: 200 x 160 gives
     * gap 5, cells 92.5 x 72.5 and text size 29.
     */
    public final void drawGroup(Canvas canvas, int w, int h) {
        float gap = Math.max(2, w / 40f);
        float cw = (w - gap * 3) / 2f;
        float ch = (h - gap * 3) / 2f;
        int count = Math.min(4, groupItems.size());
        textPaint.setTextSize(Math.min(cw, ch) * 0.4f);
        for (int i = 0; i < count; i++) {
            WebTabAdapter.WebTabItem item = groupItems.get(i);
            float left = gap + (i % 2) * (cw + gap);
            float top = gap + (i / 2) * (ch + gap);
            rect.set(left, top, left + cw, top + ch);
            // Null items and items without a colour get a grey cell.
            int color = item != null && item.color != 0 ? item.color : 0xFFE0E0E0;
            cellPaint.setColor(color);
            canvas.drawRoundRect(rect, gap * 2, gap * 2, cellPaint);
            String text = item == null ? null : MainUtil.getIconText(item.title);
            if (text != null && !text.isEmpty()) {
                textPaint.setColor(MyRoundImage.isLight(color) ? Color.BLACK : Color.WHITE);
                // ascent is negative, so subtracting half of descent + ascent centres the glyphs
                // vertically in the cell.
                canvas.drawText(text, rect.centerX(),
                        rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
            }
        }
    }
}
