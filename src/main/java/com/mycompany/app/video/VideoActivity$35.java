/*
 * Dismiss listener for the failure guide that closes it and then resumes the download with this
 * downloadId on a new thread. It passes false to resumeDown, the same as the direct resume path.
 */
package com.mycompany.app.video;

import android.content.DialogInterface;

import com.mycompany.app.main.MainApp;

class VideoActivity$35 implements DialogInterface.OnDismissListener {
    public final VideoActivity activity;
    public final long downloadId;
    public VideoActivity$35(VideoActivity activity, long downloadId) {
        this.activity = activity;
        this.downloadId = downloadId;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.closeFailGuide();
        // 이어하기
        new Thread() {
            @Override
            public void run() {
                MainApp main = MainApp.getApp(activity.appContext);
                if (main != null) main.resumeDown(downloadId, false);
            }
        }.start();
    }
}
