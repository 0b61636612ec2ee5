package com.mycompany.app.setting;

import android.os.Bundle;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the quick access page: on or off, full screen, empty slots, loading its pages, the
 * quick search bar, page scrolling and the up button.
 */
public class SettingQuick extends SettingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.quick_access);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    switch (id) {
                        case 1:
                            PrefZtri.quickEnabled = checked;
                            // saveZtri writes to the PrefZtri store only, so use it just for
                            // PrefZtri fields.
                            saveZtri("mQuickEnabled", checked);
                            break;
                        // The id is the key of a row, not its place: 10 is the second row.
                        case 10:
                            PrefZone.mHomeQuick = checked;
                            PrefSet.setBoolean(15, context, "mHomeQuick", checked);
                            break;
                        case 2:
                            PrefZtri.quickFull = checked;
                            saveZtri("mQuickFull", checked);
                            break;
                        case 3:
                            PrefZtri.quickShowEmpty = checked;
                            saveZtri("mQuickShowEmpty", checked);
                            break;
                        case 4:
                            PrefZtri.useQuickSearch = checked;
                            saveZtri("mUseQuickSearch", checked);
                            // the browser rebuilds its search bar for this
                            setResultExtra("search", true);
                            break;
                        case 6:
                            PrefZtwo.quickAutoLoad = checked;
                            PrefSet.setBoolean(16, context, "mQuickAutoLoad", checked);
                            break;
                        case 7:
                            PrefZtwo.quickPageScroll = checked;
                            PrefSet.setBoolean(16, context, "mQuickPageScroll", checked);
                            break;
                        case 8:
                            PrefZtwo.quickUpButton = checked;
                            PrefSet.setBoolean(16, context, "mQuickUpButton", checked);
                            break;
                    }
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    public final void saveZtri(String key, boolean value) {
        PrefCore core = PrefZtri.getPrefCore(context, false);
        // Every switch change is saved at once.
        core.putBoolean(key, value);
        core.requestSave();
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.quick_access, R.string.quick_guide_1, 1, PrefZtri.quickEnabled, true));
        // Id 10 sits between 1 and 2 in the list; ids only need to be unique within the screen.
        list.add(new SettingListAdapter.SettingItem(10, R.string.home_quick, 0, 0, PrefZone.mHomeQuick, true));
        list.add(new SettingListAdapter.SettingItem(2, R.string.quick_full, 0, 0, PrefZtri.quickFull, true));
        list.add(new SettingListAdapter.SettingItem(3, R.string.quick_empty, 0, 0, PrefZtri.quickShowEmpty, true));
        list.add(new SettingListAdapter.SettingItem(4, R.string.quick_search, 0, 2, PrefZtri.useQuickSearch, true));
        list.add(new SettingListAdapter.SettingItem(5, false, 0));
        list.add(new SettingListAdapter.SettingItem(6, R.string.quick_auto, 0, 1, PrefZtwo.quickAutoLoad, true));
        list.add(new SettingListAdapter.SettingItem(7, R.string.page_scroll, 0, 0, PrefZtwo.quickPageScroll, true));
        list.add(new SettingListAdapter.SettingItem(8, R.string.up_button, 0, 2, PrefZtwo.quickUpButton, true));
        list.add(new SettingListAdapter.SettingItem(9, false, 0));
        return list;
    }
}
