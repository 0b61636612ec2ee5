/*
 * Runs on the activity handler after $370 has prepared an MHT file. It records the page and file
 * urls on the web view, then loads the file url.
 */
package com.mycompany.app.web;

class WebViewActivity$370$1 implements Runnable {
    public final WebViewActivity$370 this$1;
    public final String val$fileUrl;

    public WebViewActivity$370$1(final WebViewActivity$370 this$1, final String val$fileUrl) {
        this.this$1 = this$1;
        this.val$fileUrl = val$fileUrl;
    }

    @Override
    public final void run() {
        final WebNestView nestView = this.this$1.this$0.webView;
        // Nothing loads once the activity has no web view.
        if (nestView == null) {
            return;
        }
        final String val$pageUrl = this.this$1.val$pageUrl;
        final String val$fileUrl = this.val$fileUrl;
        // Both urls are stored before loadPage, so they are already set when the load begins.
        nestView.mhtPageUrl = val$pageUrl;
        nestView.mhtFileUrl = val$fileUrl;
        this.this$1.this$0.loadPage(val$fileUrl, null);
    }
}
