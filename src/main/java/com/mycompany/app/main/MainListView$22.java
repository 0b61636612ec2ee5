/*
 * Implements the path-tab change listener; both the constructor and onTabChanged throw a
 * NullPointerException when reached.
 */
package com.mycompany.app.main;

import com.mycompany.app.fragment.FragmentTabPath;

class MainListView$22 implements FragmentTabPath.FragmentTabListener {
  public MainListView$22() {
    throw null;
  }

  @Override
  public void onTabChanged(final String s) {
    throw null;
  }
}
