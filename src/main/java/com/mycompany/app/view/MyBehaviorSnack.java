package com.mycompany.app.view;

import android.content.Context;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Keeps a snackbar just above its anchor (a bottom bar): when the anchor moves down out of sight
 * the snackbar moves down with it.
 */
public class MyBehaviorSnack extends CoordinatorLayout.Behavior<View> {
    public final int anchorId;

    public MyBehaviorSnack(Context context, int anchorId) {
        super();
        this.anchorId = anchorId;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // An anchorId of 0 means no anchor, so the snackbar depends on no view.
        return anchorId != 0 && dependency.getId() == anchorId;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Follows the anchor's translation clamped to [0, anchor height]; returning true only on a
        // change tells the coordinator the child moved.
        float y = Math.max(0f, Math.min(dependency.getHeight(), dependency.getTranslationY()));
        if (child.getTranslationY() == y) {
            return false;
        }
        child.setTranslationY(y);
        return true;
    }
}
