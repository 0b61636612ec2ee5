/*
 * Forwards page-selection events from a ViewPager to the activity's setIntroPage and ignores
 * scroll progress and scroll-state changes.
 */
package com.mycompany.app.web;

import androidx.viewpager.widget.ViewPager;

class WebViewActivity$20 implements ViewPager.OnPageChangeListener {
    public final WebViewActivity activity;

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    public WebViewActivity$20(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onPageSelected(int i) {
        WebViewActivity webViewActivity = this.activity;
        webViewActivity.setIntroPage(i);
    }
}
