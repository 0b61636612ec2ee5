package com.mycompany.app.web;

/**
 * Runnable that calls WebVideoFull.updateControls on the owning view when it runs, so the refresh
 * can be posted for later.
 */
class WebVideoFull$25 implements Runnable {
    public final WebVideoFull videoFull;

    public WebVideoFull$25(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void run() {
        WebVideoFull.updateControls(this.videoFull);
    }
}
