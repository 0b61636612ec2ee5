/*
 * Hosts a hidden WebView inside a given container, loads a page in it and repeatedly scans the
 * page for image URLs. Each constructor adds the invisible view at index 0 and then posts the
 * first load. The listener-taking constructor also creates a WebBmgTask, whose results go to
 * WebBmgLoad$3. Each finished network page calls reloadDelayed, which after 200 ms asks the task
 * to read the page HTML and scan it, and an incomplete result schedules the same reload again.
 * destroy cancels the task and tears down the view, and most callbacks check webView or bmgTask
 * for null so that late posts stop after it.
 */
package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.view.MyWebCoord;

public class WebBmgLoad extends WebLoadWrap {
    public Context appContext;
    public EmgLoadListener emgListener;

    public ViewGroup container;
    /**
     * Current page address. onPageStarted and onPageFinished update it to follow redirects and
     * link clicks, and it is the address that is reloaded and rescanned.
     */
    public String url;

    public WebView webView;
    /**
     * Highest count of network image URLs reported so far. A result is announced only when it
     * exceeds this value, so the value starts at 0 and only grows.
     */
    public int imgCount;
    public WebBmgTask bmgTask;

    /**
     * 이미지 추출 생성자
     * @param activity Activity
     * @param container WebView를 담을 뷰
     * @param url 불러올 주소
     */
    public WebBmgLoad(Activity activity, MyWebCoord container, String url) {
        // Without an activity or container, the object stays empty: webView remains null, so
        // destroy and reloadDelayed do nothing.
        if (activity == null || container == null) {
            return;
        }
        appContext = activity.getApplicationContext();
        this.container = container;
        this.url = url;

        webView = new WebView(activity);
        // resumeTimers applies to all WebViews in the process, so JavaScript timers run even if
        // another view paused them.
        webView.resumeTimers();
        // INVISIBLE keeps the view laid out, so the page still renders but is never shown.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new LocalWebViewClient());
        MainUtil.setWebSettings(webView, true);
        // Index 0 places the view beneath the container's existing children.
        this.container.addView(webView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // No WebBmgTask is made here, so reloadDelayed finds bmgTask null and the page is loaded
        // without being scanned.
        this.container.post(new WebBmgLoad$1(this));
    }

    /**
     * 이미지 추출 생성자
     * @param activity MainActivity
     * @param container WebView를 담을 뷰
     * @param url 불러올 주소
     * @param listener EmgLoadListener
     */
    public WebBmgLoad(MainActivity activity, FrameLayout container, String url, EmgLoadListener listener) {
        if (activity == null || container == null) {
            return;
        }
        appContext = activity.getApplicationContext();
        emgListener = listener;
        this.container = container;
        this.url = url;

        webView = new WebView(activity);
        webView.resumeTimers();
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new LocalWebViewClient());
        MainUtil.setWebSettings(webView, true);
        this.container.addView(webView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The task must exist before the load is posted, because the first onPageFinished calls
        // reloadDelayed, which reads bmgTask.
        bmgTask = new WebBmgTask(webView, new WebBmgLoad$3(this));
        this.container.post(new WebBmgLoad$2(this));
    }

    @Override
    public final void destroy() {
        // The task's fields are cleared so that a LoadTask still holding it stops at its webView
        // checks and can no longer reach the listener.
        if (bmgTask != null) {
            bmgTask.cancelTask();
            bmgTask.webView = null;
            bmgTask.listener = null;
            bmgTask.fatalError = false;
            bmgTask.maxImgIndex = 0;
            bmgTask = null;
        }

        appContext = null;
        emgListener = null;
        url = null;

        if (webView != null) {
            // Detaching the client first keeps page callbacks from running into this
            // half-destroyed object.
            webView.setWebViewClient(null);
            webView.destroy();
            // The container is released only together with the view; if webView was never created,
            // container stays set.
            if (container != null) {
                container.removeView(webView);
                container = null;
            }
            webView = null;
        }
    }

    @Override
    public final void setType(int type) {}

    /**
     * 잠시 후 이미지 처리를 다시 시작한다.
     */
    public final void reloadDelayed() {
        if (webView == null) {
            return;
        }
        // Each call posts a new runnable, so several calls queue several scans. Because
        // loadFromPage starts with cancelTask, a newer scan replaces one still running. The
        // runnable reads bmgTask and url when it runs, so it always uses the latest address.
        // Passing false makes loadFromPage read the live HTML through JavaScript.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bmgTask == null) {
                    return;
                }
                bmgTask.loadFromPage(appContext, url, false);
            }
        }, 200);
    }

    /**
     * WebViewClient 클래스
     */
    public class LocalWebViewClient extends WebViewClient {
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (webView == null) {
                return;
            }
            MainUtil.onWebPageChanged();
            // Only http or https addresses replace url, so a non-network page in between never
            // becomes the address to reload.
            if (URLUtil.isNetworkUrl(url)) {
                WebBmgLoad.this.url = url;
            }
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            if (webView == null) {
                WebBmgLoad.this.getClass();
                return;
            }
            // A finished page that is not a network address, such as about:blank, is left after
            // 400 ms by reloading the last network url, and no scan runs for it.
            if (!URLUtil.isNetworkUrl(url)) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) {
                            WebBmgLoad.this.getClass();
                            return;
                        }
                        webView.loadUrl(WebBmgLoad.this.url);
                    }
                }, 400);
                return;
            }
            MainUtil.onWebPageChanged();
            // clearCache(false) clears only the in-memory cache and keeps the disk files.
            webView.clearCache(false);
            WebBmgLoad.this.url = url;
            // Every finished network page starts a scan cycle after the reload delay.
            reloadDelayed();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Callback for older API levels; the code goes to setErrorState, which marks -15 to -1
            // as fatal.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (bmgTask != null) {
                bmgTask.setErrorState(errorCode);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Without an error there is no code to record; errors of other frames and subresources
            // are not the page's.
            if (error == null || request == null || !request.isForMainFrame()) {
                return;
            }
            if (bmgTask != null) {
                bmgTask.setErrorState(error.getErrorCode());
            }
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Every navigation is taken over: the address is loaded into this same view and true
            // is returned, so the WebView never handles the request itself. A null request or an
            // empty address is simply dropped.
            if (webView == null) {
                return true;
            }
            if (request != null && request.getUrl() != null) {
                String url = request.getUrl().toString();
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Pre-N variant of the same rule: non-empty addresses are reloaded here and true is
            // always returned.
            if (webView == null) {
                return true;
            }
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            webView.loadUrl(url);
            return true;
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (request != null) {
                request.getUrl();
            }
            // Returning null lets the WebView fetch every resource normally.
            return null;
        }
    }
}
