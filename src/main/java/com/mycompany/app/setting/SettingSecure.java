package com.mycompany.app.setting;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.dialog.DialogSetLock;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Security settings: the app lock (the screen lock of the device), what it locks, the secret mode
 * lock, saved passwords and screenshots. Opened with EXTRA_LOCK (MainUtil.getLockIntent) this
 * screen only asks for the device's screen lock and answers RESULT_OK when it was passed.
 */
public class SettingSecure extends SettingActivity {
    public static final int[] LOCK_LABELS = {R.string.not_used, R.string.lock_device};
    public static final int REQUEST_LOCK = 7;

    public DialogSetLock lockDialog;
    public boolean lockMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("EXTRA_LOCK")) {
            lockMode = true;
            startForResult(REQUEST_LOCK, null);
            checkLock();
            return;
        }
        initMainScreen(R.layout.setting_list, R.string.security);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    switch (id) {
                        case 1:
                            showPopup(holder, SettingMenu.toLabels(LOCK_LABELS), null, getLock(), type -> {
                                PrefSecret.lockType = type;
                                PrefSet.setInt(context, 9, type, "mLockType");
                                listAdapter.setValueResource(1, LOCK_LABELS[type]);
                            });
                            break;
                        case 2:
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
                            PrefSecret.screenSecure = checked ? 1 : 0;
                            PrefSet.setInt(context, 9, PrefSecret.screenSecure, "mScreenSecure");
                            break;
                        case 7:
                            PrefSecret.savePass = checked;
                            PrefSet.setBoolean(9, context, "mSavePass", checked);
                            break;
                        case 9: {
                            PrefZtri.autoLogin = checked;
                            PrefCore core = PrefZtri.getPrefCore(context, false);
                            core.putBoolean("mAutoLogin", checked);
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

    public static int getLock() {
        return PrefSecret.lockType == 0 ? 0 : 1;
    }

    /**
     * Asks for the screen lock of the device; without one the lock counts as passed.
     */
    public final void checkLock() {
        KeyguardManager manager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        Intent intent = null;
        if (manager != null && manager.isDeviceSecure()) {
            intent = manager.createConfirmDeviceCredentialIntent(getString(R.string.security), null);
        }
        if (intent == null) {
            finishLock(true);
            return;
        }
        startForResult(REQUEST_LOCK, intent);
    }

    public final void finishLock(boolean passed) {
        Intent data = new Intent();
        data.putExtra("EXTRA_TYPE", getIntent().getIntExtra("EXTRA_TYPE", 0));
        data.putExtra("EXTRA_PASS", getIntent().getIntExtra("EXTRA_PASS", 0));
        setResult(passed ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        if (lockMode && requestCode == REQUEST_LOCK) {
            finishLock(resultCode == RESULT_OK);
        }
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.lock_title, LOCK_LABELS[getLock()], 0, 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.lock_items, 0, 0, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.lock_secret, 0, 0, PrefSecret.lockSecret, true));
        list.add(new SettingListAdapter.SettingItem(4, R.string.pass_lock, 0, 2, PrefSecret.passLock, true));
        list.add(new SettingListAdapter.SettingItem(5, false, 0));
        list.add(new SettingListAdapter.SettingItem(6, R.string.screen_secure, 0, 1, PrefSecret.screenSecure != 0, true));
        list.add(new SettingListAdapter.SettingItem(7, R.string.save_pass, 0, 0, PrefSecret.savePass, true));
        list.add(new SettingListAdapter.SettingItem(9, R.string.auto_login, 0, 2, PrefZtri.autoLogin, true));
        list.add(new SettingListAdapter.SettingItem(8, false, 0));
        return list;
    }
}
