/*
 * Runnable that tints the media-route icon on mMediaButton, using the color value -328966 in dark
 * mode and black otherwise.
 */
package com.mycompany.app.main;

import android.graphics.Color;

class MainListView$41 implements Runnable {
  public final MainListView this$0;

  public MainListView$41(final MainListView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void run() {
    MainUtil.setMediaRouteColor(MainApp.isDarkMode ? -328966 : Color.BLACK, this.this$0.mContext, this.this$0.mMediaButton);
  }
}
