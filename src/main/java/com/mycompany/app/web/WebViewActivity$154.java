/*
 * Forwards URL link dialog results to the activity: a created link goes to addUrlLink, and an
 * edited one, with its extra where value, goes to editUrlLink, each with its id, name and url.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogUrlLink;

class WebViewActivity$154 implements DialogUrlLink.UrlLinkListener {
    public final WebViewActivity activity;

    public WebViewActivity$154(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public final void onUrlLinkCreated(int id, String name, String url) {
        activity.addUrlLink(id, name, url);
    }

    @Override
    public final void onUrlLinkEdited(int id, String name, String url, String where) {
        activity.editUrlLink(id, name, url, where);
    }
}
