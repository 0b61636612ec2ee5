/*
 * Builds a list of entry links and one image URL per entry by parsing HTML off the main thread.
 * loadPageHtml either reads the live body markup out of the WebView through JavaScript or skips
 * that step, then hands off to startLoad, which checks the URL and runs one LoadTask at a time,
 * cancelling any earlier one. LoadTask builds entry links from option elements, then fills image
 * slots from source elements, falling back to img elements, and reports both lists and the
 * starting entry through the listener. mWebView doubles as the liveness flag: onDestroy nulls it,
 * and the background loops stop at their next check.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.DataUrl;
import com.mycompany.app.main.MainUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebHmgTask {

    /**
     * Result of parseImageItem: the slot number read from a name attribute and the raw src text,
     * before any https prefix is added.
     */
    public static class ValueItem {
        public int index;
        public String src;
    }

    public interface HmgTaskListener {
        void onLoaded(List<String> imageUrls, List<String> optionValues, int imageIndex);

        void onResult(boolean skip);

        void onCancel();
    }

    public WebView mWebView;
    /**
     * Passed to each LoadTask as its mHtml; isImageUrl accepts any candidate URL that contains it.
     */
    public String mUrl;
    public HmgTaskListener mListener;

    /**
     * At most one task is tracked, and every start goes through cancelLoad first.
     */
    public LoadTask mLoadTask;
    /**
     * Set by updateError and reset to false by loadPageHtml, cancelLoad and onDestroy.
     */
    public boolean mHasError;

    public WebHmgTask(WebView view, String url, HmgTaskListener listener) {
        mWebView = view;
        mUrl = url;
        mListener = listener;
    }

    /**
     * With skipHtml the task starts with null markup and the given url. Otherwise the url argument
     * is not used, and the WebView's current URL is taken once the markup arrives. onResult(true)
     * means MainUtil.shouldSkipLoad chose to skip; onResult(false) means loading could not start.
     */
    public final void loadPageHtml(Context context, String url, boolean skipHtml) {
        mHasError = false;
        if (mWebView == null) {
            if (mListener != null) {
                mListener.onResult(false);
            }
            return;
        }
        // Cancelling before the asynchronous script call stops an older task from finishing while
        // the markup is still being fetched.
        cancelLoad();
        if (skipHtml) {
            startLoad(context, url, null);
        } else {
            if (MainUtil.shouldSkipLoad(context)) {
                if (mListener != null) {
                    mListener.onResult(true);
                }
                return;
            }
            // The callback runs later on the UI thread and receives the script result encoded as a
            // JSON value, so a string arrives quoted. The owner may have been destroyed by then,
            // hence the null check.
            mWebView.evaluateJavascript("document.body.innerHTML", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (mWebView == null) {
                        if (mListener != null) {
                            mListener.onResult(false);
                        }
                        return;
                    }
                    // Uses the WebView's own context and current URL, not the arguments given to
                    // loadPageHtml.
                    startLoad(mWebView.getContext(), mWebView.getUrl(), value);
                }
            });
        }
    }

    /**
     * The guards run in order: missing WebView, then a URL that is not http or https, then the
     * skip check. Each ends with a single onResult call and starts no task.
     */
    public final void startLoad(Context context, String url, String html) {
        if (mWebView == null) {
            if (mListener != null) {
                mListener.onResult(false);
            }
            return;
        }
        cancelLoad();
        if (!URLUtil.isNetworkUrl(url)) {
            if (mListener != null) {
                mListener.onResult(false);
            }
            return;
        }
        if (MainUtil.shouldSkipLoad(context)) {
            if (mListener != null) {
                mListener.onResult(true);
            }
            return;
        }
        // If the executor refuses the task, the listener gets onResult(false), the task reference
        // is dropped and the WebView stops loading.
        try {
            mLoadTask = new LoadTask(this, url, html);
            mLoadTask.execute(new Void[0]);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onResult(false);
            }
            cancelLoad();
            mWebView.stopLoading();
        }
    }

    /**
     * Only the listed connection, authentication, proxy, SSL, URL, file, rate-limit, host-lookup
     * and unknown failures set the flag. Any other code clears it, so the latest call decides the
     * value.
     */
    public final void updateError(int errorCode) {
        boolean hasError = false;
        switch (errorCode) {
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
            case WebViewClient.ERROR_AUTHENTICATION:
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_IO:
            case WebViewClient.ERROR_TIMEOUT:
            case WebViewClient.ERROR_REDIRECT_LOOP:
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
            case WebViewClient.ERROR_BAD_URL:
            case WebViewClient.ERROR_FILE:
            case WebViewClient.ERROR_FILE_NOT_FOUND:
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
            case WebViewClient.ERROR_UNKNOWN:
            case WebViewClient.ERROR_HOST_LOOKUP:
                hasError = true;
                break;
            default:
                hasError = false;
                break;
        }
        mHasError = hasError;
    }

    /**
     * The reference is dropped even for a finished task. onCancelled clears mLoadTask only while
     * it still points to that task, so a late callback from an old task cannot wipe a newer one.
     */
    public final void cancelLoad() {
        mHasError = false;
        if (mLoadTask != null && mLoadTask.status != MyAsyncTask.Status.FINISHED) {
            mLoadTask.cancel(false);
        }
        mLoadTask = null;
    }

    /**
     * Nulling mWebView stops a running LoadTask at its next check. Nulling mListener keeps any
     * callback that still arrives from reaching the caller.
     */
    public final void onDestroy() {
        cancelLoad();
        mWebView = null;
        mUrl = null;
        mListener = null;
        mHasError = false;
    }

    /**
     * Returns 0 before a WebView is set and after onDestroy.
     */
    public final int getProgress() {
        return mWebView == null ? 0 : mWebView.getProgress();
    }

    /**
     * Holds the owner only through a weak reference, so a pending task does not keep the owner and
     * its WebView alive. Every step re-reads the reference and gives up when it is gone.
     */
    public static class LoadTask extends MyAsyncTask<Void, Void, Void> {

        public final WeakReference<WebHmgTask> mTaskRef;
        public String mTitle;
        public String mUrl;
        public String mHtml;
        public List<String> mImageUrls;
        public List<String> mOptionValues;
        /**
         * Number of entry links; it fixes the required size of mImageUrls.
         */
        public int mItemCount;
        public int mCurrentIndex;

        public LoadTask(WebHmgTask task, String url, String html) {
            mTaskRef = new WeakReference<>(task);
            WebHmgTask thiz = mTaskRef.get();
            if (thiz == null) {
                return;
            }
            mUrl = url;
            // The markup goes into mTitle and the owner's URL into mHtml; the rest of the task
            // reads them under these names.
            mTitle = html;
            mHtml = thiz.mUrl;
            // The DataUrl lists are taken over only when both exist and have equal length, so
            // earlier results can be extended in place. The same list objects are kept, not
            // copies; otherwise both lists start empty.
            List<String> imageUrls = DataUrl.getInstance().urlList;
            List<String> optionValues = DataUrl.getInstance().pageList;
            if (imageUrls == null || optionValues == null || imageUrls.size() != optionValues.size()) {
                mImageUrls = new ArrayList<>();
                mOptionValues = new ArrayList<>();
            } else {
                mImageUrls = imageUrls;
                mOptionValues = optionValues;
            }
            // The number after the last '#' is one-based: "...#3" parses to 3 and gives index 2.
            // "#0", any parsed value below 1 or a trailing '#' leaves index 0.
            int current = 0;
            if (!TextUtils.isEmpty(url)) {
                int index = url.lastIndexOf("#");
                if (index != -1 && ++index < url.length()) {
                    String subStr = url.substring(index);
                    int subStrInt = MainUtil.parseInt(subStr);
                    subStrInt--;
                    if (subStrInt >= 0) {
                        current = subStrInt;
                    }
                }
            }
            mCurrentIndex = current;
        }

        @Override
        public final Void doInBackground(Void... params) {
            // Every path returns null, so stopping early is not reported as a failure; the lists
            // keep whatever was gathered up to that point.
            final WebHmgTask task = mTaskRef.get();
            if (task == null || task.mWebView == null) {
                return null;
            }
            try {
                // The markup is decoded before parsing. Any exception from here on is caught below
                // and ends the work with the lists as they stand.
                mTitle = MainUtil.decodeHtml(mTitle);
                Document doc = Jsoup.parse(mTitle, mUrl);
                // A null mWebView means onDestroy ran in the meantime; the same check recurs in
                // each element loop as a stop point.
                if (task.mWebView == null) {
                    return null;
                }
                boolean isLoadFail = false;
                String mainUrl = null;
                // Entry links are built only when no list was carried over from DataUrl.
                if (mOptionValues.isEmpty()) {
                    if (!TextUtils.isEmpty(mUrl)) {
                        int index = mUrl.lastIndexOf(".html");
                        if (index != -1 && (index += 5) < mUrl.length()) {
                            mainUrl = mUrl.substring(0, index);
                        }
                    }
                    if (TextUtils.isEmpty(mainUrl)) {
                        return null;
                    }
                    Elements optionTags = doc.select("option");
                    if (optionTags != null && optionTags.size() != 0) {
                        for (Element tag : optionTags) {
                            if (tag == null) {
                                continue;
                            }
                            if (task.mWebView == null) {
                                isLoadFail = true;
                                break;
                            }
                            Attributes attrs = tag.attributes();
                            for (Attribute attr : attrs) {
                                if (attr == null || !"value".equals(attr.getKey())) {
                                    continue;
                                }
                                String value = attr.getValue();
                                if (TextUtils.isEmpty(value) || value.contains("-")) {
                                    continue;
                                }
                                mOptionValues.add(mainUrl + "#" + value);
                            }
                        }
                    }
                    if (isLoadFail) {
                        return null;
                    }
                }
                mItemCount = mOptionValues.size();
                // With no links, or a start index past the last link, no images are looked up.
                if (mItemCount == 0 || mCurrentIndex >= mItemCount) {
                    return null;
                }
                // source elements are tried first. img elements are read only when no source
                // element yields an image and no stop occurred.
                Elements imgTags = doc.select("source");
                boolean isSource = false;
                if (imgTags != null && imgTags.size() != 0) {
                    // tagIndex is the slot the next image goes to. It starts at the current entry
                    // and moves forward by one after each image stored.
                    int tagIndex = mCurrentIndex;
                    for (Element tag : imgTags) {
                        if (tag == null) {
                            continue;
                        }
                        if (task.mWebView == null) {
                            isLoadFail = true;
                            break;
                        }
                        Attributes attrs = tag.attributes();
                        if (attrs == null) {
                            continue;
                        }
                        String attrsStr = attrs.toString();
                        if (!TextUtils.isEmpty(attrsStr)) {
                            // A name="N" src="..." pair pins the image to slot N and overrides
                            // tagIndex, so later unnamed images continue from there.
                            ValueItem valueItem = parseImageItem(attrsStr, mHtml);
                            if (valueItem != null) {
                                // The first image found replaces a list of the wrong length with
                                // placeholders "0.webp", "1.webp", and so on. These are not
                                // network URLs, so they mark empty slots. A list of the right
                                // length is kept, and slots that already hold a network URL are
                                // never overwritten.
                                if (mImageUrls.size() != mItemCount) {
                                    mImageUrls = new ArrayList<>();
                                    for (int i = 0; i < mItemCount; i++) {
                                        mImageUrls.add(i + ".webp");
                                    }
                                }
                                if (valueItem.index < mImageUrls.size()) {
                                    tagIndex = valueItem.index;
                                    if (!URLUtil.isNetworkUrl(mImageUrls.get(tagIndex))) {
                                        String src = valueItem.src;
                                        if (!URLUtil.isNetworkUrl(src)) {
                                            if (src.startsWith("//")) {
                                                src = "https:" + src;
                                            } else {
                                                src = "https://" + src;
                                            }
                                        }
                                        // A URL already present in any slot is not stored again,
                                        // and tagIndex then stays where it is.
                                        if (!mImageUrls.contains(src)) {
                                            mImageUrls.set(tagIndex, src);
                                            tagIndex++;
                                        }
                                    }
                                    // Counts as found even when the slot was already filled, which
                                    // is enough to skip the img pass.
                                    isSource = true;
                                    continue;
                                }
                            }
                        }
                        // Without a usable name/src pair, every attribute value is tested with
                        // isImageUrl, and each match takes the next slot.
                        for (Attribute attr : attrs) {
                            if (attr == null) {
                                continue;
                            }
                            String value = attr.getValue();
                            if (TextUtils.isEmpty(value) || !isImageUrl(value, mHtml)) {
                                continue;
                            }
                            if (mImageUrls.size() != mItemCount) {
                                mImageUrls = new ArrayList<>();
                                for (int i = 0; i < mItemCount; i++) {
                                    mImageUrls.add(i + ".webp");
                                }
                            }
                            if (!URLUtil.isNetworkUrl(mImageUrls.get(tagIndex))) {
                                if (!URLUtil.isNetworkUrl(value)) {
                                    if (value.startsWith("//")) {
                                        value = "https:" + value;
                                    } else {
                                        value = "https://" + value;
                                    }
                                }
                                if (!mImageUrls.contains(value)) {
                                    mImageUrls.set(tagIndex, value);
                                    tagIndex++;
                                }
                            }
                            // Set for any passing value, whether it was stored or not.
                            isSource = true;
                        }
                    }
                }
                if (isSource || isLoadFail) {
                    return null;
                }
                // Uses the same slot filling as the source pass, but a stop here returns at once.
                imgTags = doc.select("img");
                if (imgTags != null && imgTags.size() != 0) {
                    int tagIndex = mCurrentIndex;
                    for (Element tag : imgTags) {
                        if (tag == null) {
                            continue;
                        }
                        if (task.mWebView == null) {
                            return null;
                        }
                        Attributes attrs = tag.attributes();
                        if (attrs == null) {
                            continue;
                        }
                        String attrsStr = attrs.toString();
                        if (!TextUtils.isEmpty(attrsStr)) {
                            ValueItem valueItem = parseImageItem(attrsStr, mHtml);
                            if (valueItem != null) {
                                if (mImageUrls.size() != mItemCount) {
                                    mImageUrls = new ArrayList<>();
                                    for (int i = 0; i < mItemCount; i++) {
                                        mImageUrls.add(i + ".webp");
                                    }
                                }
                                if (valueItem.index < mImageUrls.size()) {
                                    tagIndex = valueItem.index;
                                    if (!URLUtil.isNetworkUrl(mImageUrls.get(tagIndex))) {
                                        String src = valueItem.src;
                                        if (!URLUtil.isNetworkUrl(src)) {
                                            if (src.startsWith("//")) {
                                                src = "https:" + src;
                                            } else {
                                                src = "https://" + src;
                                            }
                                        }
                                        if (!mImageUrls.contains(src)) {
                                            mImageUrls.set(tagIndex, src);
                                            tagIndex++;
                                        }
                                    }
                                    continue;
                                }
                            }
                        }
                        for (Attribute attr : attrs) {
                            if (attr == null) {
                                continue;
                            }
                            String value = attr.getValue();
                            if (TextUtils.isEmpty(value) || !isImageUrl(value, mHtml)) {
                                continue;
                            }
                            if (mImageUrls.size() != mItemCount) {
                                mImageUrls = new ArrayList<>();
                                for (int i = 0; i < mItemCount; i++) {
                                    mImageUrls.add(i + ".webp");
                                }
                            }
                            if (!URLUtil.isNetworkUrl(mImageUrls.get(tagIndex))) {
                                if (!URLUtil.isNetworkUrl(value)) {
                                    if (value.startsWith("//")) {
                                        value = "https:" + value;
                                    } else {
                                        value = "https://" + value;
                                    }
                                }
                                if (!mImageUrls.contains(value)) {
                                    mImageUrls.set(tagIndex, value);
                                    tagIndex++;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The exception is only logged, and the task still completes normally.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPreExecute() {
            WebHmgTask task = mTaskRef.get();
            if (task == null) {
                return;
            }
            if (task.mListener != null) {
                task.mListener.onCancel();
            }
        }

        @Override
        public final void onPostExecute(Void result) {
            WebHmgTask task = mTaskRef.get();
            if (task == null) {
                return;
            }
            task.mLoadTask = null;
            if (task.mListener != null) {
                task.mListener.onLoaded(mImageUrls, mOptionValues, mCurrentIndex);
            }
            mUrl = null;
            mTitle = null;
            mHtml = null;
            mImageUrls = null;
            mOptionValues = null;
        }

        @Override
        public final void onCancelled(Void result) {
            WebHmgTask task = mTaskRef.get();
            if (task == null) {
                return;
            }
            if (task.mLoadTask == this) {
                task.mLoadTask = null;
            }
            mUrl = null;
            mTitle = null;
            mHtml = null;
            mImageUrls = null;
            mOptionValues = null;
        }
    }

    /**
     * Works on the attribute text as Jsoup prints it, not on parsed attributes, and takes the
     * first name=" and the first src=" found anywhere, so data-src=" also matches. For ` name="2"
     * src="//cdn/a.jpg"` it returns index 2 and src "//cdn/a.jpg". A missing or empty value, a
     * negative number or a src that fails isImageUrl yields null.
     */
    public static ValueItem parseImageItem(String source, String html) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        int length = source.length();
        String checkName = "name=\"";
        int nameIndex = source.indexOf(checkName);
        if (nameIndex < 0 || (nameIndex += checkName.length()) >= length) {
            return null;
        }
        int temp = source.indexOf("\"", nameIndex);
        // temp equal to the start means an empty value (name=""); the -1 from a missing closing
        // quote fails the same test.
        if (temp <= nameIndex || temp >= length) {
            return null;
        }
        String imageIndex = source.substring(nameIndex, temp);
        String checkSrc = "src=\"";
        int srcIndex = source.indexOf(checkSrc);
        if (srcIndex < 0 || (srcIndex += checkSrc.length()) >= length) {
            return null;
        }
        temp = source.indexOf("\"", srcIndex);
        if (temp <= srcIndex || temp >= length) {
            return null;
        }
        // Only a negative result is rejected here; doInBackground's bounds check decides whether
        // the slot exists.
        int realIndex = MainUtil.parseNumber(imageIndex);
        if (realIndex < 0) {
            return null;
        }
        String src = source.substring(srcIndex, temp);
        if (TextUtils.isEmpty(src) || !isImageUrl(src, html)) {
            return null;
        }
        ValueItem item = new ValueItem();
        item.index = realIndex;
        item.src = src;
        return item;
    }

    public static boolean isImageUrl(String url, String html) {
        if (url.endsWith(".ico") || url.endsWith(".svg") || url.endsWith(".avif")) {
            return false;
        }
        // Any URL containing the given text passes whatever its extension, as long as it did not
        // end in .ico, .svg or .avif.
        if (url.contains(html)) {
            return true;
        }
        int index = url.lastIndexOf(".");
        if (index == -1) {
            return false;
        }
        String ext = url.substring(index + 1);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        ext = ext.toLowerCase(Locale.US);
        // Repeats the exclusion without regard to case, catching ".SVG", which the endsWith checks
        // miss.
        if ("ico".equals(ext) || "svg".equals(ext) || "avif".equals(ext)) {
            // 예외
            return false;
        }
        MimeTypeMap typeMap = MimeTypeMap.getSingleton();
        String typeUrl = typeMap.getMimeTypeFromExtension(ext);
        if (TextUtils.isEmpty(typeUrl)) {
            return false;
        }
        typeUrl = typeUrl.toLowerCase(Locale.US);
        // Also excludes by MIME text, covering icon, svg or avif types reached through another
        // extension.
        if (typeUrl.contains("icon") || typeUrl.contains("svg") || typeUrl.contains("avif")) {
            // 예외
            return false;
        }
        return typeUrl.startsWith("image");
    }
}
