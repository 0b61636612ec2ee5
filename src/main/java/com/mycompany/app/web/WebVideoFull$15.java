/*
 * Opens the SettingVideo screen on click. Before the launch it clears the one-time
 * PrefVideo.notiSet flag, persists the cleared value and removes the badge from the settings
 * button, so the badge goes away after the first visit.
 */
package com.mycompany.app.web;

import android.content.Intent;
import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.setting.SettingVideo;

class WebVideoFull$15 implements View.OnClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$15(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onClick(final View view) {
        if (this.videoFull.activity == null) {
            return;
        }
        if (PrefVideo.notiSet) {
            PrefVideo.notiSet = false;
            PrefSet.setBoolean(13, this.videoFull.context, "mNotiSet", false);
            if (this.videoFull.settingButton != null) {
                this.videoFull.settingButton.setNoti(false);
            }
        }
        // The flag is set before startActivity, which records that this view launched the settings
        // activity.
        this.videoFull.activityStarted = true;
        this.videoFull.activity.startActivity(new Intent(this.videoFull.context, SettingVideo.class));
    }
}
