package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.dialog.DialogSetLock;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Security settings: the app lock (pattern, PIN, password or fingerprint, set on the lock screen
 * MainLock), what it locks, the secret mode lock, saved passwords and screenshots.
 */
public class SettingSecure extends SettingActivity {
    /**
     * Both codes are matched in handleActivityResult.
     */
    public static final int REQUEST_LOCK = 7;
    public static final int REQUEST_PASS = 8;

    public DialogSetLock lockDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.security);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    switch (id) {
                        case 1:
                            // the popup lists the types in the order of lockTypeValues
                            Object[] labels = new Object[MainConst.lockTypeValues.length];
                            for (int i = 0; i < labels.length; i++) {
                                // Labels are looked up by the type value, so lockTypeLabels needs
                                // an entry for every value in lockTypeValues.
                                labels[i] = MainConst.lockTypeLabels[MainConst.lockTypeValues[i]];
                            }
                            showPopup(holder, labels, MainConst.lockTypeValues, PrefSecret.lockType, type -> {
                                // A new lock is not stored here: the lock screen sets it with
                                // EXTRA_SET, and the row label changes only once it returns OK.
                                if (type != 0) {
                                    Intent intent = MainUtil.getLockIntent(context, type);
                                    intent.putExtra("EXTRA_SET", true);
                                    startForResult(REQUEST_LOCK, intent);
                                    return;
                                }
                                // Choosing no lock clears the code and turns the lock off, both in
                                // memory and in the store.
                                PrefSecret.lockType = 0;
                                PrefSecret.lockCode = null;
                                PrefSecret.mLockOn = false;
                                PrefCore core = PrefSecret.getPrefCore(context, false);
                                core.putInt(0, "mLockType");
                                core.putString("mLockCode", null);
                                core.putBoolean("mLockOn", false);
                                // One save for the three keys, so they are written together.
                                core.requestSave();
                                listAdapter.setValueResource(1, MainConst.lockTypeLabels[0]);
                            });
                            break;
                        case 2:
                            // Only one lock dialog at a time; its dismiss listener clears the
                            // field.
                            if (lockDialog == null) {
                                lockDialog = new DialogSetLock(this);
                                lockDialog.setOnDismissListener(d -> lockDialog = null);
                                lockDialog.show();
                            }
                            break;
                        case 3:
                            PrefSecret.lockSecret = checked;
                            PrefSet.setBoolean(9, context, "mLockSecret", checked);
                            break;
                        case 4:
                            PrefSecret.passLock = checked;
                            PrefSet.setBoolean(9, context, "mPassLock", checked);
                            break;
                        case 6:
                            // Stored as an int, 1 or 0, though the row is a switch;
                            // getSettingItems reads any nonzero value as on.
                            PrefSecret.screenSecure = checked ? 1 : 0;
                            PrefSet.setInt(context, 9, PrefSecret.screenSecure, "mScreenSecure");
                            break;
                        case 7:
                            PrefSecret.savePass = checked;
                            PrefSet.setBoolean(9, context, "mSavePass", checked);
                            break;
                        case 10:
                            // behind the app lock when "Lock saved passwords" is on, as the
                            // browser's login fill
                            if (PrefSecret.passLock && PrefSecret.lockType != 0) {
                                Intent intent = MainUtil.getLockIntent(context, PrefSecret.lockType);
                                intent.putExtra("EXTRA_PASS", 1);
                                intent.putExtra("EXTRA_TYPE", 2);
                                startForResult(REQUEST_PASS, intent);
                            } else {
                                // Without a lock, or with the pass lock off, the list opens
                                // directly.
                                startActivity(new Intent(context, SettingPass.class));
                            }
                            break;
                        // Braces keep each local core within its own case.
                        case 9: {
                            PrefZtri.autoLogin = checked;
                            PrefCore core = PrefZtri.getPrefCore(context, false);
                            core.putBoolean("mAutoLogin", checked);
                            core.requestSave();
                            break;
                        }
                        case 11: {
                            PrefZtri.passButton = checked;
                            PrefCore core = PrefZtri.getPrefCore(context, false);
                            core.putBoolean("mPassButton", checked);
                            core.requestSave();
                            break;
                        }
                    }
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing() && lockDialog != null) {
            lockDialog.dismiss();
            lockDialog = null;
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // the lock screen stored the lock it set
        if (requestCode == REQUEST_LOCK && resultCode == RESULT_OK && listAdapter != null) {
            listAdapter.setValueResource(1, MainConst.lockTypeLabels[PrefSecret.lockType]);
        }
        // The password list opens only after a successful unlock; a cancelled lock screen opens
        // nothing.
        if (requestCode == REQUEST_PASS && resultCode == RESULT_OK) {
            startActivity(new Intent(context, SettingPass.class));
        }
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        // lockTypeLabels is indexed by the stored lock type, so every stored type needs a label.
        list.add(new SettingListAdapter.SettingItem(1, R.string.lock_title, MainConst.lockTypeLabels[PrefSecret.lockType], 0, 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.lock_items, 0, 0, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.lock_secret, 0, 0, PrefSecret.lockSecret, true));
        list.add(new SettingListAdapter.SettingItem(4, R.string.pass_lock, 0, 2, PrefSecret.passLock, true));
        list.add(new SettingListAdapter.SettingItem(5, false, 0));
        list.add(new SettingListAdapter.SettingItem(6, R.string.screen_secure, 0, 1, PrefSecret.screenSecure != 0, true));
        list.add(new SettingListAdapter.SettingItem(7, R.string.save_pass, 0, 0, PrefSecret.savePass, true));
        // Ids are keys, not positions: 10 and 9 come before 11, and 8 is the footer.
        list.add(new SettingListAdapter.SettingItem(10, R.string.saved_pass, 0, 0, 0));
        list.add(new SettingListAdapter.SettingItem(9, R.string.auto_login, 0, 0, PrefZtri.autoLogin, true));
        list.add(new SettingListAdapter.SettingItem(11, R.string.pass_button, 0, 2, PrefZtri.passButton, true));
        list.add(new SettingListAdapter.SettingItem(8, false, 0));
        return list;
    }
}
