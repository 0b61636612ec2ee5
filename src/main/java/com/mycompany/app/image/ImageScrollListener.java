package com.mycompany.app.image;

/**
 * Told by ImageListHori how its pages move. Positions are the list's own (a long virtual range),
 * which the viewer folds into page indexes.
 */
public interface ImageScrollListener {
    // scroll offset within the shown page
    void onScroll(int x, int y);

    // RecyclerView scroll state: 0 idle, 1 dragging, 2 settling
    void onPageChange(int position);

    // while true a drag neither scrolls nor pans the page
    boolean isPanBlocked();

    // the list came to rest on position; width is the page layout (see setCurrentItem)
    void onPageSettled(boolean isSwipe, int newIndex, int width, int x, int y);

    // rest past the end of the list's pages: move to the next (or previous) item
    void onPageSwitch(int nextState, boolean isNext);
}
