package com.mycompany.app.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.mycompany.app.dialog.DialogListGdrive;
import com.mycompany.app.gdrive.GdriveManager;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Backs up the settings (the files of the Pref classes) into the app's backup folder or to Google
 * Drive (one zipped ".dat" file), restores them from there, or resets every setting to its
 * default. After a restore or reset the settings are loaded again and the open screens rebuild
 * themselves.
 */
public class SettingBackup extends SettingActivity {
    public static final int[] PREF_INDEXES = {0, 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    // the Drive folder backups go to
    public static final String DRIVE_DIR = "/SoulBrowser";

    public AlertDialog resetDialog;
    public GdriveManager gdriveManager;
    public DialogListGdrive gdriveDialog;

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
                        case 6:
                            saveToDrive();
                            break;
                        case 7:
                            loadFromDrive();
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

    @Override
    public void onDestroy() {
        if (gdriveDialog != null) {
            gdriveDialog.dismiss();
            gdriveDialog = null;
        }
        if (gdriveManager != null) {
            gdriveManager.release();
            gdriveManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (gdriveManager != null && gdriveManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.handleActivityResult(requestCode, resultCode, data);
    }

    public final GdriveManager getDriveManager() {
        if (gdriveManager == null) {
            gdriveManager = new GdriveManager(this);
        }
        return gdriveManager;
    }

    /**
     * Zips the settings files into one ".dat" file and uploads it to the Drive folder.
     */
    public final void saveToDrive() {
        saveAll();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(getCacheDir(), "soul_backup_" + stamp + ".dat");
        GdriveManager manager = getDriveManager();
        manager.connect(connected -> {
            if (!connected) {
                runOnUiThread(() -> MainUtil.showToast(context, R.string.save_fail));
                return;
            }
            new Thread(() -> {
                boolean done = zipDir(getPrefDir(), file) && manager.uploadFile(DRIVE_DIR, file) != null;
                file.delete();
                runOnUiThread(() -> MainUtil.showToast(context, done ? R.string.save_success : R.string.save_fail));
            }).start();
        });
    }

    /**
     * Lists the Drive backups; the picked file replaces the settings files.
     */
    public final void loadFromDrive() {
        if (gdriveDialog != null) {
            return;
        }
        GdriveManager manager = getDriveManager();
        manager.connect(connected -> runOnUiThread(() -> {
            if (!connected) {
                MainUtil.showToast(context, R.string.fail);
                return;
            }
            if (gdriveDialog != null || isFinishing()) {
                return;
            }
            gdriveDialog = new DialogListGdrive(this, manager, path -> new Thread(() -> {
                File file = new File(getCacheDir(), "soul_restore.dat");
                boolean done = manager.downloadFile(path, file) && unzipDir(file, getPrefDir());
                file.delete();
                runOnUiThread(() -> {
                    if (done) {
                        reloadAll(false);
                    }
                    MainUtil.showToast(context, done ? R.string.success : R.string.fail);
                });
            }).start());
            gdriveDialog.setOnDismissListener(d -> gdriveDialog = null);
            gdriveDialog.show();
        }));
    }

    public static boolean zipDir(File from, File zip) {
        File[] files = from.listFiles();
        if (files == null) {
            return false;
        }
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // files of the zip go flat into the folder (paths inside are dropped)
    public static boolean unzipDir(File zip, File to) {
        if (!to.exists() && !to.mkdirs()) {
            return false;
        }
        byte[] buffer = new byte[8192];
        boolean found = false;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                String name = new File(entry.getName()).getName();
                try (OutputStream out = new FileOutputStream(new File(to, name))) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                found = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return found;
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
        list.add(new SettingListAdapter.SettingItem(6, R.string.backup_drive_save, 0, 0, 1));
        list.add(new SettingListAdapter.SettingItem(7, R.string.backup_drive_load, 0, 0, 2));
        list.add(new SettingListAdapter.SettingItem(8, false, 0));
        list.add(new SettingListAdapter.SettingItem(4, R.string.reset, 0, R.string.reset_confirm, 3));
        list.add(new SettingListAdapter.SettingItem(5, false, 0));
        return list;
    }
}
