/*
 * Builds the app information screen: a fixed list of rows for version, terms, privacy, licenses
 * and home page, plus a click listener that maps each row id to an action. getSettingItems assigns
 * the ids in sequence, and the switch in onCreate depends on those exact ids. Reordering or
 * inserting rows therefore means updating the case labels as well.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingInfo extends SettingActivity {

    /**
     * Id of the leading header row; the ids of the rows after it count up from DEFAULT_ID + 1.
     */
    public static final int DEFAULT_ID = 0;

    /**
     * 설정 항목 리스트를 만든다.
     *
     * @return 설정 항목 리스트
     */
    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        ArrayList<SettingListAdapter.SettingItem> settingItems = new ArrayList<>();
        // The header row uses id 0, which has no case in the listener's switch, so clicking it
        // does nothing.
        settingItems.add(new SettingListAdapter.SettingItem(0, true, 0));

        // Ids are taken with post-increment, so the rows below get 1 through 7 in order: version
        // 1, separator 2, terms 3, privacy 4, licenses 5, separator 6, home page 7.
        int curId = DEFAULT_ID + 1;

        // Version row with id 1; clicking it opens the app store listing.
        settingItems.add(new SettingListAdapter.SettingItem(curId++,
                com.mycompany.app.soulbrowser.R.string.app_ver, MainUtil.getAppVersion(context), 3));

        // Rows built with the false flag (ids 2 and 6) have no case in the switch, so clicks on
        // them do nothing.
        settingItems.add(new SettingListAdapter.SettingItem(curId++, false, 0));
        settingItems.add(new SettingListAdapter.SettingItem(curId++, com.mycompany.app.soulbrowser.R.string.notice_tos, 0, 0, 1));
        settingItems.add(new SettingListAdapter.SettingItem(curId++, com.mycompany.app.soulbrowser.R.string.notice_privacy, 0, 0, 0));
        settingItems.add(new SettingListAdapter.SettingItem(curId++, com.mycompany.app.soulbrowser.R.string.license, 0, 0, 2));
        settingItems.add(new SettingListAdapter.SettingItem(curId++, false, 0));

        // The home page row takes id 7, and curId has already become 8 when it is passed as the
        // next argument.
        a_2.z(settingItems, new SettingListAdapter.SettingItem(curId++, com.mycompany.app.soulbrowser.R.string.home_page, 0, 0, 3), curId,
                false, 0);

        return settingItems;
    }

    /**
     * 액티비티 생성 시 호출된다. 설정 목록을 구성한다.
     *
     * @param savedInstanceState {@link #onCreate(Bundle)}
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(com.mycompany.app.soulbrowser.R.layout.setting_list, com.mycompany.app.soulbrowser.R.string.info);
        appState = MainApp.sAppState;

        List<SettingListAdapter.SettingItem> settingItems = getSettingItems();
        SettingListAdapter.SettingListener settingListener = new SettingListAdapter.SettingListener() {
            @Override
            public final void onClick(SettingListAdapter.ViewHolder view, int id, boolean isChecked, int value) {
                // Case labels must match the ids assigned in getSettingItems; any other id falls
                // through with no action.
                switch (id) {
                    case 1:
                        MainUtil.openAppStore(SettingInfo.this, "com.mycompany.app.soulbrowser");
                        break;
                    case 3:
                        // Terms and privacy start the same legal view with EXTRA_WEB set; only
                        // EXTRA_TOS tells it which document to show.
                        Intent tosIntent = new Intent(context, SettingInfoLegalView.class);
                        tosIntent.putExtra("EXTRA_WEB", true);
                        tosIntent.putExtra("EXTRA_TOS", true);
                        startActivity(tosIntent);
                        break;
                    case 4:
                        Intent privacyIntent = new Intent(context, SettingInfoLegalView.class);
                        privacyIntent.putExtra("EXTRA_WEB", true);
                        privacyIntent.putExtra("EXTRA_TOS", false);
                        startActivity(privacyIntent);
                        break;
                    case 5:
                        Intent licenseIntent = new Intent(context, SettingInfoLicenseList.class);
                        startActivity(licenseIntent);
                        break;
                    case 7:
                        Intent intent = MainUtil.getMainIntent(context);
                        intent.putExtra("EXTRA_PATH", "https://app-homepage.example");
                        // With CLEAR_TOP, an existing main activity in the task is reused and the
                        // activities above it are removed, instead of stacking another copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                }
            }
        };

        // The cast holds because getSettingItems returns an ArrayList; an override that returned
        // another List type would throw ClassCastException here.
        SettingListAdapter adapter = listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) settingItems, false,
                layoutManager, settingListener);
        listView.setAdapter(adapter);
        // Called only after the adapter has been attached to listView.
        finishListSetup();
    }
}
