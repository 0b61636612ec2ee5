package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

class WebViewActivity$127 implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$127(WebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (activity.urlEdit == null) {
            return true;
        }
        int viewId = menuItem.getItemId();
        if (viewId == 0) {
            activity.urlEdit.setAutoText("http://");
            activity.urlEdit.setSelection(7);
        } else if (viewId == 1) {
            activity.urlEdit.setAutoText("https://");
            activity.urlEdit.setSelection(8);
        } else {
            activity.urlEdit.setAutoText("www.");
            activity.urlEdit.setSelection(4);
        }
        return true;
    }
}
