package com.mycompany.app.setting;

import android.os.Bundle;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the browser menu: its layout (PrefMain.MENU_TYPE), the items per line, and putting
 * the menu items back to the default.
 */
public class SettingMenu extends SettingActivity {
    public static final int[] TYPE_LABELS = {R.string.small_list, R.string.large_list, R.string.expand_mode,
            R.string.two_lines, R.string.three_lines};
    public static final Object[] LINE_LABELS = {"3", "4", "5", "6"};
    public static final int[] LINE_VALUES = {3, 4, 5, 6};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.menu_title);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    switch (id) {
                        case 1:
                            showPopup(holder, toLabels(TYPE_LABELS), null, PrefMain.MENU_TYPE, type -> {
                                PrefMain.MENU_TYPE = type;
                                PrefSet.setInt(context, 5, type, "mMenuType");
                                listAdapter.setValueResource(1, TYPE_LABELS[type]);
                            });
                            break;
                        case 2:
                            showPopup(holder, LINE_LABELS, LINE_VALUES, getLineCount(), count -> {
                                PrefMain.MENU_LINE_CNT = count;
                                PrefSet.setInt(context, 5, count, "mMenuLineCnt");
                                listAdapter.setValueText(2, String.valueOf(count));
                            });
                            break;
                        case 4:
                            // empty lists make the menu use its default items
                            PrefMain.menuTopList = "";
                            PrefMain.menuBotList = "";
                            PrefCore core = PrefMain.getPrefCore(context, false);
                            core.putString("mMenuTopList", "");
                            core.putString("mMenuBotList", "");
                            core.requestSave();
                            setResultExtra("EXTRA_STATUS", false);
                            break;
                    }
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    public static Object[] toLabels(int[] ids) {
        Object[] labels = new Object[ids.length];
        for (int i = 0; i < ids.length; i++) {
            labels[i] = ids[i];
        }
        return labels;
    }

    public static int getLineCount() {
        return PrefMain.MENU_LINE_CNT < 3 || PrefMain.MENU_LINE_CNT > 6 ? 5 : PrefMain.MENU_LINE_CNT;
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        int type = PrefMain.MENU_TYPE >= 0 && PrefMain.MENU_TYPE < TYPE_LABELS.length ? PrefMain.MENU_TYPE : 0;
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.menu_title, TYPE_LABELS[type], 0, 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.menu_line, String.valueOf(getLineCount()), 0, 2));
        list.add(new SettingListAdapter.SettingItem(3, false, 0));
        list.add(new SettingListAdapter.SettingItem(4, R.string.reset, 0, 0, 3));
        list.add(new SettingListAdapter.SettingItem(5, false, 0));
        return list;
    }
}
