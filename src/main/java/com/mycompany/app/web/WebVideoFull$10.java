/*
 * Click handler that opens the rotation popup menu. It builds a dark-themed PopupMenu anchored on
 * the clicked view, with three checkable entries. Their ids 0, 1 and 2 are compared with the
 * stored PrefVideo.rotate value, so the current mode shows as checked. Item clicks go to
 * WebVideoFull$29 and dismissal goes to WebVideoFull$30.
 */
package com.mycompany.app.web;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.soulbrowser.R;

class WebVideoFull$10 implements View.OnClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$10(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onClick(final View anchor) {
        if (this.videoFull.controlLayout == null) {
            return;
        }
        // A non-null rotateMenu means a menu is already showing, so a repeated click does nothing.
        if (videoFull.rotateMenu != null) {
            return;
        }
        videoFull.dismissRotateMenu();
        if (anchor == null) {
            return;
        }
        if (videoFull.controlLayout != null) {
            // Auto-hide is turned off so the controls stay on screen while the menu is open.
            videoFull.controlLayout.setAutoHide(false);
        }
        videoFull.rotateMenu = new PopupMenu(new ContextThemeWrapper(videoFull.activity, R.style.MenuThemeDark), anchor);
        final Menu menu = videoFull.rotateMenu.getMenu();
        menu.add(0, 0, 0, R.string.rotation).setCheckable(true).setChecked(PrefVideo.rotate == 0);
        menu.add(0, 1, 0, R.string.view_port).setCheckable(true).setChecked(PrefVideo.rotate == 1);
        menu.add(0, 2, 0, R.string.view_land).setCheckable(true).setChecked(PrefVideo.rotate == 2);
        videoFull.rotateMenu.setOnMenuItemClickListener(new WebVideoFull$29(videoFull));
        videoFull.rotateMenu.setOnDismissListener(new WebVideoFull$30(videoFull));
        videoFull.rotateMenu.show();
    }
}
