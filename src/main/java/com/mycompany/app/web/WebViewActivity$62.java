/*
 * Builds an HTML crash-recovery page from localized strings on a background thread, then loads it
 * into the activity's web view on that view's thread. The finished page passes between the two
 * threads through the activity's crashHtml field, which the posted task reads and clears. Each
 * button on the page raises a JavaScript alert whose sb: message names the chosen action.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mycompany.app.soulbrowser.R;

class WebViewActivity$62 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$62(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        WebViewActivity webViewActivity = this.activity;
        // Builds the crash guide page off the UI thread, then loads it in the web view
        StringBuilder builder = new StringBuilder();
        builder.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>");
        builder.append("<meta name='viewport' content='width=device-width,initial-scale=1.0,maximum-scale=5.0,user-scalable=yes'/>");
        builder.append("<style>body{padding:32px 16px;}p{font-size:16px;color:black;line-height:1.6;word-wrap:break-word;}");
        builder.append("#btn2{margin:13px auto;width:100%;height:40px;border:none;border-radius:20px;font-size:16px;color:black;background:#f2f2f2;}");
        builder.append("</style></head><body><p>");
        // Localized text from the activity's resources is appended between the fixed markup
        // pieces, so the page follows the app's language.
        builder.append(webViewActivity.getString(R.string.crash_guide_1));
        builder.append("<br></p>");
        builder.append("<button style='margin:13px auto;width:100%;height:40px;border:none;border-radius:20px;font-size:16px;color:white;background:#3477CC;'");
        // Each of the five buttons calls alert with its own sb: tag (crash_load, crash_adv,
        // crash_clean, crash_tab, crash_data). That tag text is the only thing that tells the
        // buttons apart.
        builder.append("onclick='alert(\"sb:crash_load\")'>");
        builder.append(webViewActivity.getString(R.string.refresh));
        builder.append("</button>");
        builder.append("<p><br>");
        builder.append(webViewActivity.getString(R.string.crash_guide_2));
        builder.append("<br></p>");
        // The last four buttons share the btn2 style rule from the head; only the first button is
        // styled inline in blue.
        builder.append("<button id='btn2'");
        builder.append("onclick='alert(\"sb:crash_adv\")'>");
        builder.append(webViewActivity.getString(R.string.advanced));
        builder.append("</button>");
        builder.append("<button id='btn2'");
        builder.append("onclick='alert(\"sb:crash_clean\")'>");
        builder.append(webViewActivity.getString(R.string.clean_mode));
        builder.append("</button>");
        builder.append("<button id='btn2'");
        builder.append("onclick='alert(\"sb:crash_tab\")'>");
        builder.append(webViewActivity.getString(R.string.tab_item));
        builder.append("</button>");
        builder.append("<button id='btn2'");
        builder.append("onclick='alert(\"sb:crash_data\")'>");
        // The page is stored on the activity so the task posted below can read it. If there is no
        // web view, the string simply stays in the field.
        webViewActivity.crashHtml = builder.append(webViewActivity.getString(R.string.clear_data)).append("</button></body></html>").toString();
        if (this.activity.webView != null) {
            // Loading has to run on the web view's own thread, so it is posted to the view rather
            // than called here.
            this.activity.webView.post(new Runnable() {
                @Override
                public final void run() {
                    String str = WebViewActivity$62.this.activity.crashHtml;
                    // The field is read and cleared together, so one build is loaded at most once;
                    // an empty or null value loads nothing.
                    WebViewActivity$62.this.activity.crashHtml = null;
                    if (!TextUtils.isEmpty(str)) {
                        WebView webView = WebViewActivity$62.this.activity.webView;
                        if (webView != null) {
                            String baseUrl = WebViewActivity$62.this.activity.currentUrl;
                            // currentUrl serves as both the base URL and the history URL, so
                            // relative links resolve against the crashed page and history records
                            // that address rather than the inline data.
                            webView.loadDataWithBaseURL(baseUrl, str, "text/html; charset=utf-8", "UTF-8", baseUrl);
                        }
                    }
                }
            });
        }
    }
}
