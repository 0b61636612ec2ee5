/*
 * Thread that starts the mobile ads SDK for the activity when MainApp allows ads. The completion
 * listener sets adsInited, so any run after that returns at once.
 */
package com.mycompany.app.web;

import com.google.android.gms.android.MobileAds;
import com.google.android.gms.android.initialization.InitializationStatus;
import com.google.android.gms.android.initialization.OnInitializationCompleteListener;
import com.mycompany.app.main.MainApp;

class WebViewActivity$275 extends Thread {
    public final WebViewActivity this$0;

    public WebViewActivity$275(WebViewActivity webViewActivity) {
        super();
        this.this$0 = webViewActivity;
    }

    @Override
    public final void run() {
        // adsInited becomes true only in the completion callback, so runs that start before it
        // fires still pass this check.
        if (this.this$0.adsInited) {
            return;
        }
        // When canShowAd returns false, nothing is initialised and adsInited stays false.
        if (MainApp.canShowAd()) {
            WebViewActivity context = this.this$0;
            OnInitializationCompleteListener onInitializationCompleteListener = new OnInitializationCompleteListener() {
                @Override
                public final void onInitializationComplete(InitializationStatus initializationStatus) {
                    WebViewActivity$275.this.this$0.adsInited = true;
                }
            };
            if (context != null) {
                MobileAds.initialize(context, onInitializationCompleteListener);
            }
        }
    }
}
