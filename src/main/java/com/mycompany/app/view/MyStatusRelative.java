/*
 * A RelativeLayout that fills a background color under its children and an optional shade color
 * over them, and gives the system status and navigation bars the same color blended with that
 * shade. applyColor() changes the background and redraws only when the color or the shade has
 * changed. setWindow() pushes the current background to the window without changing it. The shade
 * comes from customShadeColor when useCustomShade is set, and from MainUtil.getShadeColor()
 * otherwise. Size changes are forwarded to an ImageSizeListener.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mycompany.app.image.ImageSizeListener;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;

public class MyStatusRelative extends RelativeLayout {

    /**
     * The starting value is read from MainApp.isDarkMode when the view is created: black in dark
     * mode, light gray otherwise.
     */
    public int backColor = MainApp.isDarkMode ? 0xFF000000 : 0xFFF2F2F2;
    /**
     * The shade last applied, kept so applyColor() can skip invalidate() when neither the color
     * nor the shade has changed.
     */
    public int prevShadeColor;
    public int customShadeColor;
    public boolean useCustomShade;

    public ImageSizeListener sizeListener;

    public MyStatusRelative(Context context) {
        super(context);
    }

    public MyStatusRelative(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void enableOutline()
    {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (outline == null) {
                    return;
                }
                // extended below the view so only the top corners are rounded
                int radius = MainApp.cornerRadius;
                outline.setRoundRect(0, 0, getWidth(), getHeight() + radius, radius);
            }
        });
        setClipToOutline(true);
    }

    public final void applyColor(Window window, int barColor)
    {
        // The view is redrawn if either the background or the shade differs from the last call.
        // The window bars are updated even when neither has changed.
        boolean isInvalidate = false;
        if (backColor != barColor) {
            isInvalidate = true;
            backColor = barColor;
        }

        int shadeColor;
        if (useCustomShade) {
            shadeColor = customShadeColor;
        } else {
            shadeColor = MainUtil.getShadeColor();
        }
        if (shadeColor != 0) {
            // The bars get the blended color, while the view keeps the unblended backColor and
            // paints the shade as a separate layer in dispatchDraw().
            barColor = MainUtil.blendColor(barColor, shadeColor);
        }
        if (prevShadeColor != shadeColor) {
            prevShadeColor = shadeColor;
            isInvalidate = true;
        }
        if (isInvalidate) {
            invalidate();
        }

        // Below API 23 only the view's own drawing changes, and the window is left alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (window == null) {
            return;
        }

        boolean darkMode = MainApp.isDarkMode;
        MainUtil.setSystemBarDark(window, darkMode, darkMode);
        if (window.getStatusBarColor() != barColor) {
            window.setStatusBarColor(barColor);
        }
        // From API 26 the navigation bar matches the status bar color; on older versions it is
        // kept black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (window.getNavigationBarColor() != barColor) {
                window.setNavigationBarColor(barColor);
            }
        } else {
            if (window.getNavigationBarColor() != 0xFF000000) {
                window.setNavigationBarColor(0xFF000000);
            }
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas)
    {
        // A zero background is treated as none and is not filled.
        if (backColor != 0) {
            canvas.drawColor(backColor);
        }
        super.dispatchDraw(canvas);
        int shadeColor;
        if (useCustomShade) {
            shadeColor = customShadeColor;
        } else {
            shadeColor = MainUtil.getShadeColor();
        }
        // The shade is drawn after the children so it tints them as well as the background.
        if (shadeColor != 0) {
            canvas.drawColor(shadeColor);
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        if (sizeListener != null) {
            sizeListener.onSizeChanged(this, width, height);
        }
    }

    public void setListener(ImageSizeListener listener)
    {
        sizeListener = listener;
    }

    public void setWindow(Window window)
    {
        int barColor = backColor;
        // This path reads the global shade from MainUtil and ignores customShadeColor. It records
        // the shade so a later applyColor() does not redraw for the same value.
        int shadeColor = MainUtil.getShadeColor();
        if (shadeColor != 0) {
            barColor = MainUtil.blendColor(backColor, shadeColor);
        }
        prevShadeColor = shadeColor;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (window == null) {
            return;
        }

        boolean darkMode = MainApp.isDarkMode;
        MainUtil.setSystemBarDark(window, darkMode, darkMode);
        if (window.getStatusBarColor() != barColor) {
            window.setStatusBarColor(barColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (window.getNavigationBarColor() != barColor) {
                window.setNavigationBarColor(barColor);
            }
        } else {
            if (window.getNavigationBarColor() != 0xFF000000) {
                window.setNavigationBarColor(0xFF000000);
            }
        }
    }
}
