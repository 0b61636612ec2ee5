/*
 * Posted to webCoord by $54's onPageFinished. It pauses the nest view, clears its cache and hides
 * its frame.
 */
package com.mycompany.app.web;

class WebViewActivity$54$3 implements Runnable {
    public final WebViewActivity$54 this$1;

    public WebViewActivity$54$3(final WebViewActivity$54 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public final void run() {
        this.this$1.val$nestView.onPause();
        this.this$1.val$nestView.clearCache(false);
        this.this$1.val$frame.setExternal(false);
        // 8 is View.GONE.
        this.this$1.val$frame.setVisibility(8);
    }
}
