/*
 * Checks a pending external url against the WebClean filter on a background thread, then on the
 * main thread either reports it blocked or opens it. run reads currentUrl and pendingExternalUrl,
 * asks WebClean with the url's registrable domain, and posts the boolean result through
 * activity.handler. Without a handler nothing further happens.
 */
package com.mycompany.app.web;

import android.os.Handler;
import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;

class WebViewActivity$123 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$123(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WebClean clean = WebClean.getInstance();
        String pageUrl = activity.currentUrl;
        final String externalUrl = activity.pendingExternalUrl;
        String domain = MainUtil.getDomain(externalUrl, true);
        final boolean found;
        // An empty domain, as from an empty or unparsable url, counts as not blocked.
        found = TextUtils.isEmpty(domain) ? false : clean.isBlockedUrl(null,
                pageUrl, externalUrl, domain, true);
        Handler handler = activity.handler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // Use the url this check was made for, and clear the pending value only if no
                // newer one has been set in the meantime.
                String url = externalUrl;
                if (TextUtils.equals(activity.pendingExternalUrl, externalUrl)) {
                    activity.pendingExternalUrl = null;
                }
                if (found) {
                    activity.onPopupBlocked(url);
                } else {
                    // loadingExternal is true only for the duration of this openPage call.
                    // Afterwards the nest frame is marked external when the activity is in
                    // external mode.
                    activity.loadingExternal = true;
                    activity.openPage(null, url, false, PrefTts.linkBackground);
                    activity.loadingExternal = false;
                    if (activity.isExternal) {
                        if (activity.nestFrame != null) {
                            activity.nestFrame.setExternal(true);
                        }
                    }
                }
            }
        });
    }

}
