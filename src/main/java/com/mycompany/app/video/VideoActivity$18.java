/*
 * Dismiss listener that calls the activity's closeListDialog whenever the list dialog closes,
 * however it was dismissed.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$18 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;
    public VideoActivity$18(VideoActivity activity) { this.activity = activity; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.closeListDialog();
    }
}
