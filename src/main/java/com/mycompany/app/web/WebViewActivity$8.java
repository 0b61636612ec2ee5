/*
 * Background thread that creates the activity's billing helper, but only while the activity is
 * alive and has none. The helper's listener retries the connection after a billing failure. When
 * details are offered, the listener may start a purchase check, then starts a thread that
 * disconnects and drops the helper, and it always returns false.
 */
package com.mycompany.app.web;

import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainApp;

import java.util.HashMap;

class WebViewActivity$8 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$8(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (!this.activity.destroyed && this.activity.payHelper == null) {
            this.activity.payHelper = new PayHelper(this.activity.getApplicationContext(), false, new PayHelper.PayListener() {
                @Override
                public final void onBillingFailed() {
                    // Retries only while the activity is alive and both the handler and the helper
                    // are present.
                    if (!WebViewActivity$8.this.activity.destroyed && WebViewActivity$8.this.activity.handler != null && WebViewActivity$8.this.activity.payHelper != null) {
                        WebViewActivity$8.this.activity.payHelper.retryConnect(WebViewActivity$8.this.activity.handler);
                    }
                }

                @Override
                public final boolean shouldLoadDetails(boolean z) {
                    // The purchase check runs only when the flag is true, no check has been done
                    // yet, and the app reports premium.
                    if (z && !WebViewActivity$8.this.activity.purchaseChecked && MainApp.isPremium()) {
                        new WebViewActivity$275(WebViewActivity$8.this.activity).start();
                    }
                    if (WebViewActivity$8.this.activity.payHelper != null) {
                        new WebViewActivity$9(WebViewActivity$8.this.activity).start();
                    }
                    return false;
                }

                @Override
                public final void onProductDetails(HashMap hashMap) {
                }
            });
        }
    }
}
