/*
 * Toggles the checked state of one row when its selection box is tapped, then updates the item
 * count and the selection display.
 */
package com.mycompany.app.main;

class MainListRectListener implements MainListAdapter.ListRectListener {

    public final MainListView mMainView;

    public MainListRectListener(MainListView mainView) {
        mMainView = mainView;
    }

    @Override
    public final void onRectToggle(int position) {
        if (mMainView.isNotReady()) {
            return;
        }
        // The position is bounds-checked against childChecked, so a stale or negative position
        // skips the toggle, but the count and selection are still refreshed.
        if (mMainView.mListAdapter.childChecked != null && position >= 0 && position < mMainView.mListAdapter.childChecked.length) {
            mMainView.mListAdapter.setChecked(position, !mMainView.mListAdapter.childChecked[position]);
        }
        mMainView.updateItemCount();
        mMainView.refreshSelect();
    }
}
