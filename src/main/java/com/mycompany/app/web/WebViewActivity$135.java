/*
 * Handles news menu clicks by taking the last digit of the item id as a topic. Topic 9 opens a
 * news search dialog, and any other digit becomes the stored topic before the news is reset and
 * the quick view reloads.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;

class WebViewActivity$135 implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // With no news data the click is ignored but still reported handled.
        if (activity.newsData == null) {
            return true;
        }
        // Only the last decimal digit counts, so ids 3, 13 and 23 all pick topic 3.
        int topic = item.getItemId() % 10;
        if (topic == 9) {
            if (!activity.isClosing && !activity.hasOpenDialog()) {
                activity.dismissNewsSearch();
                activity.setPageActive(false);
                activity.newsSearchDialog = new DialogNewsSearch(activity, activity.brightLayout, new WebViewActivity$137(activity));
                activity.newsSearchDialog.setOnDismissListener(new WebViewActivity$138(activity));
                activity.newsSearchDialog.show();
            }
        } else {
            // Writes the preference only when the topic changed; the reset and reload still run
            // for the same topic.
            if (PrefZtwo.mNewsTopic != topic) {
                PrefZtwo.mNewsTopic = topic;
                PrefSet.setInt(activity.context, 16, topic, "mNewsTopic");
            }
            WebViewActivity.resetNews(activity, true);
            if (activity.webView.quickView != null) {
                activity.webView.quickView.reload(true);
            }
        }
        return true;
    }

    public WebViewActivity$135(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }
}
