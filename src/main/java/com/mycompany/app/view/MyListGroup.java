package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;

/**
 * The group header pinned at the top of an expandable list. A shadow fades out below it; as the
 * next group pushes it up the shadow is cut off where that group begins.
 */
public class MyListGroup extends RelativeLayout {
    public boolean isActive = true;
    public float shadowBottom;
    public Paint drawPaint;
    public Path drawPath;
    public View.OnClickListener headerListener;

    public MyListGroup(Context context) {
        this(context, null);
    }

    public MyListGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this the group's own draw pass is skipped, as it is for any layout by default.
        setWillNotDraw(false);
        drawPaint = new Paint();
        drawPath = new Path();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only does something while the group is active and a listener is set.
                // Otherwise it is taken and does nothing.
                if (isActive && headerListener != null) {
                    headerListener.onClick(v);
                }
            }
        });
    }

    // how far (px) the shadow reaches below the header before being cut; 0 or less: no cut
    public final void setShadowBottom(float shadow) {
        // Setting the same value again does not redraw.
        if (shadowBottom == shadow) {
            return;
        }
        shadowBottom = shadow;
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!isActive || drawPaint == null || drawPath == null) {
            return;
        }
        // At least 1 px, so the gradient never has zero length.
        int size = Math.max(1, MainApp.SHADOW_SIZE);
        float bottom = getHeight();
        // Example: height 40, size 12, shadowBottom 5 gives end = max(40, 47) = 47, so 7 of the 12
        // px show. A shadowBottom of 12 or more gives end = bottom, an empty rect with no shadow.
        float end = shadowBottom > 0 ? Math.max(bottom, bottom + size - shadowBottom) : bottom + size;
        // The gradient always spans the full size, so a cut only hides part of the fade and does
        // not squeeze it.
        drawPaint.setShader(new LinearGradient(0, bottom, 0, bottom + size, 0x30000000, 0,
                Shader.TileMode.CLAMP));
        drawPath.reset();
        drawPath.addRect(0, bottom, getWidth(), end, Path.Direction.CW);
        // drawn past the bottom edge, which shows where the parent does not clip its children
        canvas.drawPath(drawPath, drawPaint);
    }
}
