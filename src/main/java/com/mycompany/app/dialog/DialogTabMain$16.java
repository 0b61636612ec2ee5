/*
 * Touch listener that turns off the stored mGuideTab flag the first time it is touched, and starts
 * fading out main.fadeFrame on every touch.
 */
package com.mycompany.app.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;

class DialogTabMain$16 implements View.OnTouchListener {
    public final DialogTabMain main;

    public DialogTabMain$16(DialogTabMain main) {
        this.main = main;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (PrefAlbum.mGuideTab) {
            PrefAlbum.mGuideTab = false;
            PrefSet.setBoolean(0, main.context, "mGuideTab", false);
        }
        if (main.fadeFrame != null) {
            main.fadeFrame.fadeOut();
        }
        // Returns false so the touch is not consumed and the view's own handling still runs.
        return false;
    }
}
