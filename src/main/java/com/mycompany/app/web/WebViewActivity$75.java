/*
 * Listener for the tab bar's sub-view that turns its events into activity actions: selecting,
 * opening or focusing tabs, showing the tab menu, toggling the bar and regrouping tabs. Click and
 * focus events are dropped while the nest frame is missing or swiping, or a session is busy or
 * locked; clicks also need an unlocked tab bar. Group edits change the adapter's visible item list
 * in place, then persist the order through saveOrder(true).
 */
package com.mycompany.app.web;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class WebViewActivity$75 implements WebTabBarSubView.TabBarSubListener {
    public final WebViewActivity activity;

    public WebViewActivity$75(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    /**
     * Hides the sub-view first, then selects tab i with the flag set to true.
     */
    @Override
    public final void onTabSelect(int i) {
        this.activity.hideTabBarSub();
        this.activity.selectTab(i, true);
    }

    @Override
    public final void onTabClick(int index, boolean refresh) {
        if (this.activity.nestFrame != null && !this.activity.nestFrame.isSwiping() && this.activity.sessionBusy == 0 && this.activity.sessionLock == 0 && !this.activity.tabBarLocked) {
            if (refresh) {
                this.activity.hideTabBarSub();
            }
            // Clicking the tab that is already current runs action code 38 instead of reopening
            // that tab.
            if (index == this.activity.tabIndex) {
                this.activity.handleAction(null, 38);
            } else {
                this.activity.openTab(index);
            }
        }
    }

    @Override
    public final void onTabFocus(int index, boolean select) {
        if (this.activity.nestFrame != null && !this.activity.nestFrame.isSwiping() && this.activity.sessionBusy == 0 && this.activity.sessionLock == 0) {
            this.activity.tabIndex = index;
            if (select && this.activity.tabBarAdapter != null) {
                WebTabBarAdapter webTabBarAdapter = this.activity.tabBarAdapter;
                webTabBarAdapter.mCurrentPos = webTabBarAdapter.findPosition(index);
                webTabBarAdapter.mCurrentId = index;
            }
            this.activity.hideTabBarSub();
            this.activity.updateNavButtons();
        }
    }

    @Override
    public final void onTabMenuShow(View anchor, int groupIndex, int position) {
        WebViewActivity.showTabMenu(this.activity, anchor, groupIndex, position);
    }

    @Override
    public final void onTabBarAction() {
        this.activity.toggleTabBar();
    }

    @Override
    public final void onSubTabsChanged(int i, ArrayList arrayList) {
        if (this.activity.tabBarAdapter != null) {
            if (arrayList != null) {
                WebTabAdapter.WebTabItem visibleItem = this.activity.tabBarAdapter.getVisibleItem(i);
                if (visibleItem != null && visibleItem.children != null) {
                    visibleItem.children = arrayList;
                }
            }
            this.activity.tabBarAdapter.saveOrder(true);
        }
    }

    @Override
    public final void onSubTabDetach(int groupIndex, int position) {
        WebTabBarAdapter webTabBarAdapter = this.activity.tabBarAdapter;
        if (webTabBarAdapter == null) {
            return;
        }
        ArrayList visibleItems = webTabBarAdapter.mVisibleItems;
        if (visibleItems != null && groupIndex >= 0 && groupIndex < visibleItems.size()) {
            WebTabAdapter.WebTabItem visibleItem = webTabBarAdapter.getVisibleItem(groupIndex);
            if (visibleItem != null) {
                List<WebTabAdapter.WebTabItem> children = visibleItem.children;
                if (children != null && !children.isEmpty()) {
                    WebTabAdapter.WebTabItem item = visibleItem.children.get(position);
                    if (item != null) {
                        WebTabAdapter.WebTabItem tabItem = webTabBarAdapter.getTabItem(item.flatIndex);
                        if (tabItem != null) {
                            visibleItem.children.remove(position);
                            // Zeroing time and color and nulling the label on the flat tab entry
                            // ungroups it; dirty marks the visible item for redraw.
                            tabItem.time = 0;
                            tabItem.label = null;
                            tabItem.color = 0;
                            item.dirty = true;
                            webTabBarAdapter.mVisibleItems.add(groupIndex + 1, item);
                            // A group left with no children disappears. A group left with one
                            // child is replaced by that child at its own slot, since one tab is
                            // not kept as a group.
                            if (visibleItem.children.size() == 0) {
                                webTabBarAdapter.mVisibleItems.remove(visibleItem);
                            } else if (visibleItem.children.size() == 1) {
                                webTabBarAdapter.mVisibleItems.remove(visibleItem);
                                WebTabAdapter.WebTabItem item2 = visibleItem.children.get(0);
                                if (item2 != null) {
                                    WebTabAdapter.WebTabItem tabItem2 = webTabBarAdapter.getTabItem(item2.flatIndex);
                                    if (tabItem2 != null) {
                                        visibleItem.children.remove(0);
                                        tabItem2.time = 0;
                                        tabItem2.label = null;
                                        tabItem2.color = 0;
                                        item2.dirty = true;
                                        webTabBarAdapter.mVisibleItems.add(groupIndex, item2);
                                    }
                                }
                            }
                            // Reports a change at the group slot and an insertion just after it,
                            // then saves the new order.
                            webTabBarAdapter.notifyItemChanged(groupIndex);
                            webTabBarAdapter.notifyItemInserted(groupIndex + 1);
                            webTabBarAdapter.saveOrder(true);
                        }
                    }
                }
            }
        }
        // Hiding the sub-view is posted to the recycler's queue, so it runs after this callback
        // returns. This happens even when nothing was detached.
        if (this.activity.tabRecycler != null) {
            this.activity.tabRecycler.post(new Runnable() {
                @Override
                public final void run() {
                    WebViewActivity$75.this.activity.hideTabBarSub();
                }
            });
        }
    }

    @Override
    public final void onDismiss() {
        this.activity.onTabBarDismiss();
    }
}
