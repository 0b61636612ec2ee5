/*
 * Same flow as the load-view listener, but for bmg loading. Each action dismisses the bmg dialog
 * and releases the bmg load before opening a URL through openPage or marking albumOpened.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefTts;

import java.util.List;

class WebViewActivity$286 implements DialogLoadImg.LoadImgListener {
    public final WebViewActivity this$0;

    public WebViewActivity$286(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final void onOpenUrl(String path) {
        this.this$0.dismissBmgDialog();
        this.this$0.releaseBmgLoad();
        this.this$0.openPage(null, path, true, PrefTts.loadOption != 0);
    }

    @Override
    public final void onOpenViewer() {
        this.this$0.dismissBmgDialog();
        this.this$0.releaseBmgLoad();
        this.this$0.albumOpened = true;
        // With mShowAdsCnt at 50 or more and a current URL that is not special, the page is
        // reloaded, with reloadPending set first.
        if (PrefMain.mShowAdsCnt >= 50 && !MainUtil.isSpecialUrl(this.this$0.currentUrl)) {
            this.this$0.reloadPending = true;
            WebViewActivity.reloadPage(this.this$0);
        }
    }

    @Override
    public final boolean onImageList(String path, List<String> nameList) {
        return false;
    }
}
