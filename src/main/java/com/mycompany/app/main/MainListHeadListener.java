/*
 * Lets the list adapter ask for its header count, read live from the view's mHeaderGroupPos, which
 * the cast menu resets to -1 on a list change.
 */
package com.mycompany.app.main;

class MainListHeadListener implements MainListAdapter.ListHeadListener {

    public final MainListView mMainView;

    public MainListHeadListener(MainListView mainView) {
        mMainView = mainView;
    }

    @Override
    public final int getHeadCount() {
        return mMainView.mHeaderGroupPos;
    }
}
