/*
 * Finds the download list for one video on a social site and reports it through SnsLoadListener.
 * If a WebNestView is given, the constructor first parses that view's current HTML with
 * WebSnsTask. When there is no nest view, or the parse gives nothing, it falls back to a hidden
 * WebView that loads the site URL. Once that page finishes, checkPage polls a check script until
 * the page returns the video id, then runs the list script, and mListRunnable parses the HTML.
 * mLoading gates notifyResult, which clears it, and releaseWebView removes and destroys the hidden
 * view. All steps run from runnables posted to views, so they run on the UI thread.
 */
package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;

import java.util.List;

public class WebSnsLoad {
    /**
     * Callback owner for a load; onLoadResult receives the caller's position, and onLoadFailed
     * receives the raw sns type.
     */
    public interface SnsLoadListener {
        void onLoadResult(int position, List<MainDownAdapter.DownListItem> result);
        void onLoadFailed(int type);
    }
    
    public Activity mActivity;
    public SnsLoadListener mListener;
    public ViewGroup mParent;
    public WebNestView mNestView;
    public WebView mWebView;

    /**
     * Passed back unchanged as the first argument of onLoadResult.
     */
    public int mPosition;
    /**
     * Raw sns code from the caller; it is given to WebSnsTask and reported by onLoadFailed, while
     * mSiteType is derived from it.
     */
    public int mSnsType;
    public String mVideoId;

    public int mSiteType;
    public String mLoadUrl;
    /**
     * The check and list scripts are fetched from MainUtil on first use and cached here for later
     * retries.
     */
    public String mCheckScript;
    public String mListScript;
    /**
     * Gate for notifyResult: a result is delivered only while this is set, and delivering clears
     * it.
     */
    public boolean mLoading;
    /**
     * Set on the first onPageFinished of a load, so later finish calls do not schedule another
     * checkPage chain.
     */
    public boolean mPageLoaded;
    /**
     * Shared retry counter: checkPage counts failed id checks, and mListRunnable counts empty
     * parses; it is reset to zero between the phases.
     */
    public int mCheckCount;
    /**
     * Created lazily and reused; its mLoadTask holds the parse currently running.
     */
    public WebSnsTask mSnsTask;

    /**
     * With a null activity or parent, the constructor returns before setting anything, and the
     * listener is never called.
     */
    public WebSnsLoad(MainActivity activity, ViewGroup parent, WebNestView nestView, String videoId, int position, int sns, SnsLoadListener listener) {
        if (activity == null || parent == null) {
            return;
        }
        mActivity = activity;
        activity.getApplicationContext();
        mListener = listener;
        mParent = parent;
        mNestView = nestView;

        mPosition = position;
        mSnsType = sns;
        mVideoId = videoId;

        // Example: sns 0 gives site type 2, sns 1 gives 1, and any other value, such as 5, gives
        // 0.
        mSiteType = sns == 0 ? 2 : (sns == 1 ? 1 : 0);
        mLoadUrl = MainUtil.getSnsUrl(mSiteType);
        // When getSnsUrl does not give an http or https URL, the load ends at once: mLoading is
        // set first so notifyResult passes its gate and reports a null list.
        if (!URLUtil.isNetworkUrl(mLoadUrl)) {
            // notifyResult reports only while loading
            mLoading = true;
            notifyResult(null);
            return;
        }
        mLoading = true;
        mPageLoaded = false;
        mCheckCount = 0;
        View parentView = mParent;
        if (parentView == null) {
            return;
        }
        parentView.post(new Runnable() {
            @Override
            public void run() {
                // With no nest view, the hidden WebView is created directly; otherwise the page
                // already shown in the nest view is tried first.
                WebNestView nestView = mNestView;
                if (nestView != null) {
                    if (mLoading && nestView != null) {
                        nestView.evaluateJavascript(
                                "document.body.innerHTML",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String html) {
                                        // An empty reply ends this attempt, and neither a result
                                        // nor the hidden WebView follows.
                                        if (TextUtils.isEmpty(html)) {
                                            return;
                                        }
                                        WebNestView nestView = mNestView;
                                        if (nestView != null) {
                                            if (mSnsTask == null) {
                                                // In this listener, a null or empty list cancels and
                                                // detaches the task and clears mSnsTask, so the
                                                // hidden-WebView path builds a fresh task with its
                                                // own retrying listener; a non-empty list is
                                                // reported directly.
                                                mSnsTask = new WebSnsTask(mSnsType, new WebSnsTask.SnsTaskListener() {
                                                    @Override
                                                    public void onListResult(List<MainDownAdapter.DownListItem> result) {
                                                        if (result == null || result.isEmpty()) {
                                                            WebSnsTask task = mSnsTask;
                                                            if (task != null) {
                                                                MyAsyncTask loadTask = task.mLoadTask;
                                                                if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
                                                                    loadTask.cancel(false);
                                                                }
                                                                task.mLoadTask = null;
                                                                task.mListener = null;
                                                                mSnsTask = null;
                                                            }
                                                            createWebView(WebSnsLoad.this);
                                                            return;
                                                        }
                                                        notifyResult(result);
                                                    }
                                                });
                                            }
                                            WebSnsTask task = mSnsTask;
                                            String url = nestView.getUrl();
                                            // An unfinished earlier parse is cancelled and
                                            // replaced by a new one on the latest HTML; the
                                            // nest-view parse passes true as the last argument,
                                            // while the hidden-WebView parse passes false.
                                            MyAsyncTask loadTask = task.mLoadTask;
                                            if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
                                                loadTask.cancel(false);
                                            }
                                            task.mLoadTask = null;
                                            task.mLoadTask = new WebSnsTask.LoadTask(task, url, html, true);
                                            task.mLoadTask.execute(new Void[0]);
                                        }
                                    }
                                });
                    }
                } else {
                    createWebView(WebSnsLoad.this);
                }
            }
        });
    }

    /**
     * Resets the load state and destroys the hidden WebView before calling the listener, so the
     * listener sees a finished load; calls made while mLoading is clear do nothing.
     */
    public final void notifyResult(List<MainDownAdapter.DownListItem> result) {
        if (!mLoading) {
            return;
        }
        mLoading = false;
        mPageLoaded = false;
        mCheckCount = 0;
        releaseWebView();
        if (mListener != null) {
            mListener.onLoadResult(mPosition, result);
        }
    }

    /**
     * The field is cleared before removal and destroy, so later callbacks that test mWebView for
     * null stop instead of touching a destroyed view.
     */
    private void releaseWebView() {
        WebView webView = mWebView;
        if (webView == null) {
            return;
        }
        mWebView = null;
        if (mParent != null) {
            mParent.removeView(webView);
        }
        webView.destroy();
    }

    /**
     * Does nothing if a WebView already exists, so a repeated fallback never stacks views; the new
     * view is full size, invisible, and inserted at index 0, behind the parent's other children.
     */
    public static void createWebView(WebSnsLoad load) {
        if (load.mActivity == null || load.mParent == null || load.mWebView != null) {
            return;
        }
        if (PrefPdf.webDebugOff) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        load.mWebView = new WebView(load.mActivity);
        load.mWebView.resumeTimers();
        load.mWebView.setVisibility(View.INVISIBLE);
        load.mWebView.setWebViewClient(load.new LocalWebViewClient());
        MainUtil.setWebViewSettings(load.mWebView, false);
        load.mParent.addView(load.mWebView, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The URL load is posted after the view is added; resetting the state here also sets
        // mLoading again, so notifyResult can report for this load.
        load.mParent.post(new Runnable() {
            @Override
            public void run() {
                if (load.mWebView == null) {
                    return;
                }
                load.mLoading = true;
                load.mPageLoaded = false;
                load.mCheckCount = 0;
                load.mWebView.loadUrl(load.mLoadUrl);
            }
        });
    }

    public class LocalWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mWebView == null) {
                return;
            }
            MainUtil.checkWebState();
            MainUtil.evaluateJs(mWebView,
                    "if(document.head&&!document.getElementById('sb_cln_style')){var ele=document.createElement('style');ele.id='sb_cln_style';ele.innerText='ins[class*=\"adsbygoogle\"],ins[class*=\"adsbyadop\"]{display:none !important;}';document.head.appendChild(ele);}",
                    true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mWebView == null) {
                return;
            }
            MainUtil.checkWebState();
            mWebView.clearCache(true);
            MainUtil.evaluateJs(mWebView,
                    "if(document.head&&!document.getElementById('sb_cln_style')){var ele=document.createElement('style');ele.id='sb_cln_style';ele.innerText='ins[class*=\"adsbygoogle\"],ins[class*=\"adsbyadop\"]{display:none !important;}';document.head.appendChild(ele);}",
                    true);
            // Only the first finish of a load starts the check chain, with a 400 ms delay before
            // the first checkPage.
            if (mParent != null && mWebView != null && !mPageLoaded) {
                mPageLoaded = true;
                mCheckCount = 0;
                mParent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPage(WebSnsLoad.this);
                    }
                }, 400);
            }
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (mWebView == null) {
                return true;
            }
            if (request != null && request.getUrl() != null) {
                String url = request.getUrl().toString();
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                mWebView.loadUrl(url);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mWebView == null) {
                return true;
            }
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            mWebView.loadUrl(url);
            return true;
        }
    }

    /**
     * Appends the video id and a fixed tail to the site's check script; the page is ready when the
     * script's result contains the id. Each failure retries after 400 ms: the counter goes from 1
     * to 10 with a new check each time, so the 11th failed check raises it to 11, which calls
     * onLoadFailed and releases the WebView.
     */
    public static void checkPage(final WebSnsLoad load) {
        if (load.mWebView == null) {
            return;
        }
        if (TextUtils.isEmpty(load.mCheckScript)) {
            load.mCheckScript = MainUtil.getSnsCheckScript(load.mSiteType);
        }
        final String postTitle = load.mCheckScript + load.mVideoId + "';return ele.value;}else{return 0;}})();";
        load.mWebView.evaluateJavascript(
                postTitle,
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String html) {
                        final String id = load.mVideoId;
                        // An empty video id stops the chain with no retry and no report.
                        if (TextUtils.isEmpty(id)) {
                            return;
                        }
                        if (TextUtils.isEmpty(html) || !html.contains(id)) {
                            if (load.mWebView != null) {
                                load.mWebView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        load.mCheckCount++;
                                        if (load.mCheckCount > 10) {
                                            if (load.mListener != null) {
                                                load.mListener.onLoadFailed(load.mSnsType);
                                            }
                                            load.releaseWebView();
                                            return;
                                        }
                                        checkPage(load);
                                    }
                                }, 400);
                            }
                            return;
                        }
                        // The counter is reset so that empty-list retries in mListRunnable start
                        // counting from zero.
                        load.mCheckCount = 0;
                        if (load.mWebView != null) {
                            load.mWebView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (load.mWebView == null) {
                                        return;
                                    }
                                    if (TextUtils.isEmpty(load.mListScript)) {
                                        load.mListScript = MainUtil.getSnsListScript(load.mSiteType);
                                    }
                                    MainUtil.evaluateJs(load.mWebView, load.mListScript, true);

                                    // The list script is given 1000 ms before mListRunnable reads
                                    // the HTML.
                                    if (load.mWebView != null && load.mListRunnable != null) {
                                        load.mWebView.postDelayed(load.mListRunnable, 1000);
                                    }
                                }
                            }, 400);
                        }
                    }
                });
    }

    /**
     * Reads the hidden WebView's HTML and parses it. An empty list reposts this runnable every
     * 1000 ms, up to 10 times, while mLoading is set and the WebView exists; the 11th empty list
     * is reported as the result.
     */
    public final Runnable mListRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoading && mWebView != null) {
                mWebView.evaluateJavascript(
                        "document.body.innerHTML",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String html) {
                                if (TextUtils.isEmpty(html)) {
                                    return;
                                }
                                WebView webView = mWebView;
                                if (webView != null) {
                                    // After the nest-view fallback clears mSnsTask, this builds a
                                    // task whose listener retries on empty lists instead of
                                    // falling back again.
                                    if (mSnsTask == null) {
                                        mSnsTask = new WebSnsTask(mSnsType, new WebSnsTask.SnsTaskListener() {
                                            @Override
                                            public void onListResult(List<MainDownAdapter.DownListItem> result) {
                                                if ((result == null || result.isEmpty()) && ++mCheckCount <= 10) {
                                                    if (mWebView != null && mListRunnable != null) {
                                                        mWebView.postDelayed(mListRunnable, 1000);
                                                    }
                                                    return;
                                                }
                                                notifyResult(result);
                                            }
                                        });
                                    }
                                    WebSnsTask task = mSnsTask;
                                    String url = webView.getUrl();
                                    // As in the nest-view path, an unfinished parse is cancelled
                                    // before the new HTML is handed to a fresh LoadTask.
                                    MyAsyncTask loadTask = task.mLoadTask;
                                    if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
                                        loadTask.cancel(false);
                                    }
                                    task.mLoadTask = null;
                                    task.mLoadTask = new WebSnsTask.LoadTask(task, url, html, false);
                                    task.mLoadTask.execute(new Void[0]);
                                }
                            }
                        });
            }
        }
    };
}
