/*
 * Lists open-source licenses from a string-array resource and, when a row is clicked, opens either
 * that license's site or its text. getSettingItems fills licenseNames and builds one row per name
 * between a header and a footer. The click listener loads licenseSites or licenseInfos on first
 * use and indexes them by the clicked row id. onDestroy clears all three cached arrays.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingInfoLicenseList extends SettingActivity {

    /**
     * Filled by getSettingItems; the other two arrays are loaded lazily by the click listener.
     */
    public String[] licenseNames;
    public String[] licenseSites;
    public String[] licenseInfos;

    /**
     * 설정 항목 리스트를 만든다.
     *
     * @return 설정 항목 리스트
     */
    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        ArrayList<SettingListAdapter.SettingItem> settingItems = new ArrayList<>();
        settingItems.add(new SettingListAdapter.SettingItem(0, true, 0));

        licenseNames = getResources().getStringArray(com.mycompany.app.soulbrowser.R.array.license_name);

        int length = 0;
        // With no names, length stays 0, so only the header and a footer with id 1 are produced.
        if (licenseNames != null && licenseNames.length != 0) {
            length = licenseNames.length;
            // Row ids are index + 1, so they never collide with the header's id 0; with three
            // names the rows get ids 1, 2 and 3.
            for (int index = 0; index < length; index++) {
                String licenseName = licenseNames[index];
                // The last argument marks the first row 1, the last row 2 and all others 0; with a
                // single name the first branch wins, so that row gets 1.
                if (index == 0) {
                    settingItems.add(new SettingListAdapter.SettingItem(index + 1, licenseName, 1));
                } else if (index == length - 1) {
                    settingItems.add(new SettingListAdapter.SettingItem(index + 1, licenseName, 2));
                } else {
                    settingItems.add(new SettingListAdapter.SettingItem(index + 1, licenseName, 0));
                }
            }
        }

        // The footer id follows the last license row, for example 4 when there are three names.
        settingItems.add(new SettingListAdapter.SettingItem(length + 1, false, 0));
        return settingItems;
    }

    /**
     * 액티비티 생성 시 호출된다. 라이선스 목록을 구성한다.
     *
     * @param savedInstanceState {@link #onCreate(Bundle)}
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(com.mycompany.app.soulbrowser.R.layout.setting_list, com.mycompany.app.soulbrowser.R.string.license);

        List<SettingListAdapter.SettingItem> settingItems = getSettingItems();
        SettingListAdapter.SettingListener settingListener = new SettingListAdapter.SettingListener() {
            @Override
            public final void onClick(SettingListAdapter.ViewHolder view, int id, boolean isChecked, int value) {
                // Negative ids are ignored.
                if (id < 0) {
                    return;
                }
                // isChecked selects the action: true opens the license's site in the main
                // activity, false opens its text in the license view.
                if (isChecked) {
                    // Loaded once and kept in the field; an empty result is loaded again on the
                    // next click.
                    if (licenseSites == null || licenseSites.length == 0) {
                        licenseSites = getResources().getStringArray(com.mycompany.app.soulbrowser.R.array.license_site);
                    }
                    // The id is used directly as an array index; the bounds check skips ids past
                    // the end of the array instead of throwing.
                    if (licenseSites != null && id < licenseSites.length) {
                        Intent intent = MainUtil.getMainIntent(context);
                        intent.putExtra("EXTRA_PATH", licenseSites[id]);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    if (licenseInfos == null || licenseInfos.length == 0) {
                        licenseInfos = getResources().getStringArray(com.mycompany.app.soulbrowser.R.array.license_info);
                    }
                    if (licenseInfos != null && id < licenseInfos.length) {
                        Intent licenseIntent = new Intent(context, SettingInfoLicenseView.class);
                        licenseIntent.putExtra("EXTRA_PATH", licenseInfos[id]);
                        startActivity(licenseIntent);
                    }
                }
            }
        };

        // The cast relies on getSettingItems returning an ArrayList.
        SettingListAdapter adapter = listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) settingItems, false,
                layoutManager, settingListener);
        listView.setAdapter(adapter);
    }

    /**
     * 사용한 리소스 배열을 해제한다.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        licenseNames = null;
        licenseSites = null;
        licenseInfos = null;
    }
}
