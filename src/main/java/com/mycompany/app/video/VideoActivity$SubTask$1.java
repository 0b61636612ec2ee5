/*
 * Lets Subtitle ask whether its work is still wanted. It reports active only while the activity's
 * subTask field is null.
 */
package com.mycompany.app.video;

import com.mycompany.app.subtitle.Subtitle;

class VideoActivity$SubTask$1 implements Subtitle.SubtitleListener {
    public final VideoActivity activity;

    public VideoActivity$SubTask$1(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean isActive() {
        return this.activity.subTask == null;
    }
}
