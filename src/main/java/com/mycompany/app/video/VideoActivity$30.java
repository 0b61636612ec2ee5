/*
 * Callback from the download settings dialog that starts downloading the activity's current
 * videoUrl. It passes the chosen file and sub-path together with the save path, name and directory
 * captured when this listener was created.
 */
package com.mycompany.app.video;

import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.main.MainUtil;

class VideoActivity$30 implements DialogSetDown.SetDownListener {
    public final VideoActivity activity;
    public final String savePath;
    public final String saveName;
    public final String saveDir;
    public VideoActivity$30(VideoActivity activity, String savePath, String saveName, String saveDir) {
        this.activity = activity;
        this.savePath = savePath;
        this.saveName = saveName;
        this.saveDir = saveDir;
    }

    @Override
    public void onSetDown(String saveParent, String saveFile, String subPath) {
        activity.leftApp = MainUtil.startDownload(activity, saveFile, subPath, savePath,
                activity.videoUrl, saveName, saveDir);
        // A true startDownload result is stored in leftApp and also pauses the video with
        // pauseVideo(true).
        if (activity.leftApp) {
            activity.pauseVideo(true);
        }
    }
}
