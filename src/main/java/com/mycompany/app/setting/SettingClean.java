package com.mycompany.app.setting;

import android.os.Bundle;

import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogSeekFilter;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for cleaning pages: blocking ads and pop-ups, the ad filter lists, the user's own
 * filters, how often the filters update and the sites where ads are allowed. A change of the
 * filters is reported back with EXTRA_FILTER.
 */
public class SettingClean extends SettingActivity {
    public DialogSeekFilter seekDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.ads_block);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    switch (id) {
                        case 1:
                            PrefWeb.adsBlock = checked;
                            PrefSet.setBoolean(14, context, "mAdsBlock", checked);
                            setResultExtra("EXTRA_FILTER", true);
                            break;
                        case 2:
                            PrefWeb.mPopupBlock = checked ? 3 : 0; // 3 blocks every pop-up
                            PrefSet.setInt(context, 14, PrefWeb.mPopupBlock, "mPopupBlock");
                            break;
                        case 4:
                            openList(23, R.string.ads_filter);
                            break;
                        case 5:
                            openList(24, R.string.user_filter);
                            break;
                        case 6:
                            if (seekDialog != null) {
                                return;
                            }
                            seekDialog = new DialogSeekFilter(this);
                            seekDialog.setOnDismissListener(d -> {
                                seekDialog = null;
                                if (listAdapter != null) {
                                    listAdapter.setValueText(6, getDaysText());
                                }
                            });
                            seekDialog.show();
                            break;
                        case 7:
                            openList(19, R.string.except_list);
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
            if (seekDialog != null) {
                seekDialog.dismiss();
                seekDialog = null;
            }
            if (listDialog != null) {
                listDialog.dismiss();
                setDialog(null);
            }
        }
    }

    public final void openList(int type, int title) {
        if (listDialog != null) {
            return;
        }
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = type;
        config.showAddButton = true;
        config.titleResId = title;
        DialogListBook book = new DialogListBook(this, config, getIntent().getStringExtra("EXTRA_PATH"), null);
        book.setOnDismissListener(d -> {
            setDialog(null);
            // the lists may have changed what the filters block
            setResultExtra("EXTRA_FILTER", true);
        });
        setDialog(book);
        book.show();
    }

    public final String getDaysText() {
        int days = PrefPdf.filterDays < 1 ? 7 : PrefPdf.filterDays;
        return days + " " + getString(R.string.day_unit);
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.ads_block, 0, 1, PrefWeb.adsBlock, true));
        list.add(new SettingListAdapter.SettingItem(2, R.string.popup_block, 0, 2, PrefWeb.mPopupBlock != 0, true));
        list.add(new SettingListAdapter.SettingItem(3, false, 0));
        list.add(new SettingListAdapter.SettingItem(4, R.string.ads_filter, 0, 0, 1));
        list.add(new SettingListAdapter.SettingItem(5, R.string.user_filter, 0, R.string.filter_user_1, 0));
        list.add(new SettingListAdapter.SettingItem(6, R.string.update_time, getDaysText(), 0, 0));
        list.add(new SettingListAdapter.SettingItem(7, R.string.except_list, 0, 0, 2));
        list.add(new SettingListAdapter.SettingItem(8, false, 0));
        return list;
    }
}
