/*
 * Draws an arrow icon made of one or two filled triangular heads and a stroked shaft, in one of
 * six orientations set by arrowType. The constructor derives all sizes from MainApp.iconSize and
 * the color from MainApp.isDarkMode. setType changes only the orientation, while setTypeActive
 * also switches the paint to white. Both request a redraw, and onDraw rebuilds the one shared Path
 * on every pass.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.mycompany.app.main.MainApp;

public class MyArrowView extends View {

    public Paint paint;
    public Path path;
    /**
     * Half the width of an arrow head across its base, and twice the stroke width of the shaft.
     */
    public float halfSize;
    /**
     * Depth of an arrow head, measured from its tip at the view edge toward the center.
     */
    public float arrowLength;
    public int color;

    // 0 up, 1 down, 2 left, 3 right, 4 up and down, 5 left and right
    public int arrowType;

    /**
     * For iconSize 48 this gives halfSize 24, arrowLength 36 and a stroke width of 12, so each
     * head is 48 wide and 36 deep.
     */
    public MyArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        halfSize = MainApp.iconSize / 2f;
        arrowLength = Math.round(MainApp.iconSize * 0.75f);
        color = MainApp.isDarkMode ? 0xfffafafa : Color.BLACK;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(halfSize / 2f);
        paint.setColor(color);
        path = new Path();
    }

    /**
     * Returns early only when both the type and the white color already match, so a call with the
     * same type still recolors an arrow that is not yet white.
     */
    public final void setTypeActive(int type) {
        if (arrowType == type && color == Color.WHITE) return;
        arrowType = type;
        color = Color.WHITE;
        // Rebuilds the paint with the constructor's settings, without a color, if the field has
        // been cleared.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(halfSize / 2f);
        }
        paint.setColor(color);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The fields are public and can be cleared from outside, so drawing is skipped rather than
        // failing.
        if (paint == null || path == null) return;
        int width = getWidth();
        int height = getHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        // The path is reused across draws, so it must be cleared before a new shape is added.
        path.reset();
        // Each head has its tip on the view edge and its base arrowLength inward, spanning centerX
        // or centerY plus and minus halfSize.
        if (arrowType == 0) {
            path.moveTo(centerX, 0);
            path.lineTo(centerX - halfSize, arrowLength);
            path.lineTo(centerX + halfSize, arrowLength);
            path.lineTo(centerX, 0);
        } else if (arrowType == 1) {
            path.moveTo(centerX, height);
            path.lineTo(centerX - halfSize, height - arrowLength);
            path.lineTo(centerX + halfSize, height - arrowLength);
            path.lineTo(centerX, height);
        } else if (arrowType == 2) {
            path.moveTo(0, centerY);
            path.lineTo(arrowLength, centerY - halfSize);
            path.lineTo(arrowLength, centerY + halfSize);
            path.lineTo(0, centerY);
        } else if (arrowType == 3) {
            path.moveTo(width, centerY);
            path.lineTo(width - arrowLength, centerY - halfSize);
            path.lineTo(width - arrowLength, centerY + halfSize);
            path.lineTo(width, centerY);
        } else if (arrowType == 4) {
            // Types 4 and 5 need two heads, so the first triangle is filled and drawn here and the
            // second is filled by the shared code below.
            path.moveTo(centerX, 0);
            path.lineTo(centerX - halfSize, arrowLength);
            path.lineTo(centerX + halfSize, arrowLength);
            path.lineTo(centerX, 0);
            path.close();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            path.reset();
            path.moveTo(centerX, height);
            path.lineTo(centerX - halfSize, height - arrowLength);
            path.lineTo(centerX + halfSize, height - arrowLength);
            path.lineTo(centerX, height);
        } else if (arrowType == 5) {
            path.moveTo(0, centerY);
            path.lineTo(arrowLength, centerY - halfSize);
            path.lineTo(arrowLength, centerY + halfSize);
            path.lineTo(0, centerY);
            path.close();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            path.moveTo(width, centerY);
            path.lineTo(width - arrowLength, centerY - halfSize);
            path.lineTo(width - arrowLength, centerY + halfSize);
            path.lineTo(width, centerY);
        }
        // Fills the last head built above. An arrowType outside 0 to 5 leaves the path empty, so
        // nothing is drawn.
        path.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
        // The shaft uses the same paint in stroke style, with a width of halfSize / 2.
        paint.setStyle(Paint.Style.STROKE);
        // Each shaft runs from the base of a head to the opposite edge, or between the two bases
        // for types 4 and 5.
        if (arrowType == 0) {
            canvas.drawLine(centerX, arrowLength, centerX, height, paint);
        } else if (arrowType == 1) {
            canvas.drawLine(centerX, 0, centerX, height - arrowLength, paint);
        } else if (arrowType == 2) {
            canvas.drawLine(arrowLength, centerY, width, centerY, paint);
        } else if (arrowType == 3) {
            canvas.drawLine(0, centerY, width - arrowLength, centerY, paint);
        } else if (arrowType == 4) {
            canvas.drawLine(centerX, arrowLength, centerX, height - arrowLength, paint);
        } else if (arrowType == 5) {
            canvas.drawLine(arrowLength, centerY, width - arrowLength, centerY, paint);
        }
    }

    /**
     * Keeps the current color and redraws only when the type actually changes.
     */
    public void setType(int type) {
        if (arrowType == type) return;
        arrowType = type;
        invalidate();
    }
}
