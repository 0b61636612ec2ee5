/*
 * Receives each image scan result for WebBmgLoad and decides whether to report it, finish, or poll
 * again. Only network URLs in a result are counted. A count higher than any before is published to
 * the DataUrl singleton and announced through onLoaded. The scan is complete once every entry is a
 * network URL; otherwise another reload is scheduled.
 */
package com.mycompany.app.web;

import android.webkit.URLUtil;

import com.mycompany.app.data.DataUrl;

import java.util.List;

class WebBmgLoad$3 implements WebBmgTask.BmgTaskListener {
    public final WebBmgLoad load;

    public WebBmgLoad$3(WebBmgLoad load) {
        this.load = load;
    }

    @Override
    public final void onImagesFound(List<String> urlList, boolean padded) {
        // destroy nulls bmgTask and webView, so a result that arrives after teardown is dropped.
        if (this.load.bmgTask == null) {
            return;
        }
        if (this.load.webView == null) {
            return;
        }
        // A null or empty result means nothing was found yet, so the page is scanned again after
        // the reload delay.
        if (urlList == null || urlList.isEmpty()) {
            this.load.reloadDelayed();
            return;
        }
        int cnt = 0;
        for (String url2 : urlList) {
            if (URLUtil.isNetworkUrl(url2)) {
                cnt++;
            }
        }
        if (cnt > this.load.imgCount) {
            this.load.imgCount = cnt;
            DataUrl.ImgCntItem cntItem = new DataUrl.ImgCntItem();
            cntItem.count = urlList.size();
            DataUrl dataUrl = DataUrl.getInstance();
            dataUrl.urlList = urlList;
            dataUrl.cntItem = cntItem;
            this.load.emgListener.onLoaded(0, null);
        }
        // Placeholder names such as 0.webp are not network URLs, so a padded list keeps the 200 ms
        // poll going. Example: 3 URLs padded to 5 entries gives cnt 3 against size 5.
        if (cnt == urlList.size()) {
            if (this.load.emgListener != null) {
                this.load.emgListener.onComplete();
            }
        } else if (this.load.webView != null) {
            this.load.webView.postDelayed(new WebBmgLoad$5(this.load), 200);
        }
    }

    @Override
    public final void onLoadResult(boolean success) {
    }

    @Override
    public final void onLoadStart() {
    }
}
