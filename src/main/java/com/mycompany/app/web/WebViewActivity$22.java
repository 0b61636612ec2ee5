/*
 * Click listener that moves the pager forward one page, treating index 3 as the last page.
 */
package com.mycompany.app.web;

import android.view.View;

class WebViewActivity$22 implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$22(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.viewPager != null) {
            int currentItem = this.activity.viewPager.getCurrentItem();
            // From page 2 it goes to 3. At 3 the check fails and the pager stays, which also
            // covers a missing pager returning early above.
            if (currentItem < 3) {
                this.activity.viewPager.setCurrentItem(currentItem + 1);
            }
        }
    }
}
