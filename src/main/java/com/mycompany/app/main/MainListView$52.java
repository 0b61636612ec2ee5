package com.mycompany.app.main;

import com.mycompany.app.view.MyFadeListener;

class MainListView$52 implements MyFadeListener {
    public final MainListView this$0;

    public MainListView$52(final MainListView this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onFadeChanged(final boolean b, final boolean b2) {
    }

    @Override
    public void onFadeFinished(final boolean b) {
        // A true flag returns early and leaves the overlay in place; otherwise it is released,
        // removed and dropped.
        if (b) {
            return;
        }
        if (this.this$0.fadeFrame == null || this.this$0.listLayout == null) {
            return;
        }
        this.this$0.fadeFrame.release();
        this.this$0.listLayout.removeView(this.this$0.fadeFrame);
        this.this$0.fadeFrame = null;
    }

    @Override
    public void onFadeStarted() {
    }
}
