/*
 * Builds the first web page in two stages. A worker runs initWebData, then posts a task to
 * webCoord that creates the web view and frame, attaches and sets them up, and links the frame to
 * the current tab. The task then hands over any saved page list and opens the pending URL or the
 * extra data. Clearing webInitPending is the last step, after the navigation buttons and bars are
 * refreshed.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

class WebViewActivity$270 extends Thread {
    public final WebViewActivity this$0;

    public WebViewActivity$270(WebViewActivity webViewActivity) {
        super();
        this.this$0 = webViewActivity;
    }

    @Override
    public final void run() {
        this.this$0.initWebData(true);
        if (this.this$0.webCoord != null) {
            this.this$0.webCoord.post(new Runnable() {
                @Override
                public final void run() {
                    WebViewActivity activity = WebViewActivity$270.this.this$0;
                    // The posted task checks webCoord again, since the container can be gone by
                    // the time it runs.
                    if (activity.webCoord != null) {
                        // pendOpenUrl is taken and cleared before the view is built, so it is used
                        // once.
                        String pageUrl = activity.pendOpenUrl;
                        activity.pendOpenUrl = null;
                        activity.webView = new WebNestView(activity);
                        activity.webView.setDeskMode(activity.desktopMode);
                        activity.nestFrame = new WebNestFrame(activity.context);
                        // The frame uses dark mode only when loadUrl equals the shortcut asset
                        // page. This must run before loadUrl is cleared below.
                        activity.nestFrame.updateDarkMode("file:///android_asset/shortcut.html".equals(activity.loadUrl));
                        // The frame is added to the layout before createTabLayoutParams,
                        // initWebLayout and initWebView run on it.
                        activity.addWebView(activity.nestFrame, activity.webView, 0);
                        activity.nestFrame.setLayoutParams(activity.createTabLayoutParams(activity.nestFrame));
                        activity.initWebLayout();
                        activity.initWebView(activity.nestFrame, activity.webView, 0);
                        WebTabAdapter.WebTabItem pageItem = activity.getTabItem(activity.tabIndex);
                        if (pageItem != null) {
                            pageItem.nestFrame = activity.nestFrame;
                        }
                        activity.updateTabFrames();
                        if (activity.pageList != null) {
                            // The saved page list goes to the new frame once and is then dropped
                            // from the activity.
                            activity.nestFrame.setPageList(activity.pageList);
                            activity.pageList = null;
                        }
                        // referer is derived from loadUrl, which is then cleared, and pageReady is
                        // reset to false for the new load.
                        String referer = activity.webView.getLoadUrl(activity.loadUrl, false);
                        activity.loadUrl = null;
                        activity.pageReady = false;
                        activity.setUrlText(referer, false, true);
                        // When extra data is present, it replaces openPage: the web view loads it
                        // under referer through loadExtraUrl, and openUrl is left unchanged.
                        if (TextUtils.isEmpty(activity.extraData)) {
                            activity.openUrl = pageUrl;
                            activity.webView.openPage(referer, pageUrl);
                        } else {
                            WebNestView view = activity.webView;
                            view.extraUrl = referer;
                            view.extraData = activity.extraData;
                            view.loadExtraUrl();
                        }
                        activity.extraData = null;
                        activity.updateNavButtons();
                        activity.refreshBars();
                        activity.setBarState(2, true);
                        activity.webInitPending = false;
                    }
                }
            });
        }
    }
}
