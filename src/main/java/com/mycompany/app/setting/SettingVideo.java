package com.mycompany.app.setting;

import android.os.Bundle;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the video player: repeat, the drag gestures for seeking, volume and brightness,
 * picture-in-picture when going home, the display cutout and the notification.
 */
public class SettingVideo extends SettingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.video);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    switch (id) {
                        case 1:
                            PrefVideo.loop = checked;
                            PrefSet.setBoolean(13, context, "mLoop", checked);
                            break;
                        case 3:
                            PrefVideo.dragSeek = checked;
                            PrefSet.setBoolean(13, context, "mDragSeek", checked);
                            break;
                        case 4:
                            PrefVideo.dragVolume = checked;
                            PrefSet.setBoolean(13, context, "mDragVolume", checked);
                            break;
                        case 5:
                            PrefVideo.dragBright = checked;
                            PrefSet.setBoolean(13, context, "mDragBright", checked);
                            break;
                        case 7:
                            PrefVideo.pipHome = checked;
                            PrefSet.setBoolean(13, context, "mPipHome", checked);
                            break;
                        case 8:
                            PrefVideo.cutOut = checked;
                            PrefSet.setBoolean(13, context, "mCutOut", checked);
                            break;
                        case 9:
                            PrefVideo.notiShow = checked;
                            PrefSet.setBoolean(13, context, "mNotiShow", checked);
                            break;
                    }
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.video_loop, 0, 3, PrefVideo.loop, true));
        list.add(new SettingListAdapter.SettingItem(2, false, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.drag_seek, 0, 1, PrefVideo.dragSeek, true));
        list.add(new SettingListAdapter.SettingItem(4, R.string.drag_volume, 0, 0, PrefVideo.dragVolume, true));
        list.add(new SettingListAdapter.SettingItem(5, R.string.drag_bright, 0, 2, PrefVideo.dragBright, true));
        list.add(new SettingListAdapter.SettingItem(6, false, 0));
        list.add(new SettingListAdapter.SettingItem(7, R.string.pip_home, R.string.youtube_pip_info, 1, PrefVideo.pipHome, true));
        list.add(new SettingListAdapter.SettingItem(8, R.string.cut_out, 0, 0, PrefVideo.cutOut, true));
        list.add(new SettingListAdapter.SettingItem(9, R.string.show_noti, 0, 2, PrefVideo.notiShow, true));
        list.add(new SettingListAdapter.SettingItem(10, false, 0));
        return list;
    }
}
