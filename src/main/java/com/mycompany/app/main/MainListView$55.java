/*
 * Progress source for MyProgressBar that always reports progress 0, counts as running while
 * mRefreshPending is set and ignores onDone.
 */
package com.mycompany.app.main;

import com.mycompany.app.view.MyProgressBar;

class MainListView$55 implements MyProgressBar.MyProgressListener {
    public final MainListView this$0;

    public MainListView$55(final MainListView this$0) {
        this.this$0 = this$0;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public boolean isRunning() {
        return this.this$0.mRefreshPending;
    }

    @Override
    public void onDone() {
    }
}
