package com.mycompany.app.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

/**
 * Expandable list of the list screens. Reports scrolling (first row, distance from the top, touch
 * state) to one listener and draws a top shadow while the list is scrolled.
 */
public class FragmentExpandView extends ExpandableListView implements AbsListView.OnScrollListener {
    public FragmentScrollListener fragmentListener;
    public View.OnTouchListener touchListener;
    public boolean showShadow;
    public boolean isScrolling;
    public Drawable shadowDrawable;
    public int scrollState;
    public int lastScrollY;

    public FragmentExpandView(Context context) {
        this(context, null);
    }

    public FragmentExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No built-in group arrow or dividers; the list shows only what its rows draw.
        setGroupIndicator(null);
        setChildDivider(null);
        setDivider(null);
        // The list is its own scroll listener; another setOnScrollListener call would replace it
        // and stop all reports to fragmentListener.
        setOnScrollListener(this);
    }

    public final void setFragmentScrollListener(FragmentScrollListener listener) {
        fragmentListener = listener;
    }

    public final void setBackColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Shows or hides the shadow under the header.
     */
    public final void setScrollEnabled(boolean show) {
        // Same value does nothing. The drawable is loaded the first time the shadow is shown and
        // kept after it is hidden.
        if (showShadow == show) {
            return;
        }
        showShadow = show;
        if (show && shadowDrawable == null) {
            shadowDrawable = MainUtil.getDrawable(getContext(), R.drawable.shadow_list_up);
        }
        invalidate();
    }

    /**
     * Set while the scroll bar is dragged, so the list does not report a touch scroll.
     */
    public final void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }

    /**
     * Collapses a group and keeps its row offset from the top, so the list does not jump.
     */
    public final void collapseGroupAt(int groupPos, int offset) {
        // Collapse first, so the flat position below is that of the collapsed list.
        collapseGroup(groupPos);
        int flatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        // With offset 40 the group row's top is placed 40 px above the list top. A zero offset or
        // a negative flat position leaves the list where it is.
        if (offset != 0 && flatPos >= 0) {
            setSelectionFromTop(flatPos, -offset);
        }
    }

    public final void expandGroupAt(int groupPos) {
        expandGroup(groupPos, false);
    }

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
    public boolean onTouchEvent(MotionEvent event) {
        // The touch listener sees every event first, but its result is ignored; the list always
        // handles the event as well.
        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // Kept so that onScroll can pass the current state along.
        scrollState = reportState(fragmentListener, state);
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
        // No report while the bar is dragged, and lastScrollY stays put. The first delta after the
        // drag therefore spans the whole drag.
        if (fragmentListener != null && !isScrolling) {
            // The range is the largest offset: content 5000 with a visible extent of 1200 gives
            // 3800.
            lastScrollY = reportScroll(fragmentListener, first, computeVerticalScrollOffset(), lastScrollY, scrollState,
                    computeVerticalScrollRange() - computeVerticalScrollExtent());
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the rows, so the shadow lies over them.
        drawShadow(canvas, showShadow ? shadowDrawable : null, getWidth());
    }

    // The scroll state goes to listener (idle places the header again); returns the state
    public static int reportState(FragmentScrollListener listener, int state) {
        if (listener != null) {
            // refresh is true only when the list comes to rest.
            listener.onScrollEnd(state, state == SCROLL_STATE_IDLE);
        }
        return state;
    }

    // A scroll to offset goes to listener with the change since lastY; returns the offset
    public static int reportScroll(FragmentScrollListener listener, int first, int offset, int lastY, int state,
                                   int range) {
        // The offset goes out both as scrollY and as the bar offset. With lastY 300 and offset 340
        // the delta is 40.
        listener.onScrolled(first, offset, offset - lastY, state, offset, range);
        return offset;
    }

    // The shadow under the header, while the list is scrolled
    public static void drawShadow(Canvas canvas, Drawable shadow, int width) {
        if (shadow != null) {
            // Bounds are set on every draw, so the shadow follows the view's current width at the
            // drawable's own height.
            shadow.setBounds(0, 0, width, shadow.getIntrinsicHeight());
            shadow.draw(canvas);
        }
    }

    public interface FragmentScrollListener {
        /**
         * state is the AbsListView scroll state; refresh asks for the header to be placed again.
         */
        void onScrollEnd(int state, boolean refresh);

        /**
         * first visible row, distance from the top, change since the last call, scroll state, and
         * the offset and range for the scroll bar.
         */
        void onScrolled(int first, int scrollY, int deltaY, int state, int offset, int range);
    }
}
