package com.mycompany.app.pref;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

/**
 * Folders the app saves to (file paths or content URIs), in the "PrefPath" file (PrefSet
 * index 6).
 */
public class PrefPath extends PrefCore {
    public static String albumPath;
    public static String audioPath;
    public static String castPath;
    public static String mCmpPath;
    public static String downPath;
    public static String filterPath;
    public static String folderPath;
    public static String lastPath;
    public static int lastSdk;
    public static String listPath;
    public static String pdfPath;
    public static String photoPath;
    public static boolean resetPaths;
    public static String mSavePath;
    public static String scanPath;
    public static String mUriAlbum;
    public static String mUriDown;
    public static String mUriZip;

    public static PrefPath instance;

    /**
     * A fresh instance has just read its file, so load is forced off for it.
     */
    public static PrefPath getPrefCore(Context context, boolean load) {
        // Same creation and reload rules as PrefMain.getPrefCore.
        if (instance == null) {
            synchronized (PrefPath.class) {
                if (instance == null) {
                    instance = new PrefPath(context);
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            synchronized (PrefPath.class) {
                instance.init(context, "PrefPath");
            }
        }
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public PrefPath(Context context) {
        super(context, "PrefPath");
    }

    public static void load(Context context, boolean load) {
        // A null context keeps the previous values. The empty-string defaults mean no folder was
        // chosen.
        if (context == null) return;
        PrefCore pref = getPrefCore(context, load);
        albumPath = pref.getString("mAlbumPath", "");
        audioPath = pref.getString("mAudioPath", "");
        castPath = pref.getString("mCastPath", "");
        mCmpPath = pref.getString("mCmpPath", "");
        downPath = pref.getString("mDownPath", "");
        filterPath = pref.getString("mFilterPath", "");
        folderPath = pref.getString("mFolderPath", "");
        lastPath = pref.getString("mLastPath", "");
        // Stored as an int, read and written with the default or value before the key.
        lastSdk = pref.getInt(0, "mLastSdk");
        listPath = pref.getString("mListPath", "");
        pdfPath = pref.getString("mPdfPath", "");
        photoPath = pref.getString("mPhotoPath", "");
        resetPaths = pref.getBoolean("mResetPaths", false);
        mSavePath = pref.getString("mSavePath", "");
        scanPath = pref.getString("mScanPath", "");
        mUriAlbum = pref.getString("mUriAlbum", "");
        mUriDown = pref.getString("mUriDown", "");
        mUriZip = pref.getString("mUriZip", "");
    }

    /**
     * Writes the fields that change while the app runs; the others are saved through PrefSet.
     */
    public static void save(Context context) {
        if (context == null) return;
        PrefCore pref = getPrefCore(context, false);
        pref.putString("mFilterPath", filterPath);
        pref.putString("mFolderPath", folderPath);
        pref.putInt(lastSdk, "mLastSdk");
        pref.putString("mListPath", listPath);
        pref.putBoolean("mResetPaths", resetPaths);
        // The save is queued, not written at once, so a value changed just before the process ends
        // may be lost.
        pref.requestSave();
    }

    /**
     * The chosen download folder, or the public Download folder when none is set.
     */
    public static String getDownPath(Context context) {
        // mUriDown is checked, not downPath, so the result can be a content URI string rather than
        // a file path. Callers should not build a File from it without checking.
        if (!TextUtils.isEmpty(mUriDown)) {
            return mUriDown;
        }
        // TextUtils.isEmpty treats both null and empty as unset, so either falls back here.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath();
    }
}
