package com.mycompany.app.setting;

import android.os.Bundle;

import com.mycompany.app.dialog.DialogSetAddr;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings to customize the browser screen: the address bar and its icons (DialogSetAddr), the
 * search bar over the page and the cast icon.
 */
public class SettingCustom extends SettingActivity {
    public DialogSetAddr addrDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.custom);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    switch (id) {
                        case 1:
                            if (addrDialog == null) {
                                addrDialog = new DialogSetAddr(this);
                                addrDialog.setOnDismissListener(d -> addrDialog = null);
                                addrDialog.show();
                            }
                            break;
                        case 2:
                            PrefZtri.useSearchView = checked;
                            PrefCore core = PrefZtri.getPrefCore(context, false);
                            core.putBoolean("mUseSearchView", checked);
                            core.requestSave();
                            // the browser rebuilds its search bar for this
                            setResultExtra("search", true);
                            break;
                        case 3:
                            PrefMain.useCast = checked;
                            PrefSet.setBoolean(5, context, "mUseCast", checked);
                            break;
                    }
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing() && addrDialog != null) {
            addrDialog.dismiss();
            addrDialog = null;
        }
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.address_bar, 0, 0, 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.quick_search, 0, 0, PrefZtri.useSearchView, true));
        list.add(new SettingListAdapter.SettingItem(3, R.string.tv_cast, 0, 2, PrefMain.useCast, true));
        list.add(new SettingListAdapter.SettingItem(4, false, 0));
        return list;
    }
}
