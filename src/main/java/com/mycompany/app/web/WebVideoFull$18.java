/*
 * Play-button handler that toggles playback through togglePlay. When the video is marked
 * notSupported, it shows a not-supported toast instead.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

class WebVideoFull$18 implements View.OnClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$18(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onClick(final View view) {
        if (this.videoFull.notSupported) {
            MainUtil.showToast(this.videoFull.context, R.string.not_support_video);
            return;
        }
        this.videoFull.togglePlay();
    }
}
