/*
 * Background thread that moves one adapter item to the top or the bottom and then updates the UI
 * on the main thread. run computes the target index, calls moveItem off the UI thread, and posts a
 * runnable to rootView. That runnable redraws, highlights and scrolls to the moved row, then
 * clears the busy state MainListView2$36 set before starting the thread.
 */
package com.mycompany.app.main;

import java.util.List;

class MainListView2$38 extends Thread {
    public final MainListView2 listView;
    public final boolean moveToTop;
    public final int position;

    public MainListView2$38(int position, MainListView2 list, boolean moveToTop) {
        this.listView = list;
        this.moveToTop = moveToTop;
        this.position = position;
    }

    @Override
    public final void run() {
        if (this.listView.listAdapter != null) {
            int size;
            // The top target is topIndex and the bottom target is the size minus one. For example,
            // 6 items give 5, while a null list gives -1.
            if (this.moveToTop) {
                size = this.listView.topIndex;
            } else {
                List list = this.listView.listAdapter.items;
                if (list == null) {
                    size = 0;
                } else {
                    size = list.size();
                }
                size = size - 1;
            }
            // moveItem reports whether anything moved, and the posted step redraws and highlights
            // only when it is true.
            final boolean moveItem = this.listView.listAdapter.moveItem(this.position, size, true);
            if (this.listView.rootView != null) {
                final int i = size;
                this.listView.rootView.post(new Runnable() {
                    @Override
                    public final void run() {
                        MainListView2 listView = MainListView2$38.this.listView;
                        if (listView.listAdapter != null) {
                            if (moveItem) {
                                listView.listAdapter.notifyDataSetChanged();
                                if (listView.listAdapter != null) {
                                    // If no item exists at the target index, selection and
                                    // highlight reset to -1. Otherwise the row is highlighted and
                                    // scrolled to by its ordinal, with updating held true around
                                    // the scroll.
                                    if (listView.listAdapter.getItemAt(i) == null) {
                                        listView.selectedPos = -1;
                                        listView.listAdapter.setHighlightPos(-1);
                                    } else {
                                        listView.updating = true;
                                        listView.selectedPos = i;
                                        listView.listAdapter.setHighlightPos(i);
                                        listView.scrollToPosition(listView.listAdapter.getOrdinal(i), i, true, false);
                                        listView.updating = false;
                                    }
                                }
                            }
                            // Busy is cleared whether or not the move happened, as long as the
                            // adapter still exists.
                            listView.setBusy(0L, false);
                        }
                    }
                });
            }
        }
    }
}
