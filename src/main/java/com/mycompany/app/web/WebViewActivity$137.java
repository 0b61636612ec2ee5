/*
 * Receives text applied in the news search dialog: closes the dialog, stores topic 9 with the text
 * as the search, then resets the news and reloads the quick view. Cancelling does nothing.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;

class WebViewActivity$137 implements DialogEditText.EditTextListener {
    public final WebViewActivity activity;

    @Override
    public final void onCancel() {
    }

    public WebViewActivity$137(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public final void onApply(String text) {
        activity.dismissNewsSearch();
        if (activity.newsData == null) {
            return;
        }
        // Preferences are written only when the topic or the text differs, but the reset and
        // reload run either way.
        if (PrefZtwo.mNewsTopic != 9 || !MainUtil.isSameText(PrefZtwo.mNewsSearch, text)) {
            PrefZtwo.mNewsTopic = 9;
            PrefSet.setInt(activity.context, 16, 9, "mNewsTopic");
            PrefZtwo.mNewsSearch = text;
            PrefSet.setString(16, activity.context, "mNewsSearch", text);
        }
        WebViewActivity.resetNews(activity, true);
        if (activity.webView.quickView != null) {
            activity.webView.quickView.reload(true);
        }
    }
}
