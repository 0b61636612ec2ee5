/*
 * Scroll listener that keeps the owning list view's state in step with the list. It shows or hides
 * the top shadow on the drag view. It also records the first visible position and whether the list
 * is at its top, and passes width and scroll to the scroll bar. onScrollEnd does nothing.
 */
package com.mycompany.app.main;

import com.mycompany.app.fragment.FragmentDragView;
import com.mycompany.app.fragment.FragmentExpandView;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyScrollBar;

class MainListView2$9 implements FragmentExpandView.FragmentScrollListener {
    public final MainListView2 view;

    public MainListView2$9(MainListView2 this$0) {
        this.view = this$0;
    }

    @Override
    public final void onScrolled(int first, int dy, int last, int length, int width, int scroll) {
        // Nothing is updated once mainLayout is null.
        if (this.view.mainLayout == null) {
            return;
        }
        FragmentDragView fragmentDragView = this.view.listView;
        if (fragmentDragView != null) {
            // the top shadow is shown only while the list is scrolled down
            boolean show = dy > 0;
            // Work happens only when the shadow state changes: the drawable is loaded the first
            // time it is shown, and invalidate redraws the view. For example, dy=5 after dy=0
            // shows the shadow, and dy=0 afterwards hides it again.
            if (fragmentDragView.showShadow != show) {
                fragmentDragView.showShadow = show;
                if (show) {
                    // shadowUsed is set here and is never cleared by this listener.
                    fragmentDragView.shadowUsed = true;
                    if (fragmentDragView.shadowDrawable == null) {
                        fragmentDragView.shadowDrawable = MainUtil.getDrawable(fragmentDragView.getContext(), R.drawable.shadow_list_up);
                    }
                }
                fragmentDragView.invalidate();
            }
        }
        // At the top the position is stored, the top flag is set and the scroll bar is updated.
        if (first == 0) {
            if (this.view.firstPosition != first) {
                this.view.firstPosition = first;
            }
            this.view.isListTop = true;
            MyScrollBar scrollBar = this.view.scrollBar;
            if (scrollBar != null) {
                scrollBar.updateScroll(width, scroll);
            }
        } else {
            // first is nonzero here, so isListTop becomes false; the scroll bar update is the same
            // in both branches.
            this.view.firstPosition = first;
            this.view.isListTop = false;
            MyScrollBar scrollBar = this.view.scrollBar;
            if (scrollBar != null) {
                scrollBar.updateScroll(width, scroll);
            }
        }
    }

    @Override
    public final void onScrollEnd(int state, boolean force) {
    }
}
