package com.mycompany.app.dialog;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mycompany.app.main.MainUtil;

/**
 * Prepares the preview load off the UI thread: a network url gets a GlideUrl with the referer,
 * then the load is posted ($19$1); without a url the icon url is tried ($19$2).
 */
class DialogDownUrl$19 extends Thread {
    public final DialogDownUrl this$0;

    public DialogDownUrl$19(DialogDownUrl this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        // The dialog was dismissed before the thread ran.
        if (this.this$0.imageView == null) {
            return;
        }
        String url = this.this$0.url;
        // Without a url only the icon url is tried; with neither, nothing loads.
        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(this.this$0.iconUrl)) {
                this.this$0.imageView.post(new DialogDownUrl$19$2(this));
            }
            return;
        }
        // A data: or other non-network url gets no GlideUrl and loads without the referer.
        this.this$0.glideUrl = URLUtil.isNetworkUrl(url) ? MainUtil.getGlideUrl(url, this.this$0.referer) : null;
        // Checked again, since dismiss may have come while the request was built.
        if (this.this$0.imageView != null) {
            this.this$0.imageView.post(new DialogDownUrl$19$1(this));
        }
    }
}
