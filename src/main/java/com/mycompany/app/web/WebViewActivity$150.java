/*
 * Background thread that deletes the bookmark stored for activity.deleteUrl along with its saved
 * icon. It then posts back to the web view to unmark the page if it is still current and to clear
 * the delete state.
 */
package com.mycompany.app.web;

import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainUtil;

class WebViewActivity$150 extends Thread {
    public final WebViewActivity activity;

    @Override
    public final void run() {
        long newId = DbBookWeb.getBookId(activity.context, activity.deleteUrl);
        // Only an id above 0 is deleted; 0 or less leaves the database and icons untouched.
        if (newId > 0) {
            MainUtil.deleteWebIcon(activity.deleteUrl);
            DbBookWeb.deleteItem(newId, activity.context);
        }
        // The reset of isDeleting and deleteUrl runs only inside this post, so it needs a web view
        // to post to.
        if (activity.webView != null) {
            activity.webView.post(new Runnable() {
                @Override
                public final void run() {
                    if (MainUtil.isSameText(activity.currentUrl, activity.deleteUrl)) {
                        activity.setBookmarked(false);
                    }
                    activity.isDeleting = false;
                    activity.deleteUrl = null;
                    MainUtil.setBookChanged(activity.context, false);
                }
            });
        }
    }

    public WebViewActivity$150(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }
}
