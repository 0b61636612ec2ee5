/*
 * Colors the route button for the theme: a fixed constant in dark mode and black otherwise.
 */
package com.mycompany.app.main;

import android.graphics.Color;

class MainListView2$28 implements Runnable {
   public final MainListView2 outer;

   public MainListView2$28(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void run() {
      MainUtil.setRouteButtonColor(MainApp.isDarkMode ? -328966 : Color.BLACK, this.outer.context, this.outer.routeButton);
   }
}
