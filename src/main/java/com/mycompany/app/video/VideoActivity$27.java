/*
 * Dismiss listener that closes the download guide and then opens the download dialog, so
 * dismissing the guide in any way leads into that dialog.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

class VideoActivity$27 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;
    public VideoActivity$27(VideoActivity activity) { this.activity = activity; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.closeDownGuide();
        activity.showDownDialog();
    }
}
