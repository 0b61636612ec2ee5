/*
 * Handles the tab popup menu for one tab, given the tab's position and the start index of its
 * group. Item ids 0 to 7 close the group, close the tab, close all tabs, pass the tab's url to
 * openPage, load it in the current view, copy it, show it in a url dialog, or reload it.
 * commandBegin runs first for every click. closeGroupTabs removes tabs sharing the group time
 * under tabLock, then corrects tabIndex, refreshes the tab bar and saves tab state.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;

import java.util.ArrayList;

class WebViewActivity$129 implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;
    public final int startIndex;
    public final int position;

    public WebViewActivity$129(WebViewActivity activity, int startIndex, int position) {
        this.activity = activity;
        this.startIndex = startIndex;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        activity.commandBegin();
        String tabUrl;
        int viewId = menuItem.getItemId();
        if (viewId == 0) {
            activity.dismissTabPopup();
            closeGroupTabs(activity, startIndex, position);
        } else if (viewId == 1) {
            activity.dismissTabPopup();
            activity.removeTab(position);
        } else if (viewId == 2) {
            activity.dismissTabPopup();
            activity.closeAllTabs(false);
        } else if (viewId == 3) {
            // Ids 3 to 7 need tabBarAdapter; without it the click is consumed and nothing happens,
            // not even dismissing the popup.
            if (activity.tabBarAdapter == null) {
                return true;
            }
            activity.dismissTabPopup();
            activity.tabIndex = position;
            WebTabAdapter.WebTabItem item = activity.tabBarAdapter.getTabItem(position);
            tabUrl = item == null ? null : item.url;
            activity.openPage(null, tabUrl, true, PrefTts.linkBackground);
        } else if (viewId == 4) {
            if (activity.tabBarAdapter == null) {
                return true;
            }
            activity.dismissTabPopup();
            WebTabAdapter.WebTabItem tabItem = activity.tabBarAdapter.getTabItem(position);
            tabUrl = tabItem != null ? tabItem.url : null;
            activity.loadWebUrl(tabUrl, null);
        } else if (viewId == 5) {
            if (activity.tabBarAdapter == null) {
                return true;
            }
            WebTabAdapter.WebTabItem item = activity.tabBarAdapter.getTabItem(position);
            tabUrl = item != null ? item.url : null;
            // Copying leaves the popup open, unlike the other ids.
            MainUtil.copyText(activity.appContext, "Copied URL", tabUrl);
        } else if (viewId == 6) {
            if (activity.tabBarAdapter == null) {
                return true;
            }
            WebTabAdapter.WebTabItem item = activity.tabBarAdapter.getTabItem(position);
            if (item == null) {
                return true;
            }
            activity.dismissTabPopup();
            String tabTitle = WebViewActivity.getTabTitle(activity.appContext, item);
            activity.urlDialog = MainUtil.showUrlDialog(activity, item.url, tabTitle);
        } else if (viewId == 7) {
            if (activity.tabBarAdapter == null) {
                return true;
            }
            activity.dismissTabPopup();
            WebTabAdapter.WebTabItem item = activity.tabBarAdapter.getTabItem(position);
            tabUrl = item != null ? item.url : null;
            // For a local file url, the webView's own file url replaces the tab url before
            // reloading, if that file url is non-empty.
            if (!TextUtils.isEmpty(tabUrl) && tabUrl.startsWith("file:///") &&
                    !TextUtils.isEmpty(activity.webView.getFileUrl())) {
                tabUrl = activity.webView.getFileUrl();
            }
            activity.reloadUrl(tabUrl);
        }
        return true;
    }

    /**
     * Starting at start, removes the tabs that share the time of the tab at position. That tab
     * itself is skipped by id, null entries are skipped, and the scan stops at the first other tab
     * with a different time. Nothing happens when tabItems is null, position is out of range, or
     * that tab is null or has time 0.
     */
    private void closeGroupTabs(final WebViewActivity activity, int start, int position) {
        if (activity.tabItems != null && position >= 0) {
            int size = activity.tabItems.size();
            if (position >= size) {
                return;
            }
            WebTabAdapter.WebTabItem item;
            if ((item = activity.tabItems.get(position)) == null || item.time == 0) {
                return;
            }
            long id = item.id;
            long time = item.time;
            // Collecting the tabs, removing their views and updating the list all happen under
            // tabLock.
            synchronized (activity.tabLock) {
                ArrayList<WebTabAdapter.WebTabItem> list = new ArrayList<>();
                while (start < size) {
                    item = activity.tabItems.get(start);
                    if (item != null && item.id != id) {
                        if (item.time != time) {
                            break;
                        }
                        if (item.nestFrame != null) {
                            // Each removed tab's frame has its children destroyed and is detached
                            // from webCoord before the tab leaves the list.
                            item.nestFrame.destroyChildren(null);
                            activity.webCoord.removeView(item.nestFrame);
                        }
                        list.add(item);
                        start++;
                    } else {
                        start++;
                    }
                }
                if (list.isEmpty()) {
                    return;
                }
                // Deletion from the tab store is queued before the in-memory list changes. An
                // empty group returns earlier, so nothing is saved then.
                DbBookTab.queueDeleteItems(activity.appContext, list);
                int decNum = 0;
                // decNum counts removed tabs whose flatIndex is at or before tabIndex, so the
                // selection shifts left by that many but never below 0. For example, tabIndex 6
                // with removed flatIndex 3, 4 and 7 gives decNum 2 and a new tabIndex of 4.
                for (WebTabAdapter.WebTabItem item2 : list) {
                    if (activity.tabItems == null || activity.tabItems.isEmpty()) {
                        break;
                    }
                    activity.tabItems.remove(item2);
                    if (item2.flatIndex <= activity.tabIndex) {
                        decNum++;
                    }
                }
                activity.tabIndex = Math.max(0, activity.tabIndex - decNum);
                activity.refreshTabs(true);
                activity.setTabList(activity.tabItems);
            }
            // When no tabs remain, a start page is opened; otherwise the current tab is shown
            // again. Tab state is saved in both cases.
            if (activity.tabItems.size() == 0) {
                activity.openPage(null, WebViewActivity.getStartUrl(activity.pageTitle), false, false);
            } else {
                activity.showCurrentTab();
            }
            activity.saveTabState(2, true);
        }
    }
}
