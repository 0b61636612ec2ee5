/*
 * When the fading layout reports it became visible, hands over to the owner's updateVisible
 * routine.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyFadeLinear;

class WebVideoFull$4 implements MyFadeLinear.MyVisibleListener {
    public final WebVideoFull full;

    public WebVideoFull$4(WebVideoFull full) {
        this.full = full;
    }

    @Override
    public final void onVisible() {
        WebVideoFull.updateVisible(this.full);
    }
}
