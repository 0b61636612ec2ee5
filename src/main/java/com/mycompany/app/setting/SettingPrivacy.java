package com.mycompany.app.setting;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Privacy settings: clear browsing data now or on exit (DialogSetPrivacy), cookies and keeping
 * closed tabs. Deleted tabs are reported back with EXTRA_STATUS.
 */
public class SettingPrivacy extends SettingActivity {
    public DialogSetPrivacy privacyDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.privacy);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    switch (id) {
                        case 1:
                        case 2:
                            // Rows 1 and 2 share one dialog field, so only one of them can be
                            // open.
                            if (privacyDialog != null) {
                                return;
                            }
                            // row 2 only stores what to delete on exit
                            privacyDialog = new DialogSetPrivacy(this, id == 2, false, () -> setResultExtra("EXTRA_STATUS", true));
                            privacyDialog.setOnDismissListener(d -> privacyDialog = null);
                            privacyDialog.show();
                            break;
                        case 4:
                            PrefWeb.allowCookie = checked;
                            PrefSet.setBoolean(14, context, "mAllowCookie", checked);
                            // the open browser takes it at once, as the menu's DialogSetCookie does
                            try {
                                // CookieManager.getInstance can throw when no WebView is
                                // available; the preference is already saved by then.
                                CookieManager.getInstance().setAcceptCookie(checked);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 5:
                            PrefWeb.keepClosedTab = checked;
                            PrefSet.setBoolean(14, context, "mKeepClosedTab", checked);
                            break;
                        case 7:
                            // the sites that asked for camera, audio or location, each opening DialogSetPms
                            if (listDialog == null) {
                                MainListView.ListViewConfig config = new MainListView.ListViewConfig();
                                config.listType = 28;
                                config.titleResId = R.string.site_pms;
                                setDialog(new DialogListBook(this, config, null, null));
                                listDialog.setOnDismissListener(d -> setDialog(null));
                                listDialog.show();
                            }
                            break;
                    }
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog survives a plain pause and is closed only when the screen is finishing.
        if (isFinishing() && privacyDialog != null) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }
    }

    /**
     * What is cleared on exit (PrefWeb.exitClean bits 2 history, 4 cookies, 8 cache, 0x10 tabs,
     * 0x20 secret tabs) as "History, Cookie, ...", or null for nothing.
     */
    public static String getExitCleanText(Context context) {
        if (context == null) {
            return null;
        }
        // bits and names are parallel arrays; bit i adds names[i], so both must keep the same
        // order and length.
        int[] bits = {2, 4, 8, 0x10, 0x20};
        int[] names = {R.string.history, R.string.cookie, R.string.cache, R.string.normal_tab, R.string.secret_tab};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bits.length; i++) {
            // Each entry is a single bit, e.g. exitClean 0x0C gives the cookie and cache labels,
            // joined with ", ".
            if ((PrefWeb.exitClean & bits[i]) == bits[i]) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(context.getString(names[i]));
            }
        }
        // Null, not an empty string, when no bit is set.
        return text.length() == 0 ? null : text.toString();
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.clear_data, 0, 0, 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.clear_exit, 0, 0, 2));
        // Ids 3, 6 and 8 are dividers and have no case in the click handler.
        list.add(new SettingListAdapter.SettingItem(3, false, 0));
        list.add(new SettingListAdapter.SettingItem(4, R.string.cookie, 0, 1, PrefWeb.allowCookie, true));
        list.add(new SettingListAdapter.SettingItem(5, R.string.keep_closed, 0, 2, PrefWeb.keepClosedTab, true));
        list.add(new SettingListAdapter.SettingItem(6, false, 0));
        list.add(new SettingListAdapter.SettingItem(7, R.string.site_pms, 0, 0, 3));
        list.add(new SettingListAdapter.SettingItem(8, false, 0));
        return list;
    }
}
