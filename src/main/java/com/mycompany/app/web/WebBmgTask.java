/*
 * Scans the HTML of a WebView page for image addresses on a background task and reports them to a
 * listener. loadFromPage either starts at once or first reads document.body.innerHTML through
 * JavaScript. startLoad then checks the view, the address and MainUtil.isLoadStopped, and runs a
 * LoadTask. LoadTask keeps only a weak reference back to this object. It collects every network
 * URL found in img attributes and tracks the highest image number written in attribute text. When
 * fewer URLs than that number were found, it pads the list with placeholder names. Only one
 * LoadTask is held at a time, and each start cancels the previous one.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebBmgTask {
    public WebView webView;
    /**
     * Highest image number seen in any scan of this object. No code here resets it between scans,
     * so padding uses the largest number seen so far.
     */
    public int maxImgIndex;
    /**
     * Set by setErrorState and cleared by cancelTask and loadFromPage.
     */
    public boolean fatalError;

    public LoadTask loadTask;
    public interface BmgTaskListener {
        void onLoadStart();
        void onLoadResult(boolean success);
        void onImagesFound(List<String> urlList, boolean padded);
    }
    public BmgTaskListener listener;

    /**
     * 비그미 처리 생성자
     */
    public WebBmgTask(WebView view, BmgTaskListener bmgListener) {
        webView = view;
        listener = bmgListener;
    }

    /**
     * 이미지 처리를 중단한다.
     */
    public final void cancelTask() {
        fatalError = false;
        // A task that has already finished is left alone. Either way the reference is dropped, so
        // the next start begins fresh.
        if (loadTask != null && loadTask.status != MyAsyncTask.Status.FINISHED) {
            loadTask.cancel(false);
        }
        loadTask = null;
    }

    /**
     * 이미지 태그 분석을 시작한다.
     */
    public final void startLoad(Context context, String url, String html) {
        // A missing view, a non-network url or a rejected start reports onLoadResult(false). A
        // stop reported by MainUtil.isLoadStopped reports onLoadResult(true), as done rather than
        // failed.
        if (webView == null) {
            if (listener != null) {
                listener.onLoadResult(false);
            }
            return;
        }
        // Cancelling happens before the url check, so even a rejected url stops any older scan.
        cancelTask();
        if (!URLUtil.isNetworkUrl(url)) {
            if (listener != null) {
                listener.onLoadResult(false);
            }
            return;
        }
        if (MainUtil.isLoadStopped(context)) {
            if (listener != null) {
                listener.onLoadResult(true);
            }
            return;
        }
        // If the executor refuses the task, failure is reported, the half-made task is dropped and
        // page loading is stopped.
        try {
            loadTask = new LoadTask(this, url, html);
            loadTask.execute(new Void[0]);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onLoadResult(false);
            }
            cancelTask();
            webView.stopLoading();
        }
    }

    /**
     * 이미지 처리를 시작한다.
     */
    public final void loadFromPage(final Context context, final String url, boolean imgBmp) {
        fatalError = false;
        if (webView == null) {
            if (listener != null) {
                listener.onLoadResult(false);
            }
            return;
        }
        cancelTask();
        // With imgBmp true, no page HTML is read: startLoad gets null html and the caller's url.
        if (imgBmp) {
            startLoad(context, url, null);
            return;
        }
        if (MainUtil.isLoadStopped(context)) {
            if (listener != null) {
                listener.onLoadResult(true);
            }
            return;
        }
        // The callback runs on the UI thread with the result as a JavaScript value, which LoadTask
        // passes through MainUtil.decodeHtml. The address scanned is the view's current one, not
        // the url argument. The null check covers a destroy that happens before the callback.
        webView.evaluateJavascript("document.body.innerHTML", new ValueCallback<String>() {
            @Override
            public final void onReceiveValue(String html) {
                if (webView == null) {
                    if (listener != null) {
                        listener.onLoadResult(false);
                    }
                    return;
                }
                startLoad(webView.getContext(), webView.getUrl(), html);
            }
        });
    }

    /**
     * 전달받은 오류 코드가 치명적인지 설정한다.
     */
    public final void setErrorState(int errorCode) {
        // Example: -2 is in the list and sets fatalError true; 0 or any code outside -15 to -1
        // sets it false, replacing an earlier fatal flag.
        boolean fatal = true;
        // WebViewClient 오류 코드 -15 ~ -1
        switch (errorCode) {
            case -15:
            case -14:
            case -13:
            case -12:
            case -11:
            case -10:
            case -9:
            case -8:
            case -7:
            case -6:
            case -5:
            case -4:
            case -3:
            case -2:
            case -1:
                break;
            default:
                fatal = false;
                break;
        }
        fatalError = fatal;
    }

    /**
     * <h2>이미지 태그 분석 Task 클래스</h2>
     */
    public static class LoadTask extends MyAsyncTask<Void, Void, Void> {
        /**
         * The reference is weak so that a pending task does not keep the WebBmgTask, and through
         * it the WebView, alive.
         */
        public final WeakReference<WebBmgTask> taskRef;
        public String baseUrl;
        public String html;
        public ArrayList<String> imgUrls;
        public boolean padded;

        public LoadTask(WebBmgTask task, String url, String value) {
            taskRef = new WeakReference<>(task);
            WebBmgTask bmgTask = taskRef.get();
            if (bmgTask == null) {
                return;
            }
            baseUrl = url;
            html = value;
            imgUrls = new ArrayList<>();
        }

        @Override
        public final Void doInBackground(Void... params) {
            if (taskRef == null) {
                return null;
            }
            final WebBmgTask bmgTask = taskRef.get();
            // destroy clears webView, so this check and the ones in the loop let a scan stop
            // early.
            if (bmgTask == null || bmgTask.webView == null) {
                return null;
            }

            try {
                html = MainUtil.decodeHtml(html);
                // baseUrl lets absUrl resolve relative src values.
                Document jsoupDoc = Jsoup.parse(html, baseUrl);
                if (bmgTask.webView == null) {
                    return null;
                }
                Elements elements = jsoupDoc.select("img");
                if (elements != null && elements.size() > 0) {
                    for (Element item : elements) {
                        if (item == null) {
                            continue;
                        }
                        if (bmgTask.webView == null) {
                            return null;
                        }

                        Attributes attrs = item.attributes();
                        // Every attribute is checked, not only src, so any attribute holding a
                        // network URL is collected. One img may add several URLs, and duplicates
                        // are kept.
                        for (Attribute attr : attrs) {
                            if (attr == null) {
                                continue;
                            }
                            // A relative src is resolved against the page's address.
                            String value = "src".equals(attr.getKey()) ? item.absUrl("src") : attr.getValue();
                            if (URLUtil.isNetworkUrl(value)) {
                                imgUrls.add(value);
                                continue;
                            }
                            if (TextUtils.isEmpty(value)) {
                                continue;
                            }
                            // Text such as "12번째 이미지" marks an image number: lastIndexOf gives 2,
                            // substring(0, 2) is "12", and maxImgIndex rises to 12 if it was
                            // lower. A marker at position 0 has no number before it and is
                            // skipped.
                            int bmgIndex = value.lastIndexOf("번째 이미지");
                            if (bmgIndex <= 0) {
                                continue;
                            }
                            int imgIndex = MainUtil.parseInt(value.substring(0, bmgIndex));
                            if (imgIndex > bmgTask.maxImgIndex) {
                                bmgTask.maxImgIndex = imgIndex;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure keeps whatever URLs were gathered before it.
                e.printStackTrace();
            }

            int urlSize = imgUrls.size();
            // Example: 3 URLs with maxImgIndex 5 add "0.webp" and "1.webp", giving 5 entries and
            // padded true. An empty list is never padded, so callers still see that nothing was
            // found.
            if (urlSize != 0 && urlSize < bmgTask.maxImgIndex) {
                padded = true;
                int index;
                int count = bmgTask.maxImgIndex - urlSize;
                for (index = 0; index < count; index++) {
                    imgUrls.add(index + ".webp");
                }
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            if (taskRef == null) {
                return;
            }
            final WebBmgTask bmgTask = taskRef.get();
            if (bmgTask == null) {
                return;
            }
            // Runs on the UI thread. It clears the reference only while it still points to this
            // task, so a newer task that replaced it is kept.
            if (bmgTask.loadTask == this) {
                bmgTask.loadTask = null;
            }
            baseUrl = null;
            html = null;
            imgUrls = null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (taskRef == null) {
                return;
            }
            final WebBmgTask bmgTask = taskRef.get();
            if (bmgTask == null) {
                return;
            }
            bmgTask.loadTask = null;
            if (bmgTask.listener != null) {
                bmgTask.listener.onImagesFound(imgUrls, padded);
            }
            // Setting imgUrls to null drops only this task's field; the list already passed to the
            // listener stays intact.
            baseUrl = null;
            html = null;
            imgUrls = null;
        }

        @Override
        public final void onPreExecute() {
            if (taskRef == null) {
                return;
            }
            final WebBmgTask bmgTask = taskRef.get();
            if (bmgTask == null) {
                return;
            }
            // Tells the listener that a scan is starting, before doInBackground runs.
            if (bmgTask.listener != null) {
                bmgTask.listener.onLoadStart();
            }
        }
    }
}
