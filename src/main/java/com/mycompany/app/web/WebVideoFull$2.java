/*
 * Calls WebVideoFull.updateControls each time the observed MyFadeLinear view reports it has become
 * visible, so the controls are refreshed.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyFadeLinear;

class WebVideoFull$2 implements MyFadeLinear.MyVisibleListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$2(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onVisible() {
        WebVideoFull.updateControls(this.videoFull);
    }
}
