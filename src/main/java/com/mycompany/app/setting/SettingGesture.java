package com.mycompany.app.setting;

import android.os.Bundle;

import com.mycompany.app.dialog.DialogSeekSimple;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the gestures of the browser: gestures on or off (PrefAlbum.useGesture holds the off
 * state, as in DialogSetGesture), swipe sensitivity, swiping back and forward or between tabs,
 * pull to refresh, and the sites where gestures are blocked.
 */
public class SettingGesture extends SettingActivity {
    public DialogSeekSimple senseDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.gesture);
        appState = MainApp.sAppState;
        String path = getIntent().getStringExtra("EXTRA_PATH");

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    switch (id) {
                        case 1:
                            // The switch shows gestures as on, but PrefAlbum.useGesture and the
                            // saved "mUseGesture" hold the off state, so both take !checked.
                            PrefAlbum.useGesture = !checked;
                            PrefSet.setBoolean(0, context, "mUseGesture", !checked);
                            break;
                        case 2:
                            // Only one sensitivity dialog can be open at a time; another tap on
                            // the row while it is open does nothing.
                            if (senseDialog != null) {
                                return;
                            }
                            senseDialog = new DialogSeekSimple(this, 0, getSense(), sense -> {
                                // A value is saved and shown only when it differs from the current
                                // one.
                                if (PrefZtwo.senseDefault != sense) {
                                    PrefZtwo.senseDefault = sense;
                                    PrefSet.setInt(context, 16, sense, "mSenseDefault");
                                    if (listAdapter != null) {
                                        // The row shows the value as a percent, e.g. 120 shows
                                        // "120%".
                                        listAdapter.setValueText(2, sense + "%");
                                    }
                                }
                            });
                            // Clearing the field when the dialog closes lets the row open it
                            // again.
                            senseDialog.setOnDismissListener(d -> senseDialog = null);
                            senseDialog.show();
                            break;
                        case 3:
                            PrefZtwo.swipeNavi = checked;
                            PrefSet.setBoolean(16, context, "mSwipeNavi", checked);
                            break;
                        case 4:
                            PrefZtwo.swipeTab = checked;
                            PrefSet.setBoolean(16, context, "mSwipeTab", checked);
                            break;
                        case 5:
                            PrefZone.swipeRefresh = checked;
                            PrefSet.setBoolean(15, context, "mSwipeRefresh", checked);
                            break;
                        case 7:
                            // listDialog is set through setDialog, so only one block list dialog
                            // can be open at a time.
                            if (listDialog != null) {
                                return;
                            }
                            MainListView.ListViewConfig config = new MainListView.ListViewConfig();
                            config.listType = 25;
                            config.showAddButton = true;
                            config.titleResId = R.string.gesture_block_list;
                            DialogListBook book = new DialogListBook(this, config, path, null);
                            book.setOnDismissListener(d -> setDialog(null));
                            setDialog(book);
                            book.show();
                            break;
                    }
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dialogs stay open across a plain pause. They are dismissed only when the screen is
        // finishing, so they do not outlive it.
        if (isFinishing()) {
            if (senseDialog != null) {
                senseDialog.dismiss();
                senseDialog = null;
            }
            if (listDialog != null) {
                listDialog.dismiss();
                setDialog(null);
            }
        }
    }

    /**
     * Values outside 10..200 read as 100. For example, 0 gives 100 and 150 stays 150.
     */
    public static int getSense() {
        return PrefZtwo.senseDefault < 10 || PrefZtwo.senseDefault > 200 ? 100 : PrefZtwo.senseDefault;
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        // The fourth value is the corner style that SettingMain computes: 1 for the first row of a
        // group, 0 for a middle row, 2 for the last, 3 for a row alone.
        list.add(new SettingListAdapter.SettingItem(1, R.string.use_gesture, 0, 1, !PrefAlbum.useGesture, true));
        // The value comes from getSense, so an out-of-range stored value shows as 100%.
        list.add(new SettingListAdapter.SettingItem(2, R.string.swipe_sense, getSense() + "%", 0, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.swipe_navi, 0, 0, PrefZtwo.swipeNavi, true));
        list.add(new SettingListAdapter.SettingItem(4, R.string.tab_swipe, 0, 0, PrefZtwo.swipeTab, true));
        list.add(new SettingListAdapter.SettingItem(5, R.string.pull_refresh, 0, 2, PrefZone.swipeRefresh, true));
        list.add(new SettingListAdapter.SettingItem(6, false, 0));
        list.add(new SettingListAdapter.SettingItem(7, R.string.gesture_block_list, 0, 0, 3));
        list.add(new SettingListAdapter.SettingItem(8, false, 0));
        return list;
    }
}
