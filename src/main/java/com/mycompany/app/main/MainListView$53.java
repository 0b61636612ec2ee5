/*
 * Touch listener on the guide overlay. On any touch event it turns off the filter-guide preference
 * both in PrefRead and in stored settings, then fades mGroupFade out. Returning false leaves the
 * touch unconsumed.
 */
package com.mycompany.app.main;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;

class MainListView$53 implements View.OnTouchListener {
  public final MainListView this$0;

  public MainListView$53(final MainListView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public boolean onTouch(final View view, final MotionEvent motionEvent) {
    // The check means the stored flag is written only once, not on every event of a gesture.
    if (PrefRead.guideFilter) {
      PrefRead.guideFilter = false;
      PrefSet.setBoolean(8, this.this$0.mContext, "mGuideFilter", false);
    }
    if (this.this$0.mGroupFade != null) {
      this.this$0.mGroupFade.fadeOut();
    }
    return false;
  }
}
