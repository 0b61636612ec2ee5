package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;

/**
 * The body of a dialog. While loading it dims its content, shows a spinning ring and takes no
 * touches; it can also just block touches, tint itself with a filter colour, and round its top corners.
 */
public class MyDialogRelative extends RelativeLayout {
    public boolean blockTouch;
    public int filterColor;
    public final MyLoadRing loadRing = new MyLoadRing();

    public boolean roundUp;
    public Path clipPath = new Path();
    /**
     * Only read at draw time, and only while roundUp is set.
     */
    public float roundRadius = MainApp.roundRadius;

    public MyDialogRelative(Context context) {
        this(context, null);
    }

    public MyDialogRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public final void setLoading(boolean loading) {
        if (loadRing.setLoading(loading)) {
            invalidate();
        }
    }

    public final void setBlockTouch(boolean block) {
        blockTouch = block;
    }

    // a colour drawn over the content, as a preview of a screen filter
    public final void setFilterColor(int color) {
        if (filterColor == color) {
            return;
        }
        filterColor = color;
        invalidate();
    }

    public final void setRoundRadius(int radius) {
        roundRadius = radius;
        invalidate();
    }

    // clips the top corners round, as for a sheet rising from the bottom
    public final void setRoundUp(boolean round) {
        if (roundUp == round) {
            return;
        }
        roundUp = round;
        invalidate();
    }

    public void release() {
        loadRing.release();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true takes the whole gesture, so no child sees any touch while loading or
        // blocked.
        if (loadRing.isLoading || blockTouch) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        // Without roundUp nothing is clipped.
        if (!roundUp) {
            super.draw(canvas);
            return;
        }
        float r = roundRadius;
        clipPath.reset();
        // The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners are rounded.
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                new float[]{r, r, r, r, 0, 0, 0, 0}, Path.Direction.CW);
        // Save and restore keep the clip from reaching anything drawn after this view.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Runs inside the clip set in draw, so the filter and ring are rounded too.
        super.dispatchDraw(canvas);
        if (filterColor != 0) {
            canvas.drawColor(filterColor);
        }
        loadRing.draw(this, canvas);
    }
}
