/*
 * Dismiss listener that calls the activity's closeBrightDialog whenever the brightness dialog
 * closes, however it was dismissed.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$23 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;
    public VideoActivity$23(VideoActivity activity) { this.activity = activity; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.closeBrightDialog();
    }
}
