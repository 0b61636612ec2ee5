/*
 * Opens the brightness dialog on click unless another dialog is open. It fades the controls out,
 * sets dialogShown and puts the activity into dialog mode. It then shows DialogSeekBright on the
 * activity window, with WebVideoFull$39 receiving its callbacks and WebVideoFull$40 handling
 * dismissal.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.main.MainUtil;

class WebVideoFull$22 implements View.OnClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$22(final WebVideoFull full) {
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
        videoFull.dismissBrightDialog();
        if (videoFull.controlLayout != null) {
            videoFull.controlLayout.fadeOut(false, false);
        }
        videoFull.dialogShown = true;
        MainUtil.setDialogMode(videoFull.activity, true);
        videoFull.brightDialog = new DialogSeekBright(this.videoFull.activity, this.videoFull.activity.getWindow(), 1, new WebVideoFull$39(videoFull));
        videoFull.brightDialog.setOnDismissListener(new WebVideoFull$40(videoFull));
        videoFull.brightDialog.show();
    }
}
