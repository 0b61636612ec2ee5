/*
 * Connects MyScrollBar to the list view mExpandView. The three getters report its vertical scroll
 * extent, offset and range, each 0 while mExpandView is null. onScrollTo jumps the selection at
 * once but sets the scrolling flag only in a posted runnable, and onScrollEnd clears the flag
 * through a post too. Both flag changes therefore land after work already queued on the view.
 */
package com.mycompany.app.main;

import com.mycompany.app.view.MyScrollBar;

class MainListView$21 implements MyScrollBar.ScrollBarListener {
  public final MainListView this$0;

  public MainListView$21(final MainListView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public int getScrollExtent() {
    if (this.this$0.mExpandView == null) {
      return 0;
    }
    return this.this$0.mExpandView.computeVerticalScrollExtent();
  }

  @Override
  public int getScrollOffset() {
    if (this.this$0.mExpandView == null) {
      return 0;
    }
    return this.this$0.mExpandView.computeVerticalScrollOffset();
  }

  @Override
  public int getScrollRange() {
    if (this.this$0.mExpandView == null) {
      return 0;
    }
    return this.this$0.mExpandView.computeVerticalScrollRange();
  }

  @Override
  public void onScrollEnd() {
    if (this.this$0.mExpandView == null) {
      return;
    }
    this.this$0.mExpandView.post(new Runnable() {
      @Override
      public void run() {
        // mExpandView is checked again inside the runnable because the field may be cleared
        // between posting and running.
        if (MainListView$21.this.this$0.mExpandView == null) {
          return;
        }
        MainListView$21.this.this$0.mExpandView.setScrolling(false);
      }
    });
  }

  @Override
  public void onScrollTo(final int selection) {
    if (this.this$0.mExpandView == null) {
      return;
    }
    this.this$0.mExpandView.setSelection(selection);
    this.this$0.mExpandView.post(new Runnable() {
      @Override
      public void run() {
        if (MainListView$21.this.this$0.mExpandView == null) {
          return;
        }
        MainListView$21.this.this$0.mExpandView.setScrolling(true);
      }
    });
  }
}
