package com.mycompany.app.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainApp;

/**
 * Layer over the page while the quick search bar is open: it dims the page and, in quick mode,
 * takes the touches that would otherwise reach the page.
 */
public class QuickControl extends FrameLayout {
    public boolean quickMode;

    public QuickControl(Context context) {
        this(context, null);
    }

    public QuickControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setQuickMode(boolean mode) {
        quickMode = mode;
        // Quick mode dims the page: alpha 0x80 (about half) in dark mode, 0x40 (about a quarter)
        // otherwise. Off is fully transparent.
        setBackgroundColor(mode ? (MainApp.isDarkMode ? 0x80000000 : 0x40000000) : 0);
    }

    /**
     * Secret tabs get a darker layer.
     */
    public final void setColor(boolean secret) {
        // Does nothing outside quick mode, so the layer stays transparent.
        if (quickMode) {
            setBackgroundColor(secret || MainApp.isDarkMode ? 0x80000000 : 0x40000000);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In quick mode every touch is consumed, so none reach the views below.
        return super.onTouchEvent(event) || quickMode;
    }

    public final void release() {
        quickMode = false;
        // Drops both the dimming and the touch capture.
        setBackground(null);
    }
}
