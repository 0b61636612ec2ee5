/*
 * Dismiss listener that calls the activity's closeDownDialog whenever the download dialog is
 * dismissed, by any means.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$31 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;
    public VideoActivity$31(VideoActivity activity) { this.activity = activity; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.closeDownDialog();
    }
}
