/*
 * Turns bookmark list picks into page loads by sending plain selections, as action 0, and list
 * actions through onBookListItemSelected.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.pref.PrefZtwo;

class WebViewActivity$145 implements DialogWebBookList.BookListListener {
    public final WebViewActivity activity;

    public final void onBookListCancel(String type) {
    }

    @Override
    public final void onBookSelected(String link) {
        onBookListItemSelected(0, link);
    }

    @Override
    public final void onBookAction(int action, String link) {
        onBookListItemSelected(action, link);
    }

    /**
     * Action 3 opens the link as a new page and action 4 opens it in a back tab, leaving the list
     * open; any other value, 0 included, loads it by mode and closes the list.
     */
    public final void onBookListItemSelected(int state, String link) {
        if (state == 3) {
            activity.openPage(null, link, true, false);
            activity.dismissBookList();
        } else if (state == 4) {
            activity.openBackTab(link);
        } else {
            // With bit 16 of PrefZtwo.mBookMode set the link opens as a new page; otherwise it
            // loads in the current web view.
            if ((PrefZtwo.mBookMode & 16) == 16) {
                activity.openPage(null, link, true, false);
            } else {
                activity.loadWebUrl(link, null);
            }
            activity.dismissBookList();
        }
    }

    public WebViewActivity$145(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }
}
