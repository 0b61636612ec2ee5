package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.dialog.DialogSetTts;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.list.MainListAgent;
import com.mycompany.app.main.list.MainListSearch;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Advanced settings: reading pages aloud, the user agent, search suggestions and completion,
 * certificate errors, web debugging, the exit question, smooth scrolling and the notice at the
 * last page (row 14, which notices open with EXTRA_INDEX).
 */
public class SettingAdvanced extends SettingActivity {
    public DialogSetTts ttsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.advanced);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    switch (id) {
                        case 1:
                            PrefTts.useTts = checked;
                            PrefSet.setBoolean(12, context, "mUseTts", checked);
                            break;
                        case 2:
                            if (ttsDialog == null) {
                                ttsDialog = new DialogSetTts(this);
                                ttsDialog.setOnDismissListener(d -> ttsDialog = null);
                                ttsDialog.show();
                            }
                            break;
                        case 3:
                            PrefTts.mTtsFloat = checked;
                            PrefSet.setBoolean(12, context, "mTtsFloat", checked);
                            break;
                        case 5:
                            startActivity(new Intent(this, MainListAgent.class));
                            break;
                        case 16:
                            startActivity(new Intent(this, MainListSearch.class));
                            break;
                        case 6:
                            PrefZtwo.searchSuggest = checked;
                            PrefSet.setBoolean(16, context, "mSearchSuggest", checked);
                            break;
                        case 7:
                            PrefZtwo.autoComplete = checked;
                            PrefSet.setBoolean(16, context, "mAutoComplete", checked);
                            break;
                        case 9:
                            PrefPdf.blockSsl = checked;
                            PrefSet.setBoolean(7, context, "mBlockSsl", checked);
                            break;
                        case 10:
                            PrefPdf.webDebug = checked;
                            PrefSet.setBoolean(7, context, "mWebDebug", checked);
                            break;
                        case 11:
                            PrefMain.confirmExit = checked;
                            PrefSet.setBoolean(5, context, "mConfirmExit", checked);
                            break;
                        case 13:
                            PrefZtwo.smoothScroll = checked;
                            PrefSet.setBoolean(16, context, "mSmoothScroll", checked);
                            break;
                        case 14:
                            PrefMain.lastPageNoti = checked;
                            PrefSet.setBoolean(5, context, "mLastPageNoti", checked);
                            break;
                    }
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing() && ttsDialog != null) {
            ttsDialog.dismiss();
            ttsDialog = null;
        }
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.tts_on, R.string.tts_info_1, 1, PrefTts.useTts, true));
        list.add(new SettingListAdapter.SettingItem(2, R.string.tts_mode, 0, 0, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.tts_float, 0, 2, PrefTts.mTtsFloat, true));
        list.add(new SettingListAdapter.SettingItem(4, false, 0));
        list.add(new SettingListAdapter.SettingItem(5, R.string.user_agent, 0, 0, 1));
        list.add(new SettingListAdapter.SettingItem(16, R.string.search_engine, 0, 0, 0));
        list.add(new SettingListAdapter.SettingItem(6, R.string.search_suggest, 0, 0, PrefZtwo.searchSuggest, true));
        list.add(new SettingListAdapter.SettingItem(7, R.string.auto_complete, 0, 2, PrefZtwo.autoComplete, true));
        list.add(new SettingListAdapter.SettingItem(8, false, 0));
        list.add(new SettingListAdapter.SettingItem(9, R.string.block_ssl, 0, 1, PrefPdf.blockSsl, true));
        list.add(new SettingListAdapter.SettingItem(10, R.string.web_debug, 0, 0, PrefPdf.webDebug, true));
        list.add(new SettingListAdapter.SettingItem(11, R.string.confirm_exit, 0, 2, PrefMain.confirmExit, true));
        list.add(new SettingListAdapter.SettingItem(12, false, 0));
        list.add(new SettingListAdapter.SettingItem(13, R.string.smooth_scroll, 0, 1, PrefZtwo.smoothScroll, true));
        list.add(new SettingListAdapter.SettingItem(14, R.string.last_page_noti, 0, 2, PrefMain.lastPageNoti, true));
        list.add(new SettingListAdapter.SettingItem(15, false, 0));
        return list;
    }
}
