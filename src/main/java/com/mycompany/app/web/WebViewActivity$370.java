/*
 * A background thread that copies a saved MHT file into the app's .page directory and then posts
 * $370$1 to load it. The copy is named with the current time in milliseconds and the id, such as
 * t_7.mht for id 7.
 */
package com.mycompany.app.web;

import util.StringUtil;

import android.os.Handler;

import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;

class WebViewActivity$370 extends Thread {
    public final WebViewActivity this$0;
    public final long val$id;
    public final String val$path;
    public final String val$pageUrl;

    public WebViewActivity$370(final WebViewActivity this$0, final long val$id, final String val$path, final String val$pageUrl) {
        this.this$0 = this$0;
        this.val$id = val$id;
        this.val$path = val$path;
        this.val$pageUrl = val$pageUrl;
    }

    @Override
    public final void run() {
        if (this.this$0.appContext == null) {
            return;
        }
        String mht = MainUtil.getDirPath(this.this$0.appContext, ".page") + "/" + System.currentTimeMillis() + "_" + this.val$id + ".mht";
        if (MainUri.copyFile(this.this$0.appContext, this.val$path, mht, true, false)) {
            mht = StringUtil.concat("file://", mht);
        }
        else {
            mht = StringUtil.newBuilder("file://").append(this.val$path).toString();
        }
        final Handler handler = this.this$0.handler;
        // Without a handler, the result is dropped and nothing loads.
        if (handler == null) {
            return;
        }
        handler.post(new WebViewActivity$370$1(this, mht));
    }
}
