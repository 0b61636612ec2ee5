/*
 * Dismiss listener that calls the activity's closeSubGuide whenever the subtitle guide dialog
 * closes, by any means.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$39 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;
    public VideoActivity$39(VideoActivity activity) { this.activity = activity; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.closeSubGuide();
    }
}
