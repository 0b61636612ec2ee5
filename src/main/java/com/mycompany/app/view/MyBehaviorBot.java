package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Moves the bottom bar down out of sight as the content scrolls down and back as it scrolls up;
 * when the scroll stops the bar snaps fully in or out. A fixed bar does not move.
 */
public class MyBehaviorBot extends CoordinatorLayout.Behavior<View> {
    public static final int SNAP_TIME = 150;

    public boolean isFixed;

    public MyBehaviorBot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTarget,
                                       View target, int axes, int type) {
        if (isFixed) {
            return false;
        }
        // A snap still running would keep overwriting the translation this scroll sets, so it is
        // stopped and the bar moves on from where it is.
        child.animate().cancel();
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        if (isFixed || dy == 0) {
            return;
        }
        float y = child.getTranslationY() + dy;
        // Translation stays in [0, height]: 0 is fully shown and height is fully below. E.g.
        // height 56, at 50, dy 20 gives 70, clamped to 56.
        child.setTranslationY(Math.max(0f, Math.min(child.getHeight(), y)));
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, View child, View target, int type) {
        if (isFixed) {
            return;
        }
        float y = child.getTranslationY();
        // Already at one end, so there is nothing to snap.
        if (y == 0 || y == child.getHeight()) {
            return;
        }
        // Snaps to the nearer end; exactly halfway snaps back in.
        float end = y > child.getHeight() / 2f ? child.getHeight() : 0f;
        child.animate().translationY(end).setDuration(SNAP_TIME).start();
    }
}
