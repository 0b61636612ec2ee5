/*
 * Click handler that passes the adapter's full child list to the listener's openList at position
 * 0, only when both listener and adapter exist.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView$35 implements View.OnClickListener {
  public final MainListView this$0;

  public MainListView$35(final MainListView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void onClick(final View view) {
    if (this.this$0.mListener != null && this.this$0.mListAdapter != null) {
      this.this$0.mListener.openList(0, this.this$0.mListAdapter.getChildList());
    }
  }
}
