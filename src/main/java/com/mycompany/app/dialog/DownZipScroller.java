/*
 * Posted runnable that scrolls the result area to the bottom after panels appear. 130 is
 * View.FOCUS_DOWN, and a null scroll view after dismiss is skipped.
 */
package com.mycompany.app.dialog;

import androidx.core.widget.NestedScrollView;

class DownZipScroller implements Runnable {
    public final DialogDownZip dialog;

    public DownZipScroller(DialogDownZip dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        NestedScrollView scrollView = dialog.mScrollView;
        if (scrollView != null) {
            scrollView.fullScroll(130);
        }
    }
}
