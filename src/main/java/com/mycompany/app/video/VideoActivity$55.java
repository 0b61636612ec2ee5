/*
 * Handles the subtitle popup. Item 0 picks any file with request code 9, item 1 opens
 * SettingVideoSub with code 1, item 2 toggles and saves subtitle display, item 3 opens the seek
 * dialog with false, and item 4 builds a track popup. The track popup lists one checkable entry
 * per entry in subTracks, anchored to the given view. Its choices go to VideoActivity$57 and its
 * dismissal to VideoActivity$58.
 */
package com.mycompany.app.video;

import util.StringUtil;

import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSub;
import com.mycompany.app.setting.SettingVideoSub;
import com.mycompany.app.soulbrowser.R;

class VideoActivity$55 implements PopupMenu.OnMenuItemClickListener {
    public final VideoActivity activity;
    /**
     * The view the track popup hangs from; if it is null, item 4 shows nothing.
     */
    public final View anchor;

    public VideoActivity$55(VideoActivity activity, View view) {
        this.activity = activity;
        this.anchor = view;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == 0) {
            this.activity.isPicking = true;
            try {
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("*/*");
                intent.addFlags(1);
                intent.addFlags(64);
                this.activity.startForResult(9, intent);
                if (this.activity.videoControl != null) {
                    this.activity.videoControl.setHidden(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == 1) {
            // As with the file picker, isPicking is set and the controls are hidden before the
            // settings screen takes over.
            this.activity.isPicking = true;
            Intent optIntent = new Intent(this.activity.appContext, SettingVideoSub.class);
            this.activity.startForResult(1, optIntent);
            if (this.activity.videoControl != null) {
                this.activity.videoControl.setHidden(true);
            }
        } else if (id == 2) {
            PrefSub.showSub = !PrefSub.showSub;
            PrefSet.setBoolean(10, this.activity.appContext, "mShowSub", PrefSub.showSub);
            // Redraws at once so the toggled setting shows without waiting for the next subtitle
            // update.
            this.activity.updateSubView();
        } else if (id == 3) {
            VideoActivity.showSeekDialog(this.activity, false);
        } else if (id == 4) {
            VideoActivity videoActivity = this.activity;
            View view = this.anchor;
            // Only builds a popup when none is open, so repeated taps don't stack popups.
            if (videoActivity.trackMenu == null) {
                videoActivity.dismissTrackMenu();
                if (view != null) {
                    if (videoActivity.videoControl != null) {
                        // Auto-hide is turned off while the popup is built.
                        videoActivity.videoControl.setAutoHide(false);
                    }
                    videoActivity.trackMenu = new PopupMenu(new ContextThemeWrapper(videoActivity, R.style.MenuThemeDark), view);
                    Menu menu = videoActivity.trackMenu.getMenu();
                    int subSize = 0;
                    // If reading the size throws, subSize stays 0 and the popup has no entries.
                    try {
                        if (videoActivity.subTracks != null) {
                            subSize = videoActivity.subTracks.size();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    int subIndex = videoActivity.trackIndex;
                    // A stored index past the end falls back to the first track. For example,
                    // trackIndex 3 with 2 tracks checks item 0.
                    if (subIndex >= subSize) {
                        subIndex = 0;
                    }
                    String localeStr = videoActivity.getString(R.string.locale);
                    int i = 0;
                    while (i < subSize) {
                        StringBuilder stringBuilder = StringUtil.newBuilder(localeStr, " ");
                        // Each item's id is its track index, and its title is the locale string
                        // plus a 1-based number, so the second track has id 1 and ends in "2".
                        menu.add(0, i, 0, stringBuilder.append(i + 1).toString()).setCheckable(true).setChecked(i == subIndex);
                        i++;
                    }
                    // The count is passed on so the click handler can map item ids back to track
                    // indexes.
                    videoActivity.trackMenu.setOnMenuItemClickListener(new VideoActivity$57(videoActivity, subSize));
                    videoActivity.trackMenu.setOnDismissListener(new VideoActivity$58(videoActivity));
                    videoActivity.trackMenu.show();
                }
            }
        }
        return true;
    }
}
