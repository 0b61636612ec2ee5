/*
 * On each user-driven progress change, reapplies the window brightness from the stored bright3 and
 * userBright3 values instead of the progress argument; changes not made by the user, or made with
 * no activity, do nothing.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.view.MyProgressVideo;

class WebVideoFull$7 implements MyProgressVideo.VideoProgListener {
    public final WebVideoFull full;

    public WebVideoFull$7(WebVideoFull full) {
        this.full = full;
    }

    @Override
    public final void onProgressChanged(int progress, boolean byUser) {
        if (byUser) {
            if (this.full.activity != null) {
                MainUtil.setScreenBright(this.full.activity.getWindow(), PrefVideo.bright3, PrefVideo.userBright3);
            }
        }
    }
}
