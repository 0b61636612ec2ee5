package com.mycompany.app.main;

import android.view.View;

class MainListView$3 implements View.OnClickListener {
  public final MainListView this$0;

  public MainListView$3(final MainListView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void onClick(final View view) {
    // Priority order: an open dialog blocks the click, search plus select mode exits select mode,
    // compact mode refreshes, and otherwise the activity closes.
    if (this.this$0.hasOpenDialog()) {
      return;
    }
    if (this.this$0.isFindActive && this.this$0.listAdapter != null && this.this$0.listAdapter.isSelectMode) {
      this.this$0.exitSelectMode();
      return;
    }
    if (this.this$0.isCompact) {
      if (this.this$0.listener != null) {
        this.this$0.listener.onRefresh();
      }
      return;
    }
    if (this.this$0.mainActivity != null) {
      this.this$0.mainActivity.finish();
    }
  }
}
