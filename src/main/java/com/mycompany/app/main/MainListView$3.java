/*
 * Click handler that does nothing while a dialog is open. Otherwise it leaves select mode when
 * find is active and selecting, asks the listener to refresh in compact mode, or else finishes
 * mMainActivity.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListView$3 implements View.OnClickListener {
  public final MainListView this$0;

  public MainListView$3(final MainListView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void onClick(final View view) {
    if (this.this$0.hasOpenDialog()) {
      return;
    }
    if (this.this$0.mIsFindActive && this.this$0.mListAdapter != null && this.this$0.mListAdapter.isSelect) {
      this.this$0.setSelectMode(-1, false, false, true);
      return;
    }
    if (this.this$0.mIsCompact) {
      if (this.this$0.mListener != null) {
        this.this$0.mListener.onRefresh();
      }
      return;
    }
    if (this.this$0.mMainActivity != null) {
      this.this$0.mMainActivity.finish();
    }
  }
}
