package com.mycompany.app.main;

import com.mycompany.app.view.MyScrollBar;

/**
 * Supplies scroll metrics from expandListView to the custom scroll bar; every value is 0 when the
 * list is gone.
 */
class MainListView$21 implements MyScrollBar.ScrollBarListener {
  public final MainListView this$0;

  public MainListView$21(final MainListView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public int getScrollExtent() {
    if (this.this$0.expandListView == null) {
      return 0;
    }
    return this.this$0.expandListView.computeVerticalScrollExtent();
  }

  @Override
  public int getScrollOffset() {
    if (this.this$0.expandListView == null) {
      return 0;
    }
    return this.this$0.expandListView.computeVerticalScrollOffset();
  }

  @Override
  public int getScrollRange() {
    if (this.this$0.expandListView == null) {
      return 0;
    }
    return this.this$0.expandListView.computeVerticalScrollRange();
  }

  @Override
  public void onScrollRelease() {
    if (this.this$0.expandListView == null) {
      return;
    }
    // Scrolling is cleared in a posted task, so it runs after the current message, and the view is
    // null-checked again in case it was released meanwhile.
    this.this$0.expandListView.post(new Runnable() {
      @Override
      public void run() {
        if (MainListView$21.this.this$0.expandListView == null) {
          return;
        }
        MainListView$21.this.this$0.expandListView.setScrolling(false);
      }
    });
  }

  @Override
  public void setScrollPosition(final int selection) {
    if (this.this$0.expandListView == null) {
      return;
    }
    // The selection jumps first; the scrolling flag is set on the next message.
    this.this$0.expandListView.setSelection(selection);
    this.this$0.expandListView.post(new Runnable() {
      @Override
      public void run() {
        if (MainListView$21.this.this$0.expandListView == null) {
          return;
        }
        MainListView$21.this.this$0.expandListView.setScrolling(true);
      }
    });
  }
}
