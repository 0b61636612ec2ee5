package com.mycompany.app.setting;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyCoverView;

/**
 * Shows the terms of service (EXTRA_TOS) or the privacy policy from the app's home page in a web
 * view in place of the list, with the loading cover until the page is done.
 */
public class SettingInfoLegalView extends SettingActivity {
    public static final String TOS_URL = "https://app-homepage.example/terms.html";
    public static final String PRIVACY_URL = "https://app-homepage.example/privacy.html";

    public WebView webView;
    public MyCoverView coverView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the terms of service are shown.
        boolean tos = getIntent().getBooleanExtra("EXTRA_TOS", true);
        initMainScreen(R.layout.setting_legal, tos ? R.string.notice_tos : R.string.notice_privacy);
        appState = MainApp.sAppState;
        coverView = findViewById(R.id.load_view);

        // the page takes the place of the list
        ViewGroup parent = (ViewGroup) listView.getParent();
        webView = new WebView(this);
        // The background follows the theme, so the empty view matches the screen until the page
        // draws.
        webView.setBackgroundColor(MainApp.isDarkMode ? 0xFF181818 : 0xFFFFFFFF);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (coverView != null) {
                    coverView.hide(true);
                }
            }
        });
        // The index and layout params are read from the list before it is removed, so the web view
        // takes its exact place.
        parent.addView(webView, parent.indexOfChild(listView), listView.getLayoutParams());
        parent.removeView(listView);
        if (coverView != null) {
            // The web view was added after the cover, so the cover is brought to the front. It
            // stays until onPageFinished hides it.
            coverView.bringToFront();
            coverView.show(false);
        }
        webView.loadUrl(tos ? TOS_URL : PRIVACY_URL);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Loading stops and the view is destroyed before the activity goes away.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        coverView = null;
        super.onDestroy();
    }
}
