/*
 * Click handler on the guide frame with the same effect as MainListView$53. It clears
 * PrefRead.guideFilter and its stored mGuideFilter value once, then fades mGroupFade out if it
 * still exists.
 */
package com.mycompany.app.main;

import android.view.View;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;

class MainListView$54 implements View.OnClickListener {
  public final MainListView this$0;

  public MainListView$54(final MainListView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void onClick(final View view) {
    if (PrefRead.guideFilter) {
      PrefRead.guideFilter = false;
      PrefSet.setBoolean(8, this.this$0.mContext, "mGuideFilter", false);
    }
    if (this.this$0.mGroupFade != null) {
      this.this$0.mGroupFade.fadeOut();
    }
  }
}
