/*
 * Handles results from the activity's page-read task. A finished read puts the returned HTML into
 * the web view, through loadReadHtml when PrefZtwo.readView is set and raw otherwise. Both finish
 * and stop release activity.readTask and null the field.
 */
package com.mycompany.app.web;

import com.mycompany.app.pref.PrefZtwo;

import java.util.ArrayList;

class WebViewActivity$321 implements WebReadTask.WebReadListener {
    public final WebViewActivity activity;

    public WebViewActivity$321(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReadUpdate(final String newTitle) {
    }

    @Override
    public final void onReadDone(final String pageUrl, final String pageTitle, final String pageHtml,
                                 final ArrayList frameList) {
        if (activity.webView != null) {
            if (PrefZtwo.readView) {
                activity.loadReadHtml(pageUrl, pageHtml, true);
            } else {
                // pageUrl is both the base URL and the history URL, so relative links in the HTML
                // resolve against the original page.
                activity.webView.loadDataWithBaseURL(pageUrl, pageHtml, "text/html; " +
                        "charset=utf-8", "UTF-8", pageUrl);
            }
        }
        if (activity.readTask != null) {
            activity.readTask.release();
            activity.readTask = null;
        }
    }

    @Override
    public final void onReadStop() {
        if (activity.readTask != null) {
            activity.readTask.release();
            activity.readTask = null;
        }
    }
}
