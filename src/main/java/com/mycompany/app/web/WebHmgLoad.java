package com.mycompany.app.web;

import android.app.Activity;
import android.view.ViewGroup;

import com.mycompany.app.data.DataUrl;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.view.MyWebCoord;

import java.util.Collections;
import java.util.List;

/**
 * Hmg loader: a hidden page for the Hmg load dialog, or the loader of the images of an Hmg
 * gallery whose pages (DataUrl.nameList) each show one image, read by WebHmgTask.
 */
public class WebHmgLoad extends WebLoadWrap {
    public WebHmgTask loadTask;
    public boolean isLoading;

    // only loads url into a hidden web view, for the load dialog to read
    public WebHmgLoad(Activity activity, MyWebCoord container, String url) {
        // Without an activity or container nothing is set up, and loadTask stays null.
        if (activity == null || container == null) {
            return;
        }
        initWebView(activity, container, new PageClient());
        initPages(Collections.singletonList(url), null, url, true);
    }

    public WebHmgLoad(MainActivity activity, ViewGroup container, String url, boolean first, EmgLoadListener listener) {
        if (activity == null || container == null) {
            return;
        }
        emgListener = listener;
        initWebView(activity, container, new PageClient());
        loadTask = new WebHmgTask(webView, url, new WebHmgTask.HmgTaskListener() {
            @Override
            public void onLoaded(List<String> imageUrls, List<String> optionValues, int imageIndex) {
                // Only the image at imageIndex is passed on. A null list or an index out of range
                // reports null, the same as a failed read.
                String img = imageUrls != null && imageIndex >= 0 && imageIndex < imageUrls.size()
                        ? imageUrls.get(imageIndex) : null;
                onPageResult(img);
            }

            @Override
            public void onResult(boolean skip) {
                // Any result reported here is treated as a failure and passes null to
                // onPageResult.
                onPageResult(null);
            }

            @Override
            public void onCancel() {
            }
        });
        DataUrl data = DataUrl.getInstance();
        initPages(data.nameList, data.urlList, url, first);
    }

    // the viewer wants this image next
    public final void loadImage(int index) {
        if (loadTask != null) {
            // The running read is cancelled before the next page loads, so its result is not taken
            // for the new index.
            loadTask.cancelLoad();
        }
        loadPage(index);
    }

    @Override
    public void onPageStart() {
        isLoading = true;
    }

    @Override
    public void onPageEnd() {
        isLoading = false;
    }

    @Override
    public void onPageLoaded(String url) {
        if (loadTask != null) {
            // The task's url is set to the page just loaded before that page's HTML is read.
            loadTask.mUrl = url;
            loadTask.loadPageHtml(appContext, url, false);
        }
    }

    @Override
    public void onPageError(int errorCode) {
        if (loadTask != null) {
            loadTask.updateError(errorCode);
        }
    }

    @Override
    public final void destroy() {
        if (loadTask != null) {
            // onDestroy runs before the reference is dropped, so the task is torn down before the
            // web view is destroyed.
            loadTask.onDestroy();
            loadTask = null;
        }
        isLoading = false;
        destroyWebView();
    }

    @Override
    public final void setType(int type) {
    }
}
