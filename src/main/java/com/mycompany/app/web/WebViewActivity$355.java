/*
 * Bar listener that collapses the address area, then passes the clicked item's id and anchor view
 * to handleAction. Long clicks go the same way as short ones.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.view.MyBarView;

class WebViewActivity$355 implements MyBarView.BarListener {
    public final WebViewActivity activity;

    public WebViewActivity$355(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBarClick(final int id, final View anchor, final boolean longClick) {
        activity.setAddrExpanded(false);
        activity.handleAction(anchor, id);
    }
}
