package com.mycompany.app.pref;

import android.content.Context;

/**
 * Lock and secret-mode settings, in the "PrefSecret" file (PrefSet index 9).
 */
public class PrefSecret extends PrefCore {
    /**
     * Every flag here defaults to false, so a missing key counts as off.
     */
    public static boolean mBottomVisible;
    public static boolean hasSecretLock;
    public static boolean mInitQuick;
    public static boolean mKeepStorage;
    public static boolean mKeepTab;
    public static boolean mLastQuick;
    // the pattern, PIN or password of lockType
    public static String lockCode;
    public static boolean mLockOn;
    public static int mLockReset2;
    public static boolean lockSecret;
    public static int lockType;
    public static boolean passLock;
    public static boolean savePass;
    public static int screenSecure;
    public static int secretCode;
    public static int secretKey;
    public static boolean secretMode;
    public static long secretTime;
    public static boolean secureInSecret;
    public static boolean showShortcut;

    public static PrefSecret instance;

    /**
     * A fresh instance has just read its file, so load is forced off for it.
     */
    public static PrefSecret getPrefCore(Context context, boolean load) {
        // Same creation and reload rules as PrefMain.getPrefCore.
        if (instance == null) {
            synchronized (PrefSecret.class) {
                if (instance == null) {
                    instance = new PrefSecret(context);
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            synchronized (PrefSecret.class) {
                instance.init(context, "PrefSecret");
            }
        }
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public PrefSecret(Context context) {
        super(context, "PrefSecret");
    }

    public static void load(Context context, boolean load) {
        // A null context keeps the previous values, including lockCode.
        if (context == null) return;
        PrefCore pref = getPrefCore(context, load);
        mBottomVisible = pref.getBoolean("mBottomVisible", false);
        hasSecretLock = pref.getBoolean("mHasSecretLock", false);
        mInitQuick = pref.getBoolean("mInitQuick", false);
        mKeepStorage = pref.getBoolean("mKeepStorage", false);
        mKeepTab = pref.getBoolean("mKeepTab", false);
        mLastQuick = pref.getBoolean("mLastQuick", false);
        // The only null default in these files: a missing key gives null, not an empty string, so
        // callers must check for null.
        lockCode = pref.getString("mLockCode", null);
        mLockOn = pref.getBoolean("mLockOn", false);
        mLockReset2 = pref.getInt(0, "mLockReset2");
        lockSecret = pref.getBoolean("mLockSecret", false);
        lockType = pref.getInt(0, "mLockType");
        passLock = pref.getBoolean("mPassLock", false);
        savePass = pref.getBoolean("mSavePass", false);
        screenSecure = pref.getInt(0, "mScreenSecure");
        // secretCode and secretKey are ints that default to 0, so 0 also stands for never stored.
        secretCode = pref.getInt(0, "mSecretCode");
        secretKey = pref.getInt(0, "mSecretKey");
        secretMode = pref.getBoolean("mSecretMode", false);
        // A long, read with getLong. PrefSet has no long setter.
        secretTime = pref.getLong(0, "mSecretTime");
        secureInSecret = pref.getBoolean("mSecureInSecret", false);
        showShortcut = pref.getBoolean("mShowShortcut", false);
    }
}
