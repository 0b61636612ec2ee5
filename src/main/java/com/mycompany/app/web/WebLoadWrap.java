package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the hidden-page loaders (1 Emg, 2 Hmg, 3 Bmg). A loader keeps a WebView under the
 * container's children and resolves the original image of one gallery page after another:
 * pageList holds the page addresses, resultList the image addresses found so far. A loader
 * started for the first page walks upwards, one for the last page downwards, skipping pages
 * already resolved, and reports each find and the end to its listener.
 */
public abstract class WebLoadWrap {
    public interface EmgLoadListener {
        default void onLoadStarted() {
        }

        void onLoaded(int index, String url);

        void onComplete();
    }

    public Context appContext;
    public ViewGroup container;
    public String url;
    public WebView webView;
    public EmgLoadListener emgListener;
    public List<String> pageList;
    public List<String> resultList;
    public int pageIndex = -1;
    public boolean ascending = true;

    /**
     * Loader of the given type for the image viewer; the listener is told each image found and
     * the end.
     */
    public static WebLoadWrap create(int type, MainActivity activity, FrameLayout container, String url, boolean first,
                                     final EmgLoadListener emg) {
        // Type 3 ignores first; an unknown type gives null.
        switch (type) {
            case 1:
                return new WebEmgLoad(activity, container, url, first, emg);
            case 2:
                return new WebHmgLoad(activity, container, url, first, emg);
            case 3:
                return new WebBmgLoad(activity, container, url, emg);
            default:
                return null;
        }
    }

    public final void initWebView(Context activity, ViewGroup container, WebViewClient client) {
        // Only the application context is kept on the loader.
        appContext = activity.getApplicationContext();
        this.container = container;
        webView = new WebView(activity);
        // timers are shared by all web views and may have been paused by another one
        webView.resumeTimers();
        // Invisible and added at index 0, so it sits behind the container's other children.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(client);
        MainUtil.setWebSettings(webView, true);
        container.addView(webView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // the pages come from pages, results go to results; starts at the page of url
    public final void initPages(List<String> pages, List<String> results, String url, boolean first) {
        // A null page list becomes empty, so the first load fails and onComplete fires.
        pageList = pages != null ? pages : new ArrayList<String>();
        resultList = results;
        ascending = first;
        this.url = url;
        // A url missing from the list starts the walk at page 0.
        final int index = Math.max(0, pageList.indexOf(url));
        // Posted, so the first load or onComplete runs on a later pass of the UI loop, not inside
        // this call.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (!loadPage(index) && emgListener != null) {
                    emgListener.onComplete();
                }
            }
        });
    }

    /**
     * False without loading when the view is gone, the index is out of range or the page is not
     * http(s); pageIndex changes only on success.
     */
    public final boolean loadPage(int index) {
        if (webView == null || pageList == null || index < 0 || index >= pageList.size()
                || !URLUtil.isNetworkUrl(pageList.get(index))) {
            return false;
        }
        pageIndex = index;
        onPageStart();
        if (emgListener != null) {
            emgListener.onLoadStarted();
        }
        webView.loadUrl(pageList.get(index));
        return true;
    }

    // the next page, in walking order from index on, whose image is not yet resolved, or -1
    public final int nextIndex(int from) {
        if (pageList == null) {
            return -1;
        }
        int step = ascending ? 1 : -1;
        // Stops at either end of the list; pages beyond resultList's size count as unresolved.
        // E.g. ascending from 3 with results[3] set and results[4] null gives 4.
        for (int i = from; i >= 0 && i < pageList.size(); i += step) {
            String done = resultList != null && i < resultList.size() ? resultList.get(i) : null;
            if (!URLUtil.isNetworkUrl(done)) {
                return i;
            }
        }
        return -1;
    }

    // image of the current page found (or not): report it and go on with the next page
    public final void onPageResult(String imgUrl) {
        // Late callbacks after teardown are ignored.
        if (webView == null) {
            return;
        }
        // A non-network result is not reported, but the walk still moves on.
        if (URLUtil.isNetworkUrl(imgUrl) && emgListener != null && pageIndex >= 0) {
            emgListener.onLoaded(pageIndex, imgUrl);
        }
        int next = nextIndex(pageIndex + (ascending ? 1 : -1));
        // The walk ends when no page is left or the next one cannot load: onPageEnd, then
        // onComplete.
        if (next == -1 || !loadPage(next)) {
            onPageEnd();
            if (emgListener != null) {
                emgListener.onComplete();
            }
        }
    }

    public void reload(int index) {
        loadPage(index);
    }

    public final void release() {
        destroy();
    }

    // the shared teardown of the hidden web view
    public final void destroyWebView() {
        // The listener is cleared first, so nothing is reported during teardown.
        emgListener = null;
        pageList = null;
        resultList = null;
        appContext = null;
        if (webView != null) {
            // The client is detached before stopLoading, so no finish or error callback reaches
            // the loader afterwards.
            webView.setWebViewClient(null);
            webView.stopLoading();
            webView.destroy();
            if (container != null) {
                container.removeView(webView);
            }
            webView = null;
        }
        container = null;
    }

    public void onPageStart() {
    }

    public void onPageEnd() {
    }

    // called when a page has loaded; the loader reads its image from it
    public void onPageLoaded(String url) {
    }

    public void onPageError(int errorCode) {
    }

    public abstract void destroy();

    public abstract void setType(int type);

    public class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            MainUtil.onWebPageChanged();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After teardown, and for non-http finishes such as about:blank, nothing is read.
            if (webView == null || !URLUtil.isNetworkUrl(url)) {
                return;
            }
            onPageLoaded(url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame errors count; failed subresources are ignored.
            if (error != null && request != null && request.isForMainFrame()) {
                onPageError(error.getErrorCode());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // redirects stay in the hidden view
            return false;
        }
    }
}
