/*
 * A click listener with an empty body. Attached to the capture cover, it makes the cover swallow
 * taps.
 */
package com.mycompany.app.web;

import android.view.View;

    class WebViewActivity$175 implements View.OnClickListener {

        public WebViewActivity$175() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
        }
    }
