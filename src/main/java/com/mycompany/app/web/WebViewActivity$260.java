/*
 * Save listener for the login dialog. Applying queues a type 4 item with the login, memo and
 * current favicon into the shared password queue, starts the queue, then closes the dialog.
 * Closing without saving records the URL, so the later check skips that site.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Bitmap;

import com.mycompany.app.db.book.DbBookConst;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;

class WebViewActivity$260 implements DialogPassInfo.PassInfoListener {
    public final WebViewActivity this$0;

    public WebViewActivity$260(WebViewActivity webViewActivity) {
        this.this$0 = webViewActivity;
    }

    @Override
    public final void onApply(long id, String url, String userVal, String passVal, String passMemo) {
        // The favicon is taken from the web view at apply time. With no web view, the item is
        // queued without an icon.
        Bitmap icon = this.this$0.webView != null ? this.this$0.webView.getFavicon() : null;
        Context context = this.this$0.context;
        DbBookConst.BookListener listener = new DbBookConst.BookListener() {
            @Override
            public final void onDone() {
            }

            @Override
            public final void onCancel() {
                MainUtil.showToast(WebViewActivity$260.this.this$0.context, R.string.save_success);
            }
        };
        if (context != null) {
            // The queue is created on first use. The add itself runs under DbBookPass.sLock, and
            // runQueue is called after the lock is released.
            if (DbBookPass.sQueue == null) {
                DbBookPass.sQueue = new ArrayList<>();
            }
            synchronized (DbBookPass.sLock) {
                DbBookConst.BookItem item = new DbBookConst.BookItem();
                item.type = 4;
                item.context = context;
                item.url = url;
                item.icon = icon;
                item.user = userVal;
                item.pass = passVal;
                item.memo = passMemo;
                item.listener = listener;
                DbBookPass.sQueue.add(item);
            }
            DbBookPass.runQueue();
        }
        // The dialog is closed whether or not a context was available to queue the save.
        this.this$0.closePassDialog();
    }

    @Override
    public final void onClose(String url) {
        // WebViewActivity$259 compares each new login URL against passSkipUrl before offering
        // another prompt.
        this.this$0.passSkipUrl = url;
    }
}
