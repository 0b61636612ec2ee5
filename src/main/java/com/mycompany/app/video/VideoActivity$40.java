/*
 * Dismiss listener that closes the info dialog and then calls resumeVideo, so playback resumes
 * however the dialog is dismissed.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$40 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;
    public VideoActivity$40(VideoActivity activity) { this.activity = activity; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.closeInfoDialog();
        activity.resumeVideo();
    }
}
