/*
 * Clips a coordinator layout to a rounded rectangle whose corner radius comes from the radius
 * field, and can fill it with a solid back color before its children draw. Setting drawEnabled to
 * false suppresses both drawing and invalidation, so the view stops rendering and ignores redraw
 * requests.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mycompany.app.main.MainApp;

public class MyRoundCoord extends CoordinatorLayout {
    public boolean drawEnabled = true;
    public int backColor;
    public int radius = MainApp.roundRadius;

    public MyRoundCoord(Context context) {
        super(context, null);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is rebuilt from the current width, height and radius each time the
                // framework asks for it, so it follows layout changes.
                if (outline == null) return;
                outline.setRoundRect(0, 0, MyRoundCoord.this.getWidth(),
                        MyRoundCoord.this.getHeight(), MyRoundCoord.this.radius);
            }
        });
        setClipToOutline(true);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (!drawEnabled) return;
        if (backColor != 0) canvas.drawColor(backColor);
        super.dispatchDraw(canvas);
    }

    @Override
    public final void invalidate() {
        if (!drawEnabled) return;
        super.invalidate();
    }

    public void setBackColor(int color) {
        backColor = color;
    }
}
