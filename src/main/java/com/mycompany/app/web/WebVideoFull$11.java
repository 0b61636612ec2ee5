/*
 * Click handler that opens the aspect-ratio popup menu, or shows a not-supported toast when
 * ratioDisabled is set. It adds one checkable item per MainConst.zoomModeLabels entry, using the
 * array index as the item id, and checks the item whose index equals PrefVideo.ratio2.
 * WebVideoFull$31 applies the chosen item and WebVideoFull$32 handles dismissal.
 */
package com.mycompany.app.web;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.soulbrowser.R;

class WebVideoFull$11 implements View.OnClickListener {
    public final WebVideoFull videoFull;

    public WebVideoFull$11(final WebVideoFull full) {
        this.videoFull = full;
    }

    @Override
    public final void onClick(final View anchor) {
        if (this.videoFull.controlLayout == null) {
            return;
        }
        if (videoFull.ratioDisabled) {
            MainUtil.showToast(videoFull.context, R.string.not_support_video);
            return;
        }
        // A menu that is already showing is left as is, so a second click does not stack another
        // popup.
        if (videoFull.ratioMenu != null) {
            return;
        }
        videoFull.dismissRatioMenu();
        if (anchor == null) {
            return;
        }
        if (videoFull.controlLayout != null) {
            // Keeps the controls from auto-hiding underneath the open menu.
            videoFull.controlLayout.setAutoHide(false);
        }
        videoFull.ratioMenu = new PopupMenu(new ContextThemeWrapper(videoFull.activity, R.style.MenuThemeDark), anchor);
        final Menu menu = videoFull.ratioMenu.getMenu();
        // With four labels, for example, the ids are 0 to 3, and WebVideoFull$31 maps them
        // straight back to a ratio value.
        for (int length = MainConst.zoomModeLabels.length, i = 0; i < length; ++i) {
            menu.add(0, i, 0, MainConst.zoomModeLabels[i]).setCheckable(true).setChecked(i == PrefVideo.ratio2);
        }
        videoFull.ratioMenu.setOnMenuItemClickListener(new WebVideoFull$31(videoFull));
        videoFull.ratioMenu.setOnDismissListener(new WebVideoFull$32(videoFull));
        videoFull.ratioMenu.show();
    }
}
