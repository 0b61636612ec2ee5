/*
 * Loads the video list on a background thread, then posts the display step to the activity's
 * handler. The posted task takes videoList and videoIndex from the activity and resets both
 * fields. It shows a DialogVideoList for a non-empty list and a toast for an empty or null one. It
 * clears videoLoading at the end.
 */
package com.mycompany.app.web;

import android.os.Handler;

import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;

class WebViewActivity$295 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$295(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        // one retry if the first attempt fails
        try {
            WebViewActivity.loadVideoList(this.activity);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                WebViewActivity.loadVideoList(this.activity);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        Handler handler = this.activity.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    WebViewActivity webViewActivity = WebViewActivity$295.this.activity;
                    if (webViewActivity.webView != null) {
                        // With the activity destroyed or another dialog open, nothing is shown,
                        // and videoList and videoIndex are left as they were.
                        if (!(webViewActivity.destroyed || webViewActivity.hasOpenDialog())) {
                            webViewActivity.closeVideoList();
                            ArrayList arrayList = webViewActivity.videoList;
                            int i = webViewActivity.videoIndex;
                            // The list and index are read into locals before the fields are
                            // cleared, so the dialog gets this load's data and the next load
                            // starts from null and 0.
                            webViewActivity.videoList = null;
                            webViewActivity.videoIndex = 0;
                            if (arrayList != null && !arrayList.isEmpty()) {
                                // When fullLayout exists, fullPaused is set and immersive mode is
                                // turned on before the dialog appears.
                                if (webViewActivity.fullLayout != null) {
                                    webViewActivity.fullPaused = true;
                                    MainUtil.setImmersive(webViewActivity, true);
                                }
                                // WebViewActivity$296 handles the dialog's open, download and
                                // share actions. WebViewActivity$297 handles its dismissal.
                                webViewActivity.videoListDialog = new DialogVideoList(webViewActivity, webViewActivity.currentUrl, arrayList, i, webViewActivity.adView, new WebViewActivity$296(webViewActivity));
                                webViewActivity.videoListDialog.setOnDismissListener(new WebViewActivity$297(webViewActivity));
                                webViewActivity.videoListDialog.show();
                            } else {
                                MainUtil.showToast(webViewActivity.appContext, R.string.no_down_video);
                            }
                        }
                    }
                    // videoLoading is reset in every outcome of the posted task, including when
                    // webView is null or no dialog is shown.
                    WebViewActivity$295.this.activity.videoLoading = false;
                }
            });
        }
    }
}
