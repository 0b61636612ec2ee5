/*
 * Lock-button handler. Locking takes effect at once. Unlocking happens directly when
 * PrefSecret.lockType is 0. Otherwise it goes through the password screen from
 * MainUtil.getPassIntent, started for a result with request code 2 and with both extras set to 3.
 */
package com.mycompany.app.web;

import android.content.Intent;
import android.view.View;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;

class WebVideoFull$16 implements View.OnClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$16(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onClick(final View view) {
        if (this.videoFull.lockButton == null) {
            return;
        }
        // When the button is not checked, the click locks the player and needs no password.
        if (!this.videoFull.lockButton.checked) {
            WebVideoFull.setLocked(this.videoFull, true);
            return;
        }
        final int lockType = PrefSecret.lockType;
        if (lockType == 0) {
            WebVideoFull.setLocked(this.videoFull, false);
            return;
        }
        // Without an activity there is nothing to start the password screen from, so the click is
        // dropped.
        if (this.videoFull.activity == null) {
            return;
        }
        this.videoFull.activityStarted = true;
        final Intent intent = MainUtil.getPassIntent(this.videoFull.context, lockType);
        intent.putExtra("EXTRA_PASS", 3);
        intent.putExtra("EXTRA_TYPE", 3);
        this.videoFull.activity.startForResult(2, intent);
    }
}
