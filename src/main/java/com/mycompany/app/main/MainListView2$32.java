/*
 * Runnable that scrolls the inner list toward movePos and then refreshes selection the same way
 * MainListView2$31 does. The refresh is posted to the list view, so it runs in a later pass of the
 * UI thread's queue rather than in the same pass as the scroll. Nothing at all happens if the
 * inner list view is null.
 */
package com.mycompany.app.main;

class MainListView2$32 implements Runnable {
    public final MainListView2 listView;
    public final int movePos;
    public final int moveTop;
    public final boolean refreshAll;
    public final boolean refreshItem;
    public final int thumbPos;

    public MainListView2$32(MainListView2 list, int movePos, int moveTop, boolean refreshAll, boolean refreshItem, int thumbPos) {
        this.listView = list;
        this.movePos = movePos;
        this.moveTop = moveTop;
        this.refreshAll = refreshAll;
        this.refreshItem = refreshItem;
        this.thumbPos = thumbPos;
    }

    @Override
    public final void run() {
        if (this.listView.listView != null) {
            int i = this.movePos;
            // Scrolling happens only when the target is near or beyond the visible edges. With
            // first visible 10 and last 20, a target of 12 or less, or of 20 or more, jumps to
            // moveTop pixels from the top; targets 13 to 19 leave the scroll as is.
            if (i <= this.listView.listView.getFirstVisiblePosition() + 2 || i >= this.listView.listView.getLastVisiblePosition()) {
                this.listView.listView.setSelectionFromTop(i, this.moveTop);
            }
            this.listView.listView.post(new Runnable() {
                @Override
                public final void run() {
                    if (MainListView2$32.this.refreshAll) {
                        if (MainListView2$32.this.listView.listAdapter != null) {
                            MainListView2$32.this.listView.listAdapter.refreshSelection();
                        }
                    } else if (MainListView2$32.this.refreshItem && MainListView2$32.this.listView.listAdapter != null) {
                        MainListView2$32.this.listView.listAdapter.refreshSelectionAt(MainListView2$32.this.thumbPos);
                    }
                }
            });
        }
    }
}
