package com.mycompany.app.main;

/**
 * Refreshes the adapter later; refreshAll wins over refreshItem, and nothing happens once the
 * adapter is gone.
 */
class MainListView2$31 implements Runnable {
    public final MainListView2 listView;
    public final boolean refreshAll;
    public final boolean refreshItem;
    public final int thumbPos;

    public MainListView2$31(MainListView2 list, boolean z, boolean z2, int i) {
        this.listView = list;
        this.refreshAll = z;
        this.refreshItem = z2;
        this.thumbPos = i;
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
