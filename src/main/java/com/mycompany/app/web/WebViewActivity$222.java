/*
 * Listener for the in-page web dialog. Every callback except onDownload first dismisses the dialog
 * and then forwards to the activity. The callbacks cover link actions, reopening the menu, opening
 * a frame, applying or releasing the dialog, and downloads.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.pref.PrefTts;

class WebViewActivity$222 implements DialogWebView.DialogWebListener {
    public final WebViewActivity activity;

    public WebViewActivity$222(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onLinkAction(int action, String url, String title) {
        this.activity.dismissWebDialog();
        this.activity.handleLinkAction(action, url, title);
    }

    @Override
    public final void onOpenMenu() {
        this.activity.dismissWebDialog();
        WebViewActivity.openDialogMenu(this.activity);
    }

    @Override
    public final void onOpenFrame(WebNestView webNestView, String str) {
        this.activity.dismissWebDialog();
        // A new frame is created and gets dark mode only when the target is the bundled shortcut
        // page. It is added and initialised against the given nest view before openPage loads the
        // url into it.
        WebNestFrame webNestFrame = new WebNestFrame(this.activity.context);
        webNestFrame.updateDarkMode("file:///android_asset/shortcut.html".equals(str));
        this.activity.addWebView(webNestFrame, webNestView, 0);
        this.activity.initWebView(webNestFrame, webNestView, 0);
        this.activity.openPage(webNestFrame, str, true, PrefTts.openMode);
    }

    @Override
    public final void onDialogApply() {
        this.activity.dismissWebDialog();
        // applyWebDialog and releaseWebDialog receive the webDialog field as it stands after
        // dismissWebDialog has run.
        this.activity.applyWebDialog(this.activity.webDialog, true);
    }

    @Override
    public final void onDialogRelease() {
        this.activity.dismissWebDialog();
        this.activity.releaseWebDialog(this.activity.webDialog, true);
    }

    @Override
    public final void onDownload(long length, String url, String userAgent, String disposition) {
        // Downloads leave the dialog open; the length, url, agent and disposition go through
        // unchanged with false.
        WebViewActivity.startDownload(this.activity, url, userAgent, disposition, length, false);
    }
}
