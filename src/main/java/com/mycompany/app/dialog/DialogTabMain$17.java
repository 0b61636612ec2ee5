/*
 * Click counterpart of DialogTabMain$16: it clears and saves mGuideTab if that flag is still set,
 * then fades out main.fadeFrame if it exists.
 */
package com.mycompany.app.dialog;

import android.view.View;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;

class DialogTabMain$17 implements View.OnClickListener {
    public final DialogTabMain main;

    public DialogTabMain$17(DialogTabMain main) {
        this.main = main;
    }

    @Override
    public final void onClick(View v) {
        // The flag is written only while it is true, so repeated clicks don't save it again.
        if (PrefAlbum.mGuideTab) {
            PrefAlbum.mGuideTab = false;
            PrefSet.setBoolean(0, main.context, "mGuideTab", false);
        }
        if (main.fadeFrame != null) {
            main.fadeFrame.fadeOut();
        }
    }
}
