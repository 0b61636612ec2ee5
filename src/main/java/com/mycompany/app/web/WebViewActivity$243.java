/*
 * When the fullscreen settings dialog applies its changes, this reapplies fullscreen and rebinds
 * every tab bar item, because the tab bar adapter is told its whole data set changed.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;

// 전체화면 설정
class WebViewActivity$243 implements DialogSetFull.DialogApplyListener {
    public final WebViewActivity activity;

    public WebViewActivity$243(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onApply() {
        activity.refreshFullscreen();
        if (activity.tabBarAdapter != null) {
            activity.tabBarAdapter.notifyDataSetChanged();
        }
    }
}
