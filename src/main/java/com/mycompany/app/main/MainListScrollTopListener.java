/*
 * For any click, calls showListBook on the main list view, whatever view was tapped.
 */
package com.mycompany.app.main;

import android.view.View;

class MainListScrollTopListener implements View.OnClickListener {

    public final MainListView mMainView;

    public MainListScrollTopListener(MainListView mainView) {
        mMainView = mainView;
    }

    @Override
    public final void onClick(View view) {
        mMainView.showListBook();
    }
}
