package com.mycompany.app.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an Emg gallery page: image pages are linked as ".../name-N" (N from 1). From the loaded
 * DOM it collects those links, the number of images, the index of the current page and the
 * address of the original image it shows.
 */
public class WebEmgTask {
    public interface EmgTaskListener {
        void onLoading();

        // nothing could be read; isNetwork when the network is the cause
        void onResult(boolean isNetwork);

        void onComplete(List<String> list, int index, int total, String referer);
    }

    /**
     * Matches a trailing "-N" with an optional slash; for example, ".../name-12/" gives 12.
     */
    public static final Pattern PAGE_NUM = Pattern.compile("-(\\d+)/?$");

    public WebView webView;
    public EmgTaskListener listener;
    public boolean serverError;
    public LoadTask loadTask;

    public WebEmgTask(WebView view, EmgTaskListener listener) {
        webView = view;
        this.listener = listener;
    }

    /**
     * Reads the DOM of the page in the web view. With preload the page is read as it is now,
     * otherwise its current address (after redirects) is used as the base.
     */
    public final void startLoad(final Context context, final String url, final boolean preload) {
        cancel();
        // A missing web view or a non-http(s) address is reported as a failure not caused by the
        // network.
        if (webView == null || !URLUtil.isNetworkUrl(url)) {
            if (listener != null) {
                listener.onResult(false);
            }
            return;
        }
        if (MainUtil.shouldSkipLoad(context)) {
            if (listener != null) {
                listener.onResult(MainUtil.isNetworkError(context));
            }
            return;
        }
        webView.evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (webView == null) {
                    return;
                }
                // When the web view has no address yet, the requested url is used even without
                // preload.
                String base = preload || TextUtils.isEmpty(webView.getUrl()) ? url : webView.getUrl();
                try {
                    loadTask = new LoadTask(WebEmgTask.this, base, value);
                    loadTask.execute();
                } catch (RejectedExecutionException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }
            }
        });
    }

    // ERROR_* codes of WebViewClient and HTTP server errors mark the load as a server problem
    public final void setError(int errorCode) {
        // Negative values are WebViewClient ERROR_* codes. For example, 503 sets the flag and 404
        // clears it, and the flag holds until the next call.
        serverError = errorCode < 0 || errorCode >= 500;
    }

    public final int getProgress() {
        return webView == null ? 0 : webView.getProgress();
    }

    public final void cancel() {
        // cancel(false) does not interrupt a parse already running; the reference is dropped
        // either way, so the next read starts fresh.
        if (loadTask != null && loadTask.getStatus() != MyAsyncTask.Status.FINISHED) {
            loadTask.cancel(false);
        }
        loadTask = null;
    }

    public static int pageNumber(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        // The query is dropped first, so "name-3?p=1" gives 3. A result of 0 means the address is
        // not an image page.
        int query = url.indexOf('?');
        Matcher m = PAGE_NUM.matcher(query == -1 ? url : url.substring(0, query));
        return m.find() ? MainUtil.parseInt(m.group(1)) : 0;
    }

    public static class LoadTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<WebEmgTask> taskRef;
        public String baseUrl;
        public String html;
        public List<String> pageList = new ArrayList<>();
        public int originIdx;
        public int total;
        public String originUrl;

        public LoadTask(WebEmgTask task, String url, String value) {
            taskRef = new WeakReference<>(task);
            baseUrl = url;
            html = value;
        }

        @Override
        public void onPreExecute() {
            WebEmgTask task = taskRef.get();
            if (task != null && task.listener != null) {
                task.listener.onLoading();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                Document doc = Jsoup.parse(MainUtil.decodeHtml(html), baseUrl);
                int current = pageNumber(baseUrl);
                // total starts at the current page's own number, so a page without links still
                // counts itself.
                total = current;
                for (Element link : doc.select("a[href]")) {
                    String href = link.absUrl("href");
                    int num = pageNumber(href);
                    // Links without a page number, non-http(s) links and duplicates are skipped,
                    // so pageList keeps first-seen order with no repeats.
                    if (num <= 0 || !URLUtil.isNetworkUrl(href) || pageList.contains(href)) {
                        continue;
                    }
                    pageList.add(href);
                    // total is the highest N seen. For example, links to -1 through -20 give 20.
                    total = Math.max(total, num);
                }
                // The index is zero-based; a base without a number, or page 1, gives 0.
                originIdx = Math.max(0, current - 1);
                // the original is the biggest image of the page
                int best = -1;
                for (Element img : doc.select("img[src]")) {
                    String src = img.absUrl("src");
                    if (!URLUtil.isNetworkUrl(src)) {
                        continue;
                    }
                    // A missing height counts as 1 and a missing width gives 0. For example,
                    // 800x600 scores 480000, while width 200 with no height scores 200.
                    int size = MainUtil.parseInt(img.attr("width")) * Math.max(1, MainUtil.parseInt(img.attr("height")));
                    // An image with id "img" always wins, and so does any later one with that id.
                    // Among other images, a tie keeps the earlier one.
                    if (size > best || "img".equals(img.id())) {
                        best = "img".equals(img.id()) ? Integer.MAX_VALUE : size;
                        originUrl = src;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            WebEmgTask task = taskRef.get();
            if (task == null) {
                return;
            }
            // The reference is cleared before the callback, so a startLoad made from inside it is
            // not cancelled.
            task.loadTask = null;
            if (task.listener != null) {
                task.listener.onComplete(pageList, originIdx, total, originUrl);
            }
        }
    }
}
