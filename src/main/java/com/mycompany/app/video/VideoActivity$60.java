/*
 * Runs the activity's dismissSeekDialog whenever the seek dialog is dismissed.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$60 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;

    public VideoActivity$60(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.dismissSeekDialog();
    }
}
