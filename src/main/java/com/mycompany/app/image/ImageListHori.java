package com.mycompany.app.image;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.zoom.ZoomImageAttacher;

/**
 * Page list of the list viewers: a RecyclerView over a long virtual range of positions (the
 * adapter folds them into pages). Horizontal lists snap page by page; vertical ones scroll freely
 * and count the page that fills most of the view.
 */
public class ImageListHori extends RecyclerView {
    /**
     * Gets the scroll state of every change, and the settled position whenever the list comes to
     * rest.
     */
    public ImageScrollListener listener;
    public ZoomImageAttacher attacher;
    public PagerSnapHelper snapHelper;
    public int pageMargin;
    /**
     * Page layout given by setCurrentItem; onPageSettled passes it in its width argument.
     */
    public int subIndex;
    /**
     * Last known position. It is returned whenever no page view can be found, and stays -1 until
     * the first jump or settle.
     */
    public int currentPos = -1;
    public boolean loading;
    public boolean nextOpenable;
    public boolean nextChanged;
    /**
     * True from a user drag (or a horizontal scrollBy) until the next idle state, so that settle
     * reports the rest as a swipe.
     */
    public boolean dragged;

    public ImageListHori(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHasFixedSize(true);
        setItemAnimator(null);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // The margin goes after each page along the scroll axis: below it in a vertical
                // list, to its right in a horizontal one.
                if (isVertical()) {
                    outRect.set(0, 0, 0, pageMargin);
                } else {
                    outRect.set(0, 0, pageMargin, 0);
                }
            }
        });
        // onScroll of the listener is for scrolling inside a page, which these pages don't do.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                // A drag marks the coming rest as a swipe. The flag is cleared after settling, so
                // a later scroll from code settles as a non-swipe.
                if (state == SCROLL_STATE_DRAGGING) {
                    dragged = true;
                }
                if (listener != null) {
                    listener.onPageChange(state);
                }
                if (state == SCROLL_STATE_IDLE) {
                    settle(dragged);
                    dragged = false;
                }
            }
        });
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // SnapHelper.attachToRecyclerView throws if the list already has a fling listener, so the
        // old helper is detached before a new one is made.
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
            snapHelper = null;
        }
        // Vertical lists get no snap helper and scroll freely.
        if (!isVertical()) {
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(this);
        }
    }

    public final boolean isVertical() {
        LayoutManager layout = getLayoutManager();
        return layout instanceof LinearLayoutManager
                && ((LinearLayoutManager) layout).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    public final void setPageMargin(int margin) {
        // Negative margins become 0. The decorations are invalidated so the offsets are measured
        // again.
        pageMargin = Math.max(margin, 0);
        invalidateItemDecorations();
    }

    public final void setAttacher(ZoomImageAttacher attacher) {
        this.attacher = attacher;
    }

    public final void setListener(ImageScrollListener listener) {
        this.listener = listener;
    }

    public final void setNextOpenable(boolean openable) {
        nextOpenable = openable;
    }

    /** The next item opens at its end (a backward move): the list keeps its layout hint. */
    public final void setNextChanged(boolean changed) {
        nextChanged = changed;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The page at rest: the snapped view, or for a free list the one filling most of the view. */
    public final int getCurrentPosition() {
        LayoutManager layout = getLayoutManager();
        if (layout == null) {
            return currentPos;
        }
        View view = null;
        if (snapHelper != null) {
            view = snapHelper.findSnapView(layout);
        } else if (layout instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layout;
            int first = linear.findFirstVisibleItemPosition();
            int last = linear.findLastVisibleItemPosition();
            int best = 0;
            // If the first visible position is NO_POSITION, nothing is visible and no child is
            // checked.
            for (int i = first; i <= last && i != NO_POSITION; i++) {
                View child = linear.findViewByPosition(i);
                if (child == null) {
                    continue;
                }
                // Visible height clipped to the list. For example, top -200 and bottom 800 in a
                // list 1000 high gives 800.
                int shown = Math.min(child.getBottom(), getHeight()) - Math.max(child.getTop(), 0);
                // Strict comparison: on a tie the earlier page wins.
                if (shown > best) {
                    best = shown;
                    view = child;
                }
            }
        }
        if (view == null) {
            return currentPos;
        }
        int pos = getChildAdapterPosition(view);
        // A view that has no adapter position yet (a pending update) falls back to the last known
        // one.
        return pos == NO_POSITION ? currentPos : pos;
    }

    public final void settle(boolean isSwipe) {
        int pos = getCurrentPosition();
        // Without a listener, nothing is reported and currentPos is not updated either.
        if (pos == NO_POSITION || listener == null) {
            return;
        }
        currentPos = pos;
        Adapter adapter = getAdapter();
        if (isSwipe && nextOpenable && adapter instanceof ImageListAdapter) {
            ImageListAdapter list = (ImageListAdapter) adapter;
            // Resting on a slot outside the list's pages opens the neighbouring item.
            if (list.isLoop && (pos < list.startIndex || pos > list.endIndex)) {
                listener.onPageSwitch(0, pos > list.endIndex);
                return;
            }
        }
        listener.onPageSettled(isSwipe, pos, subIndex, computeHorizontalScrollOffset()
                , computeVerticalScrollOffset());
    }

    /** Shows position at once; subIndex is the page layout the viewer computed for it. */
    public final void setCurrentItem(int position, int subIndex) {
        this.subIndex = subIndex;
        currentPos = position;
        LayoutManager layout = getLayoutManager();
        if (layout instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layout).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        // A jump clears the backward-open hint.
        nextChanged = false;
    }

    public final void scrollPrev() {
        scrollBy(-1);
    }

    public final void scrollNext() {
        scrollBy(1);
    }

    public final void scrollBy(int step) {
        int pos = getCurrentPosition();
        if (pos == NO_POSITION) {
            return;
        }
        if (isVertical()) {
            // A free list moves by most of a screen.
            int distance = getHeight() * 9 / 10;
            smoothScrollBy(0, step * distance);
        } else {
            // A button step counts as a swipe, so settling on a slot outside the pages can open
            // the neighbouring item.
            dragged = true;
            smoothScrollToPosition(pos + step);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While loading or while panning is blocked, touches are neither intercepted nor consumed,
        // so they go to the page views and parents instead.
        if (loading || (listener != null && listener.isPanBlocked())) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (loading || (listener != null && listener.isPanBlocked())) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
