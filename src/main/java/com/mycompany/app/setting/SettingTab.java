package com.mycompany.app.setting;

import android.content.Context;
import android.os.Bundle;

import com.mycompany.app.dialog.DialogSeekSimple;
import com.mycompany.app.dialog.DialogSetOpen;
import com.mycompany.app.dialog.DialogSetTabDetail;
import com.mycompany.app.dialog.DialogSetTabPos;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the tabs: where the tab bar sits, what opens in a new tab, the look of the tabs,
 * the open limit, looping, undoing a close and keeping the tabs after exit.
 */
public class SettingTab extends SettingActivity {
    public MyDialogBottom dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.tab_item);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    Context ctx = context;
                    switch (id) {
                        case 1:
                            if (dialog == null) {
                                openDialog(new DialogSetTabPos(this, () -> listAdapter.setItems(getSettingItems())));
                            }
                            break;
                        case 2:
                            if (dialog == null) {
                                openDialog(new DialogSetOpen(this));
                            }
                            break;
                        case 3:
                            if (dialog == null) {
                                openDialog(new DialogSetTabDetail(this));
                            }
                            break;
                        case 5:
                            if (dialog == null) {
                                openDialog(new DialogSeekSimple(this, 2, PrefZtwo.tabLimit, limit -> {
                                    if (PrefZtwo.tabLimit != limit) {
                                        PrefZtwo.tabLimit = limit;
                                        PrefSet.setInt(ctx, 16, limit, "mTabLimit");
                                        listAdapter.setValueText(5, String.valueOf(limit));
                                    }
                                }));
                            }
                            break;
                        case 6:
                            PrefZtwo.tabLoop = checked;
                            PrefSet.setBoolean(16, ctx, "mTabLoop", checked);
                            break;
                        case 7:
                            PrefWeb.mTabUndo = checked;
                            PrefSet.setBoolean(14, ctx, "mTabUndo", checked);
                            break;
                        case 8:
                            PrefZtwo.mSaveTabs = checked;
                            PrefSet.setBoolean(16, ctx, "mSaveTabs", checked);
                            break;
                        case 10:
                            PrefZone.mTabMain = checked;
                            PrefSet.setBoolean(15, ctx, "mTabMain", checked);
                            break;
                    }
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            dismissDialog();
        }
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.tab_list, 0, 0, 1));
        list.add(new SettingListAdapter.SettingItem(10, R.string.tab_main, 0, 0, PrefZone.mTabMain, true));
        list.add(new SettingListAdapter.SettingItem(2, R.string.new_url, 0, 0, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.tab_image, 0, 0, 2));
        list.add(new SettingListAdapter.SettingItem(4, false, 0));
        list.add(new SettingListAdapter.SettingItem(5, R.string.open_limit, String.valueOf(PrefZtwo.tabLimit), 0, 1));
        list.add(new SettingListAdapter.SettingItem(6, R.string.tab_loop, 0, 0, PrefZtwo.tabLoop, true));
        list.add(new SettingListAdapter.SettingItem(7, R.string.undelete, 0, 0, PrefWeb.mTabUndo, true));
        list.add(new SettingListAdapter.SettingItem(8, R.string.save_tabs, 0, 2, PrefZtwo.mSaveTabs, true));
        list.add(new SettingListAdapter.SettingItem(9, false, 0));
        return list;
    }

    public final void openDialog(MyDialogBottom newDialog) {
        dialog = newDialog;
        dialog.setOnDismissListener(d -> dismissDialog());
        dialog.show();
    }

    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
