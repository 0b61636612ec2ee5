package com.mycompany.app.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.DataUrl;
import com.mycompany.app.main.MainUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shared image finder of the image grid: follows the page loading in mWebView (progress, end,
 * errors) and, when asked, reads the images of the page's DOM. mLoadSource is 1 while the page
 * is loading and 2 once it has finished; mState 2 marks a finished page too.
 */
public class WebLoadTask {
    public interface WebLoadTaskListener {
        void onLoadFail(boolean isNetConfirm);

        void onLoadStart();

        void onProgress(int progress);

        void onPageLoaded();

        // list: images that look like content, allList: every image found
        void onImageList(String title, List<String> list, List<String> allList, DataUrl.ImgCntItem imgCntItem);
    }

    public static WebLoadTask mInstance;

    public WebView mWebView;
    public WebLoadTaskListener mListener;
    public String mTarget;
    public int mState;
    public int mLoadSource;
    public int mProgress;
    public boolean mHasError;
    public boolean mServerError;
    public ImageTask mTask;

    /**
     * Created on first use; every later call returns the same object.
     */
    public static WebLoadTask getInstance() {
        if (mInstance == null) {
            synchronized (WebLoadTask.class) {
                if (mInstance == null) {
                    mInstance = new WebLoadTask();
                }
            }
        }
        return mInstance;
    }

    /**
     * A bound web view's own progress wins; mProgress is only the last value reported while no
     * view is bound.
     */
    public final int getProgress() {
        if (mWebView != null) {
            return mWebView.getProgress();
        }
        return mProgress;
    }

    public final void updateProgress(int progress) {
        mProgress = progress;
        // Below 100 counts as loading (1), 100 or more as finished (2); e.g. 99 gives 1, 100 gives
        // 2.
        mLoadSource = progress < 100 ? 1 : 2;
        if (mListener != null) {
            mListener.onProgress(progress);
        }
    }

    public final void updateError(int errorCode) {
        // Any nonzero code counts as an error; 0 clears both flags.
        mHasError = errorCode != 0;
        // WebViewClient error codes are negative, so the ">= 500" arm only matches HTTP statuses
        // such as 503.
        mServerError = errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT
                || errorCode == WebViewClient.ERROR_IO || errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE
                || errorCode >= 500;
    }

    // reads the images of url's page as now loaded in mWebView
    public final void startLoad(Context context, String url) {
        mTarget = url;
        resumeLoad(context);
    }

    public final void resumeLoad(Context context) {
        // Any read still running is cancelled and dropped before a new one starts.
        cancelLoad();
        // a task bound to a shown page without startLoad reads that page
        if (mTarget == null && mWebView != null) {
            mTarget = mWebView.getUrl();
        }
        // Fails without a bound view or an http(s) target; isNetConfirm is true only when a
        // context is given and it reports a network error.
        if (mWebView == null || !URLUtil.isNetworkUrl(mTarget)) {
            if (mListener != null) {
                mListener.onLoadFail(context != null && MainUtil.isNetworkError(context));
            }
            return;
        }
        if (mListener != null) {
            mListener.onLoadStart();
        }
        // The callback gets the HTML as a JSON-quoted string, which ImageTask decodes before
        // parsing.
        mWebView.evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The view may have been unbound between the call and this callback.
                if (mWebView == null) {
                    return;
                }
                // Relative image addresses resolve against the page's current URL, or mTarget when
                // the view reports none.
                String base = TextUtils.isEmpty(mWebView.getUrl()) ? mTarget : mWebView.getUrl();
                mTask = new ImageTask(WebLoadTask.this, base, value);
                mTask.execute();
            }
        });
    }

    public final void cancelLoad() {
        if (mTask != null && mTask.getStatus() != MyAsyncTask.Status.FINISHED) {
            mTask.cancel(false);
        }
        mTask = null;
    }

    // small pictures, icons and data addresses are not content
    public static boolean isContentImage(Element img, String src) {
        // Locale.US keeps case folding independent of the device language.
        String lower = src.toLowerCase(Locale.US);
        if (lower.endsWith(".svg") || lower.contains("icon") || lower.contains("logo") || lower.contains("sprite")) {
            return false;
        }
        int width = MainUtil.parseInt(img.attr("width"));
        int height = MainUtil.parseInt(img.attr("height"));
        // A width or height of 0 counts as not given and passes; 99 fails, 100 passes.
        return (width == 0 || width >= 100) && (height == 0 || height >= 100);
    }

    /**
     * Holds the owner weakly so a pending task does not keep it alive.
     */
    public static class ImageTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<WebLoadTask> taskRef;
        public String baseUrl;
        public String html;
        public String title;
        public List<String> list = new ArrayList<>();
        public List<String> allList = new ArrayList<>();

        public ImageTask(WebLoadTask task, String url, String value) {
            taskRef = new WeakReference<>(task);
            baseUrl = url;
            html = value;
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                Document doc = Jsoup.parse(MainUtil.decodeHtml(html), baseUrl);
                title = doc.title();
                for (Element img : doc.select("img")) {
                    // Lazily loaded images keep their real address in data-src instead.
                    String src = img.absUrl("src");
                    if (!URLUtil.isNetworkUrl(src)) {
                        src = img.absUrl("data-src");
                    }
                    // Non-network addresses and repeats are skipped; allList keeps first-seen
                    // order.
                    if (!URLUtil.isNetworkUrl(src) || allList.contains(src)) {
                        continue;
                    }
                    allList.add(src);
                    if (isContentImage(img, src)) {
                        list.add(src);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            WebLoadTask task = taskRef.get();
            if (task == null) {
                return;
            }
            // Cleared so a later cancelLoad leaves this finished task alone.
            task.mTask = null;
            if (task.mListener != null) {
                DataUrl.ImgCntItem item = new DataUrl.ImgCntItem();
                // The count falls back to all images when none looks like content; e.g. 0 content
                // of 7 gives 7.
                item.count = list.isEmpty() ? allList.size() : list.size();
                task.mListener.onImageList(title, list, allList, item);
            }
        }
    }
}
