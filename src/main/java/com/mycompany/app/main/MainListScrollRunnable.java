/*
 * Scrolls the expandable list to a position when that position lies near or beyond the visible
 * edges. A second posted runnable then refreshes header and scroll state and redraws rows with the
 * same rules as MainListRefreshTask.
 */
package com.mycompany.app.main;

class MainListScrollRunnable implements Runnable {

    public final MainListView listView;

    public final int position;
    public final int offset;
    public final boolean resetAdapter;
    public final boolean selectItem;
    public final int selectIndex;

    public MainListScrollRunnable(MainListView mainView, int position, int offset,
                                  boolean resetAdapter, boolean selectItem, int selectIndex) {
        listView = mainView;
        this.position = position;
        this.offset = offset;
        this.resetAdapter = resetAdapter;
        this.selectItem = selectItem;
        this.selectIndex = selectIndex;
    }

    @Override
    public final void run() {
        if (listView.mExpandView == null) {
            return;
        }
        // When the list is padded, the target row sits one slot further down, so the test uses
        // position + 1. For example, with rows 10 to 20 visible and no padding, position 11 gives
        // 11 ≤ 12 and jumps, position 15 stays put, and position 20 jumps.
        int visible = position;
        if (listView.mIsListPadded) {
            visible += 1;
        }
        if (visible <= (listView.mExpandView.getFirstVisiblePosition() + 2)
                || visible >= listView.mExpandView.getLastVisiblePosition()) {
            listView.mExpandView.setSelectionFromTop(position, offset);
        }
        // The follow-up is posted so it runs after the selection change is queued, and it checks
        // mExpandView again because the view can be cleared in between.
        listView.mExpandView.post(new Runnable() {
            @Override
            public final void run() {
                if (listView.mExpandView == null) {
                    return;
                }
                listView.updateHeaderVisibility(true);
                listView.onScrolled();
                if (resetAdapter) {
                    if (listView.mListAdapter != null) {
                        listView.mListAdapter.updateAll();
                    }
                } else if (selectItem) {
                    if (listView.mListAdapter != null) {
                        listView.mListAdapter.updateItem(selectIndex);
                    }
                }
            }
        });
    }
}
