package com.mycompany.app.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.mycompany.app.drag.DragListView;

/**
 * Reorderable list of the bookmark and memo screens: a DragListView that knows whether a row is
 * being dragged and draws a top shadow while scrolled.
 */
public class FragmentDragView extends DragListView implements AbsListView.OnScrollListener {
    /**
     * 0 while no row is dragged, 1 during a drag.
     */
    public int dragState;
    public boolean showShadow;
    public boolean shadowUsed;
    public Drawable shadowDrawable;
    public FragmentExpandView.FragmentScrollListener fragmentListener;
    public boolean isScrolling;
    public int scrollState;
    public int lastScrollY;

    public FragmentDragView(Context context) {
        this(context, null);
    }

    public FragmentDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public final void setFragmentScrollListener(FragmentExpandView.FragmentScrollListener listener) {
        fragmentListener = listener;
    }

    /**
     * Set while the scroll bar is dragged, so the list does not report a touch scroll.
     */
    public final void updateScroll(boolean scrolling) {
        isScrolling = scrolling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // The returned state is kept for onScroll to pass along.
        scrollState = FragmentExpandView.reportState(fragmentListener, state);
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
        // Nothing is reported while the scroll bar is being dragged.
        if (fragmentListener != null && !isScrolling) {
            // The last argument is the largest possible scroll offset: range minus extent.
            lastScrollY = FragmentExpandView.reportScroll(fragmentListener, first, computeVerticalScrollOffset(),
                    lastScrollY, scrollState, computeVerticalScrollRange() - computeVerticalScrollExtent());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        // Read after super, so an UP or CANCEL that ended the drag already gives 0.
        dragState = dragFrom != INVALID_POSITION ? 1 : 0;
        return handled;
    }

    /**
     * These overrides only forward to super, but being public they can be called from outside the
     * view.
     */
    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow is drawn only when both flags are set; otherwise null is passed.
        FragmentExpandView.drawShadow(canvas, shadowUsed && showShadow ? shadowDrawable : null, getWidth());
    }
}
