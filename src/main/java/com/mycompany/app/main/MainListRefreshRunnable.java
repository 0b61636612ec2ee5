/*
 * Hides the soft keyboard through the list view when run; it does no list refreshing of its own.
 */
package com.mycompany.app.main;

class MainListRefreshRunnable implements Runnable {

    public final MainListView listView;

    public MainListRefreshRunnable(MainListView mainView) {
        listView = mainView;
    }

    @Override
    public final void run() {
        listView.hideSoftInput();
    }
}
