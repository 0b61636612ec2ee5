/*
 * On click, if the check button is checked, turns off the picture-in-picture guide flag both in
 * memory and in stored preferences; the owner's guide display is refreshed whether or not the
 * check is set.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.view.MyButtonCheck;

class WebVideoFull$37 implements View.OnClickListener {
    public final WebVideoFull full;
    public final MyButtonCheck check;

    public WebVideoFull$37(WebVideoFull full, MyButtonCheck check) {
        this.full = full;
        this.check = check;
    }

    @Override
    public final void onClick(View view) {
        if (this.check.checked) {
            PrefVideo.guidePip = false;
            PrefSet.setBoolean(13, this.full.context, "mGuidePip", false);
        }
        this.full.updateGuide();
    }
}
