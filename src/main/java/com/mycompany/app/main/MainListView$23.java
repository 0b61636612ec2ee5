/*
 * Shows the filter guide over the list frame. It runs only while PrefRead.guideFilter is set, no
 * guide is already up and mListFrame exists. It inflates the guide into mGroupFade, fills the
 * first text with three joined strings and hides the second. Then it attaches a fade listener that
 * removes the guide, plus touch and click handlers that clear the preference and fade it out.
 */
package com.mycompany.app.main;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyFadeFrame;

class MainListView$23 implements Runnable {
  public final MainListView this$0;

  public MainListView$23(final MainListView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void run() {
    if (!PrefRead.guideFilter) {
      return;
    }
    // A non-null mGroupFade means a guide is already showing, so running again adds no second
    // overlay.
    if (this.this$0.mGroupFade != null || this.this$0.mListFrame == null) {
      return;
    }
    // The view is inflated without attaching and later added with -1, -1, which are MATCH_PARENT,
    // so it covers the whole frame.
    this.this$0.mGroupFade = (MyFadeFrame)LayoutInflater.from(this.this$0.mContext).inflate(R.layout.guide_noti_layout, this.this$0.mListFrame, false);
    final View guideView = this.this$0.mGroupFade.findViewById(R.id.guide_frame);
    final TextView textView = (TextView)this.this$0.mGroupFade.findViewById(R.id.guide_1_text);
    final TextView textView2 = (TextView)this.this$0.mGroupFade.findViewById(R.id.guide_2_text);
    guideView.setVisibility(View.VISIBLE);
    textView2.setVisibility(View.GONE);
    textView.setText(this.this$0.mMainActivity.getString(R.string.filter_user_1) + "\n\n" + this.this$0.mMainActivity.getString(R.string.filter_guide_3) + "\n\n" + this.this$0.mMainActivity.getString(R.string.filter_user_2));
    this.this$0.mGroupFade.setListener(new MainListView$52(this.this$0));
    this.this$0.mGroupFade.setOnTouchListener(new MainListView$53(this.this$0));
    guideView.setOnClickListener(new MainListView$54(this.this$0));
    this.this$0.mListFrame.addView(this.this$0.mGroupFade, -1, -1);
  }
}
