package com.mycompany.app.pref;

import android.content.Context;

/**
 * Sync, secret mode and tab position state, in the "PrefSync" file (PrefSet index 11).
 */
public class PrefSync extends PrefCore {
    public static String appLanguage;
    public static boolean castBlocked;
    public static boolean darkTheme;
    public static boolean firstRun;
    public static boolean fullSync;
    // root URL of the Drive server; empty for Google's
    public static String gdriveUrl;
    public static boolean isNormalMode;
    public static boolean isReady;
    public static boolean isSyncing;
    public static String locale;
    public static boolean mLockSkip;
    public static int mNormalIndex;
    public static int mNormalPos;
    public static boolean resEnabled;
    public static boolean resOption;
    public static boolean secretClear;
    public static int mSecretIndex;
    public static boolean mSecretLock;
    public static boolean secretMode;
    public static int mSecretPos;
    public static boolean secretPreload;
    public static boolean secretSaved;
    public static boolean secretSync;
    public static boolean mSecretTab;
    public static boolean mSplash;
    public static boolean sSyncApplied;
    public static boolean storeSecure;
    public static boolean syncConnected;
    public static boolean syncEnabled;
    public static String syncKey;
    public static boolean syncLock;
    public static boolean syncNight;
    public static boolean mSyncReady;
    public static boolean syncSecret;
    public static boolean syncTab;
    public static int tabIndex;
    public static int tabNormal;
    public static int mTabPos;
    public static int tabSecret;
    public static boolean useSecret;

    /**
     * The one shared instance for the "PrefSync" file. The first getPrefCore call creates it, and
     * every later call returns the same object.
     */
    public static PrefSync instance;

    /**
     * A fresh instance has just read its file, so load is forced off for it.
     */
    public static PrefSync getPrefCore(Context context, boolean load) {
        if (instance == null) {
            synchronized (PrefSync.class) {
                if (instance == null) {
                    instance = new PrefSync(context);
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            // An instance that exists but is not initialized is initialized again in place, under
            // the class lock and with the same file name, so callers keep the same object.
            synchronized (PrefSync.class) {
                instance.init(context, "PrefSync");
            }
        }
        // Only an instance that already existed can still have load set here, because a new one
        // has it cleared above.
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public PrefSync(Context context) {
        super(context, "PrefSync");
    }

    public static void load(Context context, boolean load) {
        // With no context, nothing is read and every field keeps its current value. Before any
        // load, those values are the language defaults (false, 0 or null), not the defaults given
        // below.
        if (context == null) return;
        PrefCore pref = getPrefCore(context, load);
        appLanguage = pref.getString("mAppLanguage", "");
        castBlocked = pref.getBoolean("mCastBlocked", false);
        darkTheme = pref.getBoolean("mDarkTheme", false);
        // firstRun is the only boolean here that defaults to true, so a file without this key
        // reads as a first run.
        firstRun = pref.getBoolean("mFirstRun", true);
        fullSync = pref.getBoolean("mFullSync", false);
        gdriveUrl = pref.getString("mGdriveUrl", "");
        isNormalMode = pref.getBoolean("mIsNormalMode", false);
        isReady = pref.getBoolean("mIsReady", false);
        isSyncing = pref.getBoolean("mIsSyncing", false);
        locale = pref.getString("mLocale", "");
        mLockSkip = pref.getBoolean("mLockSkip", false);
        // getInt takes the default first and the key second, the reverse of getBoolean and
        // getString. Swapping them will not compile, because the types differ.
        mNormalIndex = pref.getInt(0, "mNormalIndex");
        mNormalPos = pref.getInt(0, "mNormalPos");
        resEnabled = pref.getBoolean("mResEnabled", false);
        resOption = pref.getBoolean("mResOption", false);
        secretClear = pref.getBoolean("mSecretClear", false);
        mSecretIndex = pref.getInt(0, "mSecretIndex");
        mSecretLock = pref.getBoolean("mSecretLock", false);
        // PrefWeb.secretMode uses the same key name, but in the "PrefWeb" file, so the two values
        // are stored and read independently of each other.
        secretMode = pref.getBoolean("mSecretMode", false);
        mSecretPos = pref.getInt(0, "mSecretPos");
        secretPreload = pref.getBoolean("mSecretPreload", false);
        secretSaved = pref.getBoolean("mSecretSaved", false);
        secretSync = pref.getBoolean("mSecretSync", false);
        mSecretTab = pref.getBoolean("mSecretTab", false);
        mSplash = pref.getBoolean("mSplash", false);
        // The key has an extra S compared with the field name. Keep the key string as it is,
        // because a renamed key finds no stored value and the default applies.
        sSyncApplied = pref.getBoolean("mSSyncApplied", false);
        storeSecure = pref.getBoolean("mStoreSecure", false);
        syncConnected = pref.getBoolean("mSyncConnected", false);
        syncEnabled = pref.getBoolean("mSyncEnabled", false);
        syncKey = pref.getString("mSyncKey", "");
        syncLock = pref.getBoolean("mSyncLock", false);
        syncNight = pref.getBoolean("mSyncNight", false);
        mSyncReady = pref.getBoolean("mSyncReady", false);
        syncSecret = pref.getBoolean("mSyncSecret", false);
        syncTab = pref.getBoolean("mSyncTab", false);
        tabIndex = pref.getInt(0, "mTabIndex");
        tabNormal = pref.getInt(0, "mTabNormal");
        mTabPos = pref.getInt(0, "mTabPos");
        tabSecret = pref.getInt(0, "mTabSecret");
        useSecret = pref.getBoolean("mUseSecret", false);
    }

    /**
     * Writes the fields that change while the app runs. With now set, the file is written on the
     * calling thread, for when the process may end before a queued save runs.
     */
    public static void saveSettings(Context context, boolean now) {
        if (context == null) return;
        // Passes false, so no file read runs before these writes.
        PrefCore pref = getPrefCore(context, false);
        // Only these five fields are written. Other fields changed in memory are not stored by
        // this method. putInt takes the value first and the key second; putBoolean takes the key
        // first.
        pref.putInt(mTabPos, "mTabPos");
        pref.putInt(mNormalIndex, "mNormalIndex");
        pref.putBoolean("mSecretMode", secretMode);
        pref.putBoolean("mSyncSecret", syncSecret);
        pref.putInt(mSecretIndex, "mSecretIndex");
        if (now) {
            pref.save();
        } else {
            pref.requestSave();
        }
    }
}
