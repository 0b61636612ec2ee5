/*
 * Creates the text-to-speech view on demand. It returns if the view already exists or brightLayout
 * is null. Otherwise it builds a hidden WebTtsView, routes its done callback to handleTtsDone, and
 * adds it to brightLayout at full size. Any exception during this is caught and printed.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.wview.WebTtsView;

class WebViewActivity$351 implements Runnable {
    public final WebViewActivity activity;

    public WebViewActivity$351(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.ttsView != null || activity.brightLayout == null) {
            return;
        }
        try {
            activity.ttsView = new WebTtsView(activity.context);
            activity.ttsView.initView();
            activity.ttsView.setVisibility(View.GONE);
            activity.ttsView.setTtsListener(new WebTtsView.TtsListener() {
                @Override
                public final void onTtsDone() {
                    activity.handleTtsDone();
                }
            });
            activity.brightLayout.addView(activity.ttsView, MainApp.MATCH_SIZE, MainApp.MATCH_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
