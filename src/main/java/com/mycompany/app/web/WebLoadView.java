/*
 * Hosts an invisible, full-size WebView behind the other children of a given container, loads one
 * URL into it and keeps every navigation inside it. The constructor binds the WebView to the
 * shared WebLoadTask instance and resets its listener, state and error flag. The two client
 * classes then report page start, progress, finish and errors to that instance. destroy undoes the
 * binding and tears the WebView down, and the clients and the posted load check mWebView so that
 * nothing acts after that.
 */
package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mycompany.app.main.MainUtil;

public class WebLoadView {

    public WebView mWebView;
    public ViewGroup mViewGroup;
    public String mCurrentUrl;

    /**
     * With a null activity or container nothing is created and all fields stay null; destroy still
     * handles that case.
     */
    public WebLoadView(Activity activity, ViewGroup viewGroup, String url) {
        if (activity == null || viewGroup == null) {
            return;
        }
        mViewGroup = viewGroup;
        mCurrentUrl = url;
        mWebView = new WebView(activity);
        // resumeTimers applies to all WebViews in the process and restarts script timers in case
        // they were paused earlier.
        mWebView.resumeTimers();
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.setWebViewClient(new LocalWebViewClient());
        mWebView.setWebChromeClient(new LocalChromeClient());
        MainUtil.initWebView(mWebView, true);
        // Index 0 places it beneath the existing children.
        mViewGroup.addView(mWebView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebLoadTask webLoadTask = WebLoadTask.getInstance();
        webLoadTask.mWebView = mWebView;
        webLoadTask.mListener = null;
        webLoadTask.mState = 0;
        webLoadTask.mHasError = false;
        // The load is posted so it runs after construction; destroy may have run by then, hence
        // the null check.
        mViewGroup.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null) {
                    return;
                }
                mWebView.loadUrl(mCurrentUrl);
            }
        });
    }

    /**
     * Resets the shared WebLoadTask as the constructor does and cancels its load, then detaches
     * both clients before destroying and removing the WebView.
     */
    public final void destroy() {
        WebLoadTask webLoadTask = WebLoadTask.getInstance();
        webLoadTask.cancelLoad();
        webLoadTask.mWebView = null;
        webLoadTask.mListener = null;
        webLoadTask.mState = 0;
        webLoadTask.mHasError = false;
        mCurrentUrl = null;
        if (mWebView != null) {
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.destroy();
            if (mViewGroup != null) {
                mViewGroup.removeView(mWebView);
                mViewGroup = null;
            }
            mWebView = null;
        }
    }

    public class LocalWebViewClient extends WebViewClient {
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (mWebView == null) {
                return true;
            }
            if (request != null && request.getUrl() != null) {
                String strUrl = request.getUrl().toString();
                if (TextUtils.isEmpty(strUrl)) {
                    return true;
                }
                mWebView.loadUrl(strUrl);
            }
            return true;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mWebView == null) {
                return true;
            }
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            mWebView.loadUrl(url);
            return true;
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mWebView == null) {
                return;
            }
            MainUtil.updateWebState();
            mCurrentUrl = url;
            WebLoadTask webLoadTask = WebLoadTask.getInstance();
            // Progress restarts at 0 for each new page.
            webLoadTask.updateProgress(0);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            if (mWebView == null) {
                return;
            }
            MainUtil.updateWebState();
            // false clears only the in-memory cache and leaves disk files.
            mWebView.clearCache(false);
            mCurrentUrl = url;
            WebLoadTask webLoadTask = WebLoadTask.getInstance();
            // State 2 and onPageLoaded are sent only while the shared task still holds a WebView.
            if (webLoadTask.mWebView != null) {
                webLoadTask.mState = 2;
                if (webLoadTask.mListener != null) {
                    webLoadTask.mListener.onPageLoaded();
                }
            }
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Every error code this callback receives is passed on.
            super.onReceivedError(view, errorCode, description, failingUrl);
            WebLoadTask.getInstance().updateError(errorCode);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            // Only main-frame failures are passed on; a failing image or script inside the page is
            // ignored.
            if (error == null || request == null || !request.isForMainFrame()) {
                return;
            }
            WebLoadTask.getInstance().updateError(error.getErrorCode());
        }
    }

    public class LocalChromeClient extends WebChromeClient {
        @Override
        public final void onProgressChanged(WebView view, int progress) {
            if (mWebView == null) {
                return;
            }
            // Progress runs from 0 to 100 and is forwarded to the shared task.
            WebLoadTask.getInstance().updateProgress(progress);
        }
    }
}
