package com.mycompany.app.dialog;

import android.webkit.URLUtil;

import com.mycompany.app.main.MainUtil;

/**
 * Like $19 for an SVG preview, which decodes to a PictureDrawable ($20$1). A failure to build
 * the request falls back to loadPicture ($20$2), which runs once more at most.
 */
class DialogDownUrl$20 extends Thread {
    public final DialogDownUrl this$0;

    public DialogDownUrl$20(DialogDownUrl this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        if (this.this$0.imageView == null) {
            return;
        }
        try {
            String url = this.this$0.url;
            this.this$0.glideUrl = URLUtil.isNetworkUrl(url) ? MainUtil.getGlideUrl(url, this.this$0.referer) : null;
        } catch (Exception e) {
            e.printStackTrace();
            // Set before posting, so loadPicture falls back no more than once.
            this.this$0.pictureRetried = true;
            this.this$0.imageView.post(new DialogDownUrl$20$2(this));
            return;
        }
        // Checked again, since dismiss may have come while the request was built.
        if (this.this$0.imageView != null) {
            this.this$0.imageView.post(new DialogDownUrl$20$1(this));
        }
    }
}
