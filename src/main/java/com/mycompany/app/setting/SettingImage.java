package com.mycompany.app.setting;

import android.os.Bundle;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the image viewer: reading direction, GIF animation, turning pages with the volume
 * keys, the notification and keeping the screen on.
 */
public class SettingImage extends SettingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.image);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    // No case returns early, so every change reaches the result line after the
                    // switch.
                    switch (id) {
                        case 1:
                            PrefImage.reverseMode = checked;
                            PrefSet.setBoolean(3, context, "mReverse", checked);
                            break;
                        case 2:
                            PrefImage.playGif = checked;
                            PrefSet.setBoolean(3, context, "mPlayGif", checked);
                            break;
                        case 3:
                            PrefImage.volumeKey = checked;
                            PrefSet.setBoolean(3, context, "mVolumeKey", checked);
                            break;
                        case 5:
                            PrefImage.showNoti = checked;
                            PrefSet.setBoolean(3, context, "mShowNoti", checked);
                            break;
                        case 6:
                            // The setting is kept as an int, 1 for on and 0 for off.
                            PrefImage.keepScreen = checked ? 1 : 0;
                            PrefSet.setInt(context, 3, PrefImage.keepScreen, "mKeepScreen");
                            break;
                    }
                    // the viewer re-reads its settings on an OK result
                    setResultExtra("EXTRA_STATUS", true);
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.reverse, 0, 1, PrefImage.reverseMode, true));
        list.add(new SettingListAdapter.SettingItem(2, R.string.play_gif, 0, 0, PrefImage.playGif, true));
        list.add(new SettingListAdapter.SettingItem(3, R.string.volume_key, 0, 2, PrefImage.volumeKey, true));
        list.add(new SettingListAdapter.SettingItem(4, false, 0));
        list.add(new SettingListAdapter.SettingItem(5, R.string.show_noti, 0, 1, PrefImage.showNoti, true));
        // Any nonzero stored value shows the switch as on.
        list.add(new SettingListAdapter.SettingItem(6, R.string.screen_always, 0, 2, PrefImage.keepScreen != 0, true));
        list.add(new SettingListAdapter.SettingItem(7, false, 0));
        return list;
    }
}
