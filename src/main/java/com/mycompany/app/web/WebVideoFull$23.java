/*
 * Opens the volume dialog on click unless another dialog is open. It fades the controls out, sets
 * dialogShown and puts the activity into dialog mode. It then shows DialogSeekAudio, with
 * WebVideoFull$41 receiving its callbacks and WebVideoFull$42 handling dismissal.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.main.MainUtil;

class WebVideoFull$23 implements View.OnClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$23(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onClick(final View view) {
        if (this.videoFull.activity == null) {
            return;
        }
        // This check keeps a second dialog from opening on top of one already shown.
        if (this.videoFull.isDialogOpen()) {
            return;
        }
        videoFull.dismissAudioDialog();
        if (videoFull.controlLayout != null) {
            videoFull.controlLayout.fadeOut(false, false);
        }
        videoFull.dialogShown = true;
        MainUtil.setDialogMode(videoFull.activity, true);
        videoFull.audioDialog = new DialogSeekAudio(this.videoFull.activity, new WebVideoFull$41(videoFull));
        videoFull.audioDialog.setOnDismissListener(new WebVideoFull$42(videoFull));
        videoFull.audioDialog.show();
    }
}
