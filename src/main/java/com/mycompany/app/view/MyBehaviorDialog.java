package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;

/**
 * The bottom sheet of MyDialogBottom: the sheet sits at the bottom of the coordinator, can be
 * dragged (or pulled by a list scrolled to its top) down to collapse or hide, and settles into
 * the nearest state. States: 1 dragging, 2 settling, 3 expanded, 4 collapsed, 5 hidden.
 */
public class MyBehaviorDialog<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(int newState);

        public abstract void onSlide();
    }

    public final ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();
    public int state = STATE_COLLAPSED;
    public boolean hideable = true;
    public boolean skipCollapsed;
    // whether the sheet rests expanded rather than collapsed
    public boolean expanded = true;
    public boolean cancelable = true;
    public int peekHeight;
    public int parentHeight;
    public int expandedTop;
    public int collapsedTop;
    public int lastNestedDy;
    public boolean nestedScrolled;
    public ViewDragHelper dragHelper;
    public V sheet;

    public MyBehaviorDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Hiding needs both flags; a non-cancelable sheet stops at collapsed even when hideable.
     */
    public final boolean canHide() {
        return hideable && cancelable;
    }

    /**
     * Resting top for a state; dragging, settling and any other value map to collapsedTop.
     */
    public final int topFor(int state) {
        switch (state) {
            case STATE_EXPANDED:
                return expandedTop;
            case STATE_HIDDEN:
                return parentHeight;
            default:
                return collapsedTop;
        }
    }

    /**
     * Callbacks hear only real changes. expanded records the last resting state of the two; hidden
     * leaves it unchanged.
     */
    public final void setStateInternal(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (newState == STATE_EXPANDED || newState == STATE_COLLAPSED) {
            expanded = newState == STATE_EXPANDED;
        }
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onStateChanged(newState);
        }
    }

    public final void dispatchSlide() {
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onSlide();
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // The parent lays the sheet out first, so its height is known below.
        parent.onLayoutChild(child, layoutDirection);
        sheet = child;
        parentHeight = parent.getHeight();
        // A sheet taller than the parent is pinned at the top, 0.
        expandedTop = Math.max(0, parentHeight - child.getHeight());
        // Without a peek height the collapsed sheet shows 9/16 of the parent, e.g. parent 1600
        // gives peek 900 and collapsedTop 700.
        int peek = peekHeight > 0 ? peekHeight : parentHeight * 9 / 16;
        // Collapsed never sits above expanded; with skipCollapsed the two tops are the same.
        collapsedTop = skipCollapsed ? expandedTop : Math.max(expandedTop, parentHeight - peek);
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        // While the sheet moves, a relayout keeps its current top so it does not jump; at rest it
        // goes to the top of its state.
        int target = state == STATE_DRAGGING || state == STATE_SETTLING ? child.getTop()
                : topFor(state);
        ViewCompat.offsetTopAndBottom(child, target - child.getTop());
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (dragHelper == null || !child.isShown()) {
            return false;
        }
        // A down outside the sheet is left to other views.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (dragHelper == null || !child.isShown()) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // The events count as used only while the sheet is being dragged.
        return state == STATE_DRAGGING;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, V child, View directTarget,
                                       View target, int axes, int type) {
        // Reset per gesture, so the stop decision uses only this gesture's last step.
        lastNestedDy = 0;
        nestedScrolled = false;
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, V child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        int top = child.getTop();
        int newTop = top - dy;
        if (dy > 0) {
            // scrolling the content up first lifts the sheet to expanded
            if (newTop < expandedTop) {
                // Takes only the distance up to expandedTop and leaves the rest of dy to the list.
                // E.g. top 120, expandedTop 100, dy 50 consumes 20.
                consumed[1] = top - expandedTop;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_EXPANDED);
            } else if (top > expandedTop) {
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            // a list at its top pulls the sheet down
            int max = canHide() ? parentHeight : collapsedTop;
            // A step that would pass the lowest allowed top is not consumed at all, so the sheet
            // stays where it is for that step.
            if (newTop <= max) {
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        }
        // Slide callbacks fire only when the sheet actually moved.
        if (consumed[1] != 0) {
            dispatchSlide();
        }
        lastNestedDy = dy;
        nestedScrolled = true;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, V child, View target, int type) {
        // Without a nested drag, or when already at expandedTop, there is nothing to settle.
        if (!nestedScrolled || child.getTop() == expandedTop) {
            if (child.getTop() == expandedTop) {
                setStateInternal(STATE_EXPANDED);
            }
            return;
        }
        int targetState;
        // An upward last step expands; otherwise a sheet below collapsedTop hides when it may.
        if (lastNestedDy > 0) {
            targetState = STATE_EXPANDED;
        } else if (canHide() && child.getTop() > collapsedTop) {
            targetState = STATE_HIDDEN;
        } else {
            targetState = skipCollapsed ? STATE_EXPANDED : STATE_COLLAPSED;
        }
        settle(child, targetState);
        nestedScrolled = false;
    }

    public final void settle(View child, int targetState) {
        int top = topFor(targetState);
        // smoothSlideViewTo returns true while motion remains, so frames are posted; otherwise the
        // sheet jumps to the target at once.
        if (dragHelper != null && dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, targetState));
        } else {
            ViewCompat.offsetTopAndBottom(child, top - child.getTop());
            setStateInternal(targetState);
        }
    }

    public final class SettleRunnable implements Runnable {
        public final View view;
        public final int targetState;

        public SettleRunnable(View view, int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            // Each frame advances the slide; the target state is set only when it ends.
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                dispatchSlide();
                ViewCompat.postOnAnimation(view, this);
            } else {
                setStateInternal(targetState);
            }
        }
    }

    public final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // No capture while settling, so a touch cannot grab the sheet mid-animation.
            return child == sheet && state != STATE_SETTLING;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dispatchSlide();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = releasedChild.getTop();
            int targetState;
            // Any upward fling, or a release above the midpoint of the two tops, expands. E.g.
            // expandedTop 100, collapsedTop 700 gives 400.
            if (yvel < 0 || top < (expandedTop + collapsedTop) / 2) {
                targetState = STATE_EXPANDED;
            } else if (canHide() && (yvel > 1000 || top > (collapsedTop + parentHeight) / 2)) {
                targetState = STATE_HIDDEN;
            } else {
                // Without a collapsed stop, the sheet hides once more than half its height below
                // expandedTop.
                targetState = skipCollapsed ? (canHide() && top > expandedTop + releasedChild.getHeight() / 2
                        ? STATE_HIDDEN : STATE_EXPANDED) : STATE_COLLAPSED;
            }
            int targetTop = topFor(targetState);
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), targetTop)) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(releasedChild, targetState));
            } else {
                setStateInternal(targetState);
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int max = canHide() ? parentHeight : collapsedTop;
            // The top stays between expandedTop and the parent bottom, or collapsedTop when the
            // sheet cannot hide.
            return Math.max(expandedTop, Math.min(top, max));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The sheet never moves sideways.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return canHide() ? parentHeight : collapsedTop;
        }
    };
}
