/*
 * Runnable that hides the soft keyboard from findView's window through the input method service,
 * and skips this when findView is null. Flag 2 is HIDE_NOT_ALWAYS, which keeps a keyboard the user
 * opened explicitly on screen.
 */
package com.mycompany.app.main;

import android.view.inputmethod.InputMethodManager;

class MainListView2$33 implements Runnable {
    public final MainListView2 listView;

    public MainListView2$33(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final void run() {
        if (this.listView.findView != null) {
            ((InputMethodManager) this.listView.context.getSystemService("input_method")).hideSoftInputFromWindow(this.listView.findView.getWindowToken(), 2);
        }
    }
}
