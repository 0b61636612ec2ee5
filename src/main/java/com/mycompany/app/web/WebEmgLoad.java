package com.mycompany.app.web;

import android.app.Activity;
import android.view.ViewGroup;

import com.mycompany.app.data.DataUrl;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.view.MyWebCoord;

import java.util.Collections;
import java.util.List;

/**
 * Emg loader: a hidden page for the Emg load dialog, or the loader of the original images of an
 * Emg gallery. Each gallery page (DataUrl.orgList) shows one original, read by WebEmgTask.
 */
public class WebEmgLoad extends WebLoadWrap {
    public WebEmgTask mTask;
    public boolean mRunning;

    // only loads url into a hidden web view, for the load dialog to read
    public WebEmgLoad(Activity activity, MyWebCoord container, String url) {
        // Without an activity or container nothing is set up, so the web view is never created and
        // the page list stays empty.
        if (activity == null || container == null) {
            return;
        }
        initWebView(activity, container, new PageClient());
        initPages(Collections.singletonList(url), null, url, true);
    }

    public WebEmgLoad(MainActivity activity, ViewGroup container, String url, boolean first, EmgLoadListener listener) {
        if (activity == null || container == null) {
            return;
        }
        emgListener = listener;
        initWebView(activity, container, new PageClient());
        // Only the original image's address from onComplete reaches onPageResult; the page list,
        // index and total are dropped here, and a failed read reports null.
        mTask = new WebEmgTask(webView, new WebEmgTask.EmgTaskListener() {
            @Override
            public void onLoading() {
                mRunning = true;
            }

            @Override
            public void onResult(boolean isNetwork) {
                onPageResult(null);
            }

            @Override
            public void onComplete(List<String> list, int index, int total, String referer) {
                onPageResult(referer);
            }
        });
        DataUrl data = DataUrl.getInstance();
        initPages(data.orgList, data.urlList, url, first);
    }

    // the viewer wants this image next
    public final void loadIndex(int index) {
        // The running read is cancelled first, so the previous page's result is not taken for the
        // new index.
        if (mTask != null) {
            mTask.cancel();
        }
        loadPage(index);
    }

    @Override
    public void onPageStart() {
        mRunning = true;
    }

    @Override
    public void onPageEnd() {
        mRunning = false;
    }

    @Override
    public void onPageLoaded(String url) {
        if (mTask != null) {
            // preload is false, so the web view's address after redirects becomes the base for
            // resolving links.
            mTask.startLoad(appContext, url, false);
        }
    }

    @Override
    public void onPageError(int errorCode) {
        if (mTask != null) {
            mTask.setError(errorCode);
        }
    }

    @Override
    public final void destroy() {
        if (mTask != null) {
            mTask.cancel();
            // Clearing these makes a pending evaluateJavascript callback return at its null check,
            // and keeps a late LoadTask from calling back into this loader.
            mTask.webView = null;
            mTask.listener = null;
            mTask = null;
        }
        mRunning = false;
        destroyWebView();
    }

    @Override
    public final void setType(int type) {
    }
}
