/*
 * Background check on whether a captured login should be offered for saving. It takes and clears
 * the four pending login fields, then ignores incomplete logins and the URL whose prompt was last
 * closed. It then looks in the saved-password table for an identical entry in the current secret
 * mode. If none exists, the values move to the show fields, and a task posted to the web view
 * opens the save dialog on the main thread.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.pref.PrefSync;

class WebViewActivity$259 extends Thread {
    public final WebViewActivity this$0;

    public WebViewActivity$259(WebViewActivity webViewActivity) {
        super();
        this.this$0 = webViewActivity;
    }

    @Override
    public final void run() {
        String urlLoad = this.this$0.pendPassUrl;
        String userVal = this.this$0.pendPassUser;
        String passVal = this.this$0.pendPassVal;
        String passMemo = this.this$0.pendPassMemo;
        // Clearing the pending fields right after reading them means each captured login is
        // handled by one run only. A later capture can refill them.
        this.this$0.pendPassUrl = null;
        this.this$0.pendPassUser = null;
        this.this$0.pendPassVal = null;
        this.this$0.pendPassMemo = null;
        if (!TextUtils.isEmpty(urlLoad) && !TextUtils.isEmpty(userVal) && !TextUtils.isEmpty(passVal)) {
            // passSkipUrl holds the URL whose save prompt was last closed, so the same site is not
            // prompted again.
            if (!urlLoad.equals(this.this$0.passSkipUrl)) {
                Context context = this.this$0.context;
                // skip when the same login is already saved
                boolean exists = false;
                if (context != null && !TextUtils.isEmpty(urlLoad) && !TextUtils.isEmpty(userVal) && !TextUtils.isEmpty(passVal)) {
                    // The first argument matches the secret column as "1" or "0", so a login saved
                    // in the other mode does not count as existing.
                    String[] args = {PrefSync.secretMode ? "1" : "0", urlLoad, userVal, passVal};
                    Cursor cursor = null;
                    try {
                        // Any query failure is logged and leaves exists false, so the dialog is
                        // still offered.
                        cursor = DbUtil.query(DbBookPass.getInstance(context).getWritableDatabase(), "DbBookPass_table", null,
                                "_secret=? AND _path=? AND _user_val=? AND _pass_val=?", args, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            exists = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The cursor is closed whether or not the query threw.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (exists) {
                    return;
                }
                // The show fields pass the values to the posted task, which runs later on the main
                // thread.
                this.this$0.showPassUrl = urlLoad;
                this.this$0.showPassUser = userVal;
                this.this$0.showPassVal = passVal;
                this.this$0.showPassMemo = passMemo;
                if (this.this$0.webView != null) {
                    this.this$0.webView.post(new Runnable() {
                        @Override
                        public final void run() {
                            // The task also takes and clears its fields. It then does nothing when
                            // the activity is paused or busy, so that login prompt is dropped.
                            String url = WebViewActivity$259.this.this$0.showPassUrl;
                            String userVal = WebViewActivity$259.this.this$0.showPassUser;
                            String passVal = WebViewActivity$259.this.this$0.showPassVal;
                            String passMemo = WebViewActivity$259.this.this$0.showPassMemo;
                            WebViewActivity$259.this.this$0.showPassUrl = null;
                            WebViewActivity$259.this.this$0.showPassUser = null;
                            WebViewActivity$259.this.this$0.showPassVal = null;
                            WebViewActivity$259.this.this$0.showPassMemo = null;
                            if (!WebViewActivity$259.this.this$0.isPaused && !WebViewActivity$259.this.this$0.isBusy) {
                                // Any save dialog still open is closed first, so this path never
                                // stacks two dialogs.
                                WebViewActivity$259.this.this$0.closePassDialog();
                                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(userVal) && !TextUtils.isEmpty(passVal)) {
                                    // Choosing to save is handled by WebViewActivity$260, and any
                                    // dismissal by WebViewActivity$261.
                                    WebViewActivity$259.this.this$0.passDialog = new DialogPassInfo(WebViewActivity$259.this.this$0, 0L, url, userVal, passVal, passMemo,
                                            new WebViewActivity$260(WebViewActivity$259.this.this$0));
                                    WebViewActivity$259.this.this$0.passDialog.setOnDismissListener(new WebViewActivity$261(WebViewActivity$259.this.this$0));
                                    WebViewActivity$259.this.this$0.passDialog.show();
                                }
                            }
                        }
                    });
                }
            }
        }
    }
}
