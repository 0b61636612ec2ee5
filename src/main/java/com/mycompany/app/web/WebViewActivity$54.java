/*
 * A WebViewClient for a secondary WebNestView held in a WebNestFrame. Every callback passes the
 * url to checkNavigation. Request interception can answer from the zone store, or hand requests to
 * WebClean to block or clean them. Page start and page finish launch worker threads for page
 * checks and may run the page script; on finish the view is paused and its frame hidden, through a
 * post to webCoord when it exists.
 */
package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;

class WebViewActivity$54 extends WebViewClient {
    public final WebNestView val$nestView;
    public final WebNestFrame val$frame;
    public final String val$baseUrl;
    public final WebViewActivity this$0;
    public final String val$siteUrl;
    public final int val$type;

    public WebViewActivity$54(final WebViewActivity this$0, final int val$type, final WebNestView val$nestView, final String val$baseUrl, final WebNestFrame val$frame, final String val$siteUrl) {
        this.this$0 = this$0;
        this.val$type = val$type;
        this.val$nestView = val$nestView;
        this.val$baseUrl = val$baseUrl;
        this.val$frame = val$frame;
        this.val$siteUrl = val$siteUrl;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(final WebView webView, final WebResourceRequest webResourceRequest) {
        // Returning null lets the WebView fetch the request normally. That happens when the
        // request has no url or no rule produces a response.
        if (webResourceRequest != null && webResourceRequest.getUrl() != null) {
            final String string = webResourceRequest.getUrl().toString();
            WebViewActivity.checkNavigation(this.this$0, webView, string);
            // A non-null zone response skips all ad and clean handling.
            if (PrefZone.zoneEnabled) {
                final WebResourceResponse zoneResponse = MainUtil.getZoneResponse(this.this$0.appContext, string);
                if (zoneResponse != null) {
                    return zoneResponse;
                }
            }
            boolean containsAnyOf = false;
            // containsAnyOf chooses between blocking and cleaning. With ad blocking off it is
            // forced true, so only cleaning can apply; with it on, a DataBookAds match on the site
            // or base url also skips blocking.
            if (PrefWeb.adsBlock) {
                containsAnyOf = DataBookAds.getInstance().containsAnyOf(this.val$siteUrl, this.val$baseUrl);
            }
            else {
                containsAnyOf = true;
            }
            final int cleanType = WebViewActivity.getSiteType(this.this$0, this.val$baseUrl);
            // When blockRequest returns null, the request is not cleaned either, and the method
            // falls through to return null.
            if (!containsAnyOf) {
                final WebResourceResponse response = WebClean.blockRequest(webView, webResourceRequest, this.val$siteUrl, this.val$baseUrl, string, false, cleanType);
                if (response != null) {
                    return response;
                }
            }
            else if (cleanType != 0) {
                return WebClean.cleanRequest(webResourceRequest, string, cleanType);
            }
        }
        return null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String s) {
        // Empty urls are swallowed. Other urls are loaded through the nest view, and returning
        // true stops the WebView from loading them itself.
        if (TextUtils.isEmpty(s)) {
            return true;
        }
        WebViewActivity.checkNavigation(this.this$0, webView, s);
        MainUtil.noteActivity();
        this.val$nestView.loadUrl(s);
        return true;
    }

    @Override
    public final void onPageFinished(final WebView webView, final String s) {
        WebViewActivity.checkNavigation(this.this$0, webView, s);
        MainUtil.noteActivity();
        // Page checks run on a new thread, and the page script runs here with true, the finished
        // flag.
        new WebViewActivity$54$2(this, s).start();
        if (PrefWeb.pageScript) {
            this.val$nestView.runPageScript(s, this.val$baseUrl, true);
        }
        final View mainView = this.this$0.webCoord;
        // With no webCoord to post to, the view is paused and the frame hidden at once, without
        // the cache clear that $54$3 does.
        if (mainView == null) {
            this.val$nestView.onPause();
            this.val$frame.setExternal(false);
            this.val$frame.setVisibility(8);
            return;
        }
        mainView.post(new WebViewActivity$54$3(this));
    }

    /**
     * This request overload only records the navigation and returns false, so the WebView loads
     * the request itself.
     */
    @Override
    @TargetApi(24)
    public final boolean shouldOverrideUrlLoading(final WebView webView, final WebResourceRequest webResourceRequest) {
        if (webResourceRequest != null && webResourceRequest.getUrl() != null) {
            final String string = webResourceRequest.getUrl().toString();
            WebViewActivity.checkNavigation(this.this$0, webView, string);
            MainUtil.noteActivity();
        }
        return false;
    }

    @Override
    public final void onPageStarted(final WebView webView, final String s, final Bitmap favicon) {
        // Mirrors onPageFinished: checks start on $54$1 and the page script gets false.
        WebViewActivity.checkNavigation(this.this$0, webView, s);
        MainUtil.noteActivity();
        new WebViewActivity$54$1(this, s).start();
        if (PrefWeb.pageScript) {
            this.val$nestView.runPageScript(s, this.val$baseUrl, false);
        }
    }
}
