package com.mycompany.app.setting;

import android.os.Bundle;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSub;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the subtitles of the video player: shown or not, their text size, a background
 * behind them and the audio track.
 */
public class SettingVideoSub extends SettingActivity {
    public static final int[] SIZE_VALUES = {12, 14, 16, 18, 20, 24, 28, 32, 40};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.subtitle);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    switch (id) {
                        case 1:
                            PrefSub.showSub = checked;
                            PrefSet.setBoolean(10, context, "mShowSub", checked);
                            break;
                        case 2:
                            Object[] labels = new Object[SIZE_VALUES.length];
                            for (int i = 0; i < labels.length; i++) {
                                labels[i] = String.valueOf(SIZE_VALUES[i]);
                            }
                            showPopup(holder, labels, SIZE_VALUES, PrefSub.textSize, size -> {
                                PrefSub.textSize = size;
                                PrefSet.setInt(context, 10, size, "mTextSize");
                                listAdapter.setValueText(2, String.valueOf(size));
                            });
                            break;
                        case 3:
                            PrefSub.backShow = checked;
                            PrefSet.setBoolean(10, context, "mBackShow", checked);
                            break;
                        case 4:
                            PrefSub.useAudio = checked;
                            PrefSet.setBoolean(10, context, "mUseAudio", checked);
                            break;
                    }
                    // the player re-reads its subtitle settings on an OK result
                    setResultExtra("EXTRA_STATUS", true);
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.subtitle, 0, 1, PrefSub.showSub, true));
        list.add(new SettingListAdapter.SettingItem(2, R.string.text_size, String.valueOf(PrefSub.textSize), 0, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.sub_back, 0, 2, PrefSub.backShow, true));
        list.add(new SettingListAdapter.SettingItem(5, false, 0));
        list.add(new SettingListAdapter.SettingItem(4, R.string.audio, 0, 3, PrefSub.useAudio, true));
        list.add(new SettingListAdapter.SettingItem(6, false, 0));
        return list;
    }
}
