/*
 * Extra-button click handler that forwards to WebVideoFull.onExtraClick only when the video is
 * supported, and otherwise shows a not-supported toast.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

class WebVideoFull$13 implements View.OnClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$13(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onClick(final View view) {
        if (this.videoFull.notSupported) {
            MainUtil.showToast(this.videoFull.context, R.string.not_support_video);
            return;
        }
        WebVideoFull.onExtraClick(this.videoFull);
    }
}
