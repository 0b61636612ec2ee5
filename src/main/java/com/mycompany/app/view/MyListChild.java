package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;

/**
 * A child row of an expandable list; the last child of a group has round bottom corners.
 */
public class MyListChild extends RelativeLayout {
    public boolean roundBottom;
    public Path clipPath = new Path();
    public RectF rect = new RectF();

    public MyListChild(Context context) {
        this(context, null);
    }

    public MyListChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call after changing roundBottom. Only the bottom corners are rounded.
     */
    public final void updatePath() {
        clipPath.reset();
        if (roundBottom) {
            float r = MainApp.roundRadius;
            rect.set(0, 0, getWidth(), getHeight());
            // The radii go in pairs for top-left, top-right, bottom-right and bottom-left, so only
            // the last two pairs round.
            clipPath.addRoundRect(rect, new float[]{0, 0, 0, 0, r, r, r, r}, Path.Direction.CW);
        }
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path depends on the size, so it is rebuilt on every size change.
        updatePath();
    }

    @Override
    public void draw(Canvas canvas) {
        // A flat row skips clipping. save and restore keep the clip from reaching later drawing.
        if (!roundBottom || clipPath.isEmpty()) {
            super.draw(canvas);
            return;
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }
}
