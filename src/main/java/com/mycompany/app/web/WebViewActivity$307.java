/*
 * After display settings are applied, recomputes UI and web dark mode from resources and hands the
 * old values to onThemeChanged. It then updates bar colors only if the UI dark mode is unchanged.
 */
package com.mycompany.app.web;

import android.content.res.Resources;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;

class WebViewActivity$307 implements DialogSetFull.DialogApplyListener {
    public final WebViewActivity activity;

    public WebViewActivity$307(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onApply() {
        // The old flags are captured before the MainApp fields are overwritten, so onThemeChanged
        // receives both old and new states.
        boolean oldNightUi = MainApp.isDarkMode;
        boolean oldNightWeb = MainApp.isDarkWeb;
        int themeMode = this.activity.getThemeMode();
        Resources resources = this.activity.getResources();
        MainApp.isDarkMode = MainUtil.isNightMode(resources, true);
        MainApp.isDarkWeb = MainUtil.isNightMode(resources, false);
        this.activity.onThemeChanged(themeMode, oldNightUi, oldNightWeb);
        // If the UI dark mode flipped, every bar color step below is skipped.
        if (oldNightUi != MainApp.isDarkMode) {
            return;
        }
        int barColor = this.activity.getBarColor();
        int textColor = this.activity.getBarTextColor();
        int oldBarMode = this.activity.barMode;
        int barMode = PrefWeb.barMode;
        // A changed bar mode stores both the mode and the color. Mode 1 calls resetBarColor with
        // contentView, webView and currentUrl, and any other mode applies the computed colors.
        if (oldBarMode != barMode) {
            this.activity.barMode = barMode;
            this.activity.barColor = barColor;
            if (barMode == 1) {
                MainUtil.resetBarColor(this.activity.contentView, this.activity.webView, this.activity.currentUrl);
                return;
            } else {
                this.activity.setBarColors(barColor, textColor);
                return;
            }
        }
        // With the same mode, colors are reapplied only on a difference. For example, a stored
        // 0xFF000000 against a computed 0xFFFFFFFF calls setBarColors, and equal values do
        // nothing.
        if (this.activity.barColor != barColor) {
            this.activity.barColor = barColor;
            this.activity.setBarColors(barColor, textColor);
        }
    }
}
