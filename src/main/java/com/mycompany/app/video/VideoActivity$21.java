/*
 * Dismiss listener that calls the activity's closeVolumeDialog whenever the volume dialog is
 * dismissed, by any means.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$21 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;
    public VideoActivity$21(VideoActivity activity) { this.activity = activity; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.closeVolumeDialog();
    }
}
