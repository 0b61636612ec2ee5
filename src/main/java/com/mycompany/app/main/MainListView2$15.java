/*
 * Forwards the path picked on the tab path bar to the outer listener's onTextChanged, and does
 * nothing when no listener is set.
 */
package com.mycompany.app.main;

import com.mycompany.app.fragment.FragmentTabPath;

class MainListView2$15 implements FragmentTabPath.FragmentTabListener {
   public final MainListView2 outer;

   public MainListView2$15(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void onTabChanged(String path) {
      MainListListener listener = this.outer.listener;
      if (listener != null) {
         listener.onTextChanged(path);
      }

   }
}
