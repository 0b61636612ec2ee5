/*
 * Seek-button handler that seeks forward in left-to-right layouts and backward when isRtl is set,
 * the mirror image of WebVideoFull$17. An unsupported video gets only a not-supported toast.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

class WebVideoFull$19 implements View.OnClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$19(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onClick(final View view) {
        if (this.videoFull.notSupported) {
            MainUtil.showToast(this.videoFull.context, R.string.not_support_video);
            return;
        }
        if (this.videoFull.isRtl) {
            this.videoFull.seekBackward();
            return;
        }
        this.videoFull.seekForward();
    }
}
