/*
 * Fade listener for the filter guide. When a fade finishes with false, it releases mGroupFade,
 * removes it from mListFrame and nulls the field, so the guide no longer blocks MainListView$23. A
 * true result and the other two callbacks do nothing.
 */
package com.mycompany.app.main;

import com.mycompany.app.view.MyFadeListener;

class MainListView$52 implements MyFadeListener {
    public final MainListView this$0;

    public MainListView$52(final MainListView this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onShowChanged(final boolean b, final boolean b2) {
    }

    @Override
    public void onFadeDone(final boolean b) {
        if (b) {
            return;
        }
        if (this.this$0.mGroupFade == null || this.this$0.mListFrame == null) {
            return;
        }
        this.this$0.mGroupFade.release();
        this.this$0.mListFrame.removeView(this.this$0.mGroupFade);
        this.this$0.mGroupFade = null;
    }

    @Override
    public void onAlphaUpdated() {
    }
}
