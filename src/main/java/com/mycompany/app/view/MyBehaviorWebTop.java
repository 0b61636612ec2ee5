package com.mycompany.app.view;

import android.content.Context;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Keeps the web frame right under the top bar: as the bar moves up out of sight the frame moves
 * up with it.
 */
public class MyBehaviorWebTop extends CoordinatorLayout.Behavior<View> {
    public final View webFrame;
    public final View topBar;

    public MyBehaviorWebTop(Context context, View webFrame, View topBar) {
        super();
        this.webFrame = webFrame;
        this.topBar = topBar;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Matches the top bar by identity, not by id.
        return dependency == topBar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Copied without clamping, so the frame moves exactly as far as the bar. Returning false
        // when equal avoids an extra pass.
        float y = dependency.getTranslationY();
        if (child.getTranslationY() == y) {
            return false;
        }
        child.setTranslationY(y);
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        // Without the bar, the frame goes back to its laid-out place.
        child.setTranslationY(0f);
    }
}
