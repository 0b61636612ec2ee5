/*
 * Deferred list refresh: when run, it updates header visibility and scroll-dependent state, then
 * redraws either every row or just one position.
 */
package com.mycompany.app.main;

class MainListRefreshTask implements Runnable {

    public final MainListView mMainView;

    public final boolean resetAdapter;
    public final boolean selectItem;
    public final int position;

    public MainListRefreshTask(MainListView mainView, boolean resetAdapter,
                               boolean selectItem, int position) {
        mMainView = mainView;
        this.resetAdapter = resetAdapter;
        this.selectItem = selectItem;
        this.position = position;
    }

    @Override
    public final void run() {
        // If the expandable list view is gone by the time this runs, nothing is touched.
        if (mMainView.mExpandView == null) {
            return;
        }
        mMainView.updateHeaderVisibility(true);
        mMainView.onScrolled();
        // resetAdapter takes precedence over selectItem; with both false, only the header and
        // scroll state are refreshed.
        if (resetAdapter) {
            if (mMainView.mListAdapter != null) {
                mMainView.mListAdapter.updateAll();
            }
        } else if (selectItem) {
            if (mMainView.mListAdapter != null) {
                mMainView.mListAdapter.updateItem(position);
            }
        }
    }
}
