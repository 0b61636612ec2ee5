/*
 * Click listener that moves the activity's pager back one page. It stays put on page 0 or when no
 * pager exists, so a tap there does nothing.
 */
package com.mycompany.app.web;

import android.view.View;

class WebViewActivity$21 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$21(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.viewPager != null) {
            int currentItem = this.activity.viewPager.getCurrentItem();
            if (currentItem > 0) {
                this.activity.viewPager.setCurrentItem(currentItem - 1);
            }
        }
    }
}
