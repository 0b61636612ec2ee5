/*
 * Seek-button handler that seeks backward in left-to-right layouts and forward when isRtl is set,
 * mirroring WebVideoFull$19. An unsupported video gets only a not-supported toast.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

class WebVideoFull$17 implements View.OnClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$17(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onClick(final View view) {
        if (this.videoFull.notSupported) {
            MainUtil.showToast(this.videoFull.context, R.string.not_support_video);
            return;
        }
        if (this.videoFull.isRtl) {
            this.videoFull.seekForward();
            return;
        }
        this.videoFull.seekBackward();
    }
}
