package com.mycompany.app.main;

/**
 * Scrolls to a row only when it is near or past the edge of the screen, then refreshes on the next
 * frame.
 */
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
        if (listView.expandListView == null) {
            return;
        }
        // With padding, one extra row sits before the data, so the visible index is one higher.
        // Example: position 5 becomes 6.
        int visible = position;
        if (listView.isListPadded) {
            visible += 1;
        }
        // A row more than two rows below the first visible one and above the last visible one is
        // left in place, so the list does not jump.
        if (visible <= (listView.expandListView.getFirstVisiblePosition() + 2)
                || visible >= listView.expandListView.getLastVisiblePosition()) {
            listView.expandListView.setSelectionFromTop(position, offset);
        }
        // Posted so the refresh runs after the scroll has laid out.
        listView.expandListView.post(new Runnable() {
            @Override
            public final void run() {
                if (listView.expandListView == null) {
                    return;
                }
                listView.updateHeaderVisibility(true);
                listView.hideHeader();
                if (resetAdapter) {
                    if (listView.listAdapter != null) {
                        listView.listAdapter.updateAll();
                    }
                } else if (selectItem) {
                    if (listView.listAdapter != null) {
                        listView.listAdapter.updateItem(selectIndex);
                    }
                }
            }
        });
    }
}
