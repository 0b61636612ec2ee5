package com.mycompany.app.setting;

import android.app.AlertDialog;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowser.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Backs up the settings (the files of the Pref classes) into the app's backup folder, restores
 * them from there, or resets every setting to its default. After a restore or reset the settings
 * are loaded again and the open screens rebuild themselves.
 */
public class SettingBackup extends SettingActivity {
    public static final int[] PREF_INDEXES = {0, 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    public AlertDialog resetDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.backup);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    switch (id) {
                        case 1:
                            saveAll();
                            MainUtil.showToast(context, copyDir(getPrefDir(), getBackupDir()) ? R.string.save_success : R.string.save_fail);
                            break;
                        case 2:
                            File backup = getBackupDir();
                            String[] names = backup.list();
                            if (names == null || names.length == 0) {
                                MainUtil.showToast(context, R.string.empty);
                                return;
                            }
                            if (copyDir(backup, getPrefDir())) {
                                reloadAll(false);
                                MainUtil.showToast(context, R.string.success);
                            } else {
                                MainUtil.showToast(context, R.string.fail);
                            }
                            break;
                        case 4:
                            if (resetDialog != null) {
                                return;
                            }
                            resetDialog = new AlertDialog.Builder(this)
                                    .setMessage(R.string.reset_confirm)
                                    .setPositiveButton(R.string.ok, (d, which) -> reloadAll(true))
                                    .setNegativeButton(R.string.cancel, null)
                                    .create();
                            resetDialog.setOnDismissListener(d -> resetDialog = null);
                            resetDialog.show();
                            break;
                    }
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing() && resetDialog != null) {
            resetDialog.dismiss();
            resetDialog = null;
        }
    }

    public final File getPrefDir() {
        return new File(MainUtil.getDirPath(context, ".pref"));
    }

    public final File getBackupDir() {
        File base = getExternalFilesDir(null);
        return new File(base != null ? base : getFilesDir(), "backup");
    }

    /**
     * Every settings file, each with its values in memory.
     */
    public final List<PrefCore> getCores() {
        List<PrefCore> cores = new ArrayList<>();
        for (int index : PREF_INDEXES) {
            PrefCore core = PrefSet.getCore(index, context);
            if (core != null) {
                cores.add(core);
            }
        }
        cores.add(PrefZtri.getPrefCore(context, false));
        cores.add(PrefFloat.getInstance(context, false));
        return cores;
    }

    public final void saveAll() {
        for (PrefCore core : getCores()) {
            core.save();
        }
    }

    /**
     * Reads every settings file again (reset: empties them first), loads the Pref fields and lets
     * the screens rebuild.
     */
    public final void reloadAll(boolean reset) {
        for (PrefCore core : getCores()) {
            if (reset) {
                synchronized (core.dataLock) {
                    core.json = new JsonObject();
                }
                core.save();
            } else {
                core.loadFile();
            }
        }
        MainApp.resLoaded = false;
        MainApp.loadResources(context, getResources());
        MainApp.sAppState++;
        recreate();
    }

    public static boolean copyDir(File from, File to) {
        File[] files = from.listFiles();
        if (files == null || (!to.exists() && !to.mkdirs())) {
            return false;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(new File(to, file.getName()))) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.backup_save, 0, 0, 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.backup_load, 0, 0, 2));
        list.add(new SettingListAdapter.SettingItem(3, false, 0));
        list.add(new SettingListAdapter.SettingItem(4, R.string.reset, 0, R.string.reset_confirm, 3));
        list.add(new SettingListAdapter.SettingItem(5, false, 0));
        return list;
    }
}
