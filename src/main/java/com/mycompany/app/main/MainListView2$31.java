/*
 * Runnable that refreshes the adapter's selection state. It refreshes every row when refreshAll is
 * set, otherwise only the row at thumbPos when refreshItem is set. refreshAll wins if both are
 * true, and nothing happens without an adapter.
 */
package com.mycompany.app.main;

class MainListView2$31 implements Runnable {
    public final MainListView2 listView;
    public final boolean refreshAll;
    public final boolean refreshItem;
    public final int thumbPos;

    public MainListView2$31(MainListView2 list, boolean refreshAll, boolean refreshItem, int thumbPos) {
        this.listView = list;
        this.refreshAll = refreshAll;
        this.refreshItem = refreshItem;
        this.thumbPos = thumbPos;
    }

    @Override
    public final void run() {
        if (this.refreshAll) {
            if (this.listView.listAdapter != null) {
                this.listView.listAdapter.refreshSelection();
            }
        } else if (this.refreshItem && this.listView.listAdapter != null) {
            this.listView.listAdapter.refreshSelectionAt(this.thumbPos);
        }
    }
}
