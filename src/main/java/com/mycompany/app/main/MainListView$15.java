/*
 * On click, jumps the list back to its first item. After the list has handled the jump, it resets
 * the scroll bar and refreshes the header and the scrolled state.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView$15 implements View.OnClickListener {
    public final MainListView listView;

    public MainListView$15(MainListView view) {
        this.listView = view;
    }

    @Override
    public void onClick(View view) {
        if (this.listView.mExpandView != null) {
            this.listView.mExpandView.setSelection(0);
            // Posting waits until the list has applied the new selection; the null check covers a
            // list released in the meantime.
            this.listView.mExpandView.post(new Runnable() {
                @Override
                public void run() {
                    if (MainListView$15.this.listView.mExpandView != null) {
                        if (MainListView$15.this.listView.mScrollBar != null) {
                            MainListView$15.this.listView.mScrollBar.resetScroll();
                        }

                        MainListView$15.this.listView.updateHeaderVisibility(false);
                        MainListView$15.this.listView.onScrolled();
                    }
                }
            });
        }
    }
}
