/*
 * Passes each item click of the url popup menu to WebViewActivity.onUrlMenuClick with the item id,
 * and always reports the click as handled.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

class WebViewActivity$124 implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$124(WebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        WebViewActivity.onUrlMenuClick(activity, menuItem.getItemId());
        return true;
    }
}
