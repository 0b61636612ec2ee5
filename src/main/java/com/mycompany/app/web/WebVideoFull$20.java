/*
 * Toggles the PrefPdf.videoIcon setting on click, which decides whether the rewind, play and
 * forward buttons are shown. It first clears the one-time PrefVideo.notiShow badge. It then flips
 * and persists the flag and updates the button's opacity and checked state. Finally it notifies
 * WebVideoFull.onVideoIconChanged and fades the controls back in.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;

class WebVideoFull$20 implements View.OnClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$20(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onClick(final View view) {
        if (this.videoFull.iconButton == null) {
            return;
        }
        if (PrefVideo.notiShow) {
            PrefVideo.notiShow = false;
            PrefSet.setBoolean(13, this.videoFull.context, "mNotiShow", false);
            this.videoFull.iconButton.setNoti(false);
        }
        final boolean iconOn = PrefPdf.videoIcon = !PrefPdf.videoIcon;
        PrefSet.setBoolean(7, this.videoFull.context, "mVideoIcon", iconOn);
        // Turning the setting on gives alpha 1.0 and turning it off gives 0.5, so the button stays
        // visible but dimmed when off.
        this.videoFull.iconButton.setAlpha(PrefPdf.videoIcon ? 1.0f : 0.5f);
        this.videoFull.iconButton.setChecked(PrefPdf.videoIcon, true);
        WebVideoFull.onVideoIconChanged(this.videoFull, PrefPdf.videoIcon);
        this.videoFull.controlLayout.fadeIn(false);
    }
}
