package com.mycompany.app.main;

import android.view.View;

class MainListView$15 implements View.OnClickListener {
    public final MainListView listView;

    public MainListView$15(MainListView view) {
        this.listView = view;
    }

    @Override
    public void onClick(View view) {
        if (this.listView.expandListView != null) {
            // Jumps to the top, then resets the scrollbar and header after layout, because they
            // depend on the new scroll position.
            this.listView.expandListView.setSelection(0);
            this.listView.expandListView.post(new Runnable() {
                @Override
                public void run() {
                    if (MainListView$15.this.listView.expandListView != null) {
                        if (MainListView$15.this.listView.scrollBar != null) {
                            MainListView$15.this.listView.scrollBar.resetScroll();
                        }

                        MainListView$15.this.listView.updateHeaderVisibility(false);
                        MainListView$15.this.listView.onScrolled();
                    }
                }
            });
        }
    }
}
