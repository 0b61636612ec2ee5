/*
 * Listener for the image-load dialog of the load view. Opening a URL or the viewer first dismisses
 * the dialog and releases the load view. A URL then opens through openPage, with the last flag
 * taken from PrefTts.loadOption. Opening the viewer sets albumOpened and may reload the current
 * page.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefTts;

import java.util.List;

class WebViewActivity$284 implements DialogLoadImg.LoadImgListener {
    public final WebViewActivity this$0;

    public WebViewActivity$284(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final void onOpenUrl(String path) {
        this.this$0.dismissLoadImgDialog();
        this.this$0.releaseLoadView();
        this.this$0.openPage(null, path, true, PrefTts.loadOption != 0);
    }

    @Override
    public final void onOpenViewer() {
        this.this$0.dismissLoadImgDialog();
        this.this$0.releaseLoadView();
        this.this$0.albumOpened = true;
        // The reload happens only once mShowAdsCnt reaches 50 and the current URL is not special.
        // reloadPending is set before reloadPage is called.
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
