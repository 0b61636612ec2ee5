/*
 * Deletes the run of tabs that share one group id, starting at a given list position, then repairs
 * the selected tab index and refreshes the tab UI. It runs from the tab container's message queue
 * after the click handler has put the wait view into its loading state. On success it calls
 * updateAfterDelete. On failure it undoes the loading state and re-enables the button so the user
 * can retry.
 */
package com.mycompany.app.web;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

class WebViewActivity$241$1 implements Runnable {
    public final WebViewActivity$241 owner;

    public WebViewActivity$241$1(final WebViewActivity$241 type) {
        this.owner = type;
    }

    @Override
    public final void run() {
        // The container may be gone by the time this posted runnable runs.
        if (owner.activity.webCoord == null) {
            return;
        }

        boolean deleted = false;
        checkRestart:
        {
            int index = owner.index;
            long groupId = owner.groupId;
            List<WebTabAdapter.WebTabItem> tabItems = owner.activity.tabItems;
            if (tabItems == null) {
                break checkRestart;
            }
            int count = tabItems.size();
            if (index >= count) {
                break checkRestart;
            }

            synchronized (owner.activity.tabLock) {
                ArrayList<WebTabAdapter.WebTabItem> deleteList = new ArrayList<>();
                // Only a contiguous run matches: the loop stops at the first item whose time
                // differs from groupId, and null slots are skipped without ending the run.
                for (int i = index; i < count; ++i) {
                    WebTabAdapter.WebTabItem tabItem = owner.activity.tabItems.get(i);
                    if (tabItem == null) {
                        continue;
                    }
                    if (tabItem.time != groupId) {
                        break;
                    }
                    if (tabItem.nestFrame != null) {
                        // Each tab's frame is torn down and detached from the container before its
                        // item is queued for removal.
                        tabItem.nestFrame.destroyChildren(null);
                        owner.activity.webCoord.removeView(tabItem.nestFrame);
                    }
                    deleteList.add(tabItem);
                }
                if (deleteList.isEmpty()) {
                    break checkRestart;
                }
                DbBookTab.queueDeleteItems(owner.activity.context, deleteList);
                int nowIndex = 0;
                for (WebTabAdapter.WebTabItem tabItem : deleteList) {
                    if (owner.activity.tabItems == null || owner.activity.tabItems.isEmpty()) {
                        break;
                    }
                    owner.activity.tabItems.remove(tabItem);
                    // Deleted tabs at or before the selected one shift the selection left. For
                    // example, with tabIndex 5 and deleted flatIndex values 3, 4 and 7, nowIndex
                    // is 2 and the new tabIndex is 3. The max keeps the index from going below
                    // zero.
                    if (tabItem.flatIndex <= owner.activity.tabIndex) {
                        nowIndex++;
                    }
                }
                owner.activity.tabIndex = Math.max(0, owner.activity.tabIndex - nowIndex);
                owner.activity.updateTabList(true);
                owner.activity.setTabData(owner.activity.tabItems);
            }
            // When the last tab is removed, the home URL is opened so a page is still present.
            if (owner.activity.tabItems.size() == 0) {
                owner.activity.openPage(null, MainUtil.getHomeUrl(
                        PrefWeb.homeUrl), false, false);
            } else {
                owner.activity.refreshTabView();
            }

            owner.activity.tabChanged = true;
            owner.activity.scrollToIndex(index);
            deleted = true;
        }

        if (deleted) {
            owner.activity.updateAfterDelete();
            MainUtil.showToast(owner.activity.context, R.string.deleted);
        } else {
            owner.waitView.setLoading(false);
            owner.deleteText.setClickable(true);
            MainUtil.showToast(owner.activity.context, R.string.fail);
        }
    }
}
