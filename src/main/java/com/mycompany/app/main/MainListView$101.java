/*
 * When a bottom dialog for a child item is dismissed, updates that item's bookmark for its path
 * and then rebinds the item's row with the same holder.
 */
package com.mycompany.app.main;

import android.content.DialogInterface;

class MainListView$101 implements DialogInterface.OnDismissListener {
    public final MainListView listView;
    public final MainItem.ChildItem item;
    public final MainListAdapter.ChildHolder holder;

    public MainListView$101(MainItem.ChildItem item, MainListAdapter.ChildHolder holder, MainListView view) {
        this.listView = view;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.listView.dismissBottomDialog();
        (new Thread() {
            @Override
            public void run() {
                // A null item skips both the update and the rebind.
                if (MainListView$101.this.item != null) {
                    MainApp app = MainApp.getApp(MainListView$101.this.listView.mContext);
                    if (app != null) {
                        app.updateBookmark(MainListView$101.this.item.path, false);
                    }

                    // If the list or its adapter is gone by then, the row is simply not rebound.
                    if (MainListView$101.this.listView.mExpandView != null) {
                        MainListView$101.this.listView.mExpandView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (MainListView$101.this.listView.mListAdapter != null) {
                                    MainListView$101.this.listView.mListAdapter.bindChildView(MainListView$101.this.holder, MainListView$101.this.item);
                                }

                            }
                        });
                    }
                }
            }
        }).start();
    }
}
