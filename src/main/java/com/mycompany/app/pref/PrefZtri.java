package com.mycompany.app.pref;

import android.content.Context;

/**
 * Floating buttons, quick access and search view settings, in the "PrefZtri" file.
 */
public class PrefZtri extends PrefCore {
    public static boolean addMenuEnabled;
    public static boolean autoLogin;
    public static boolean backFloat;
    public static boolean backToTab;
    public static boolean floatButton;
    public static boolean mFullscreen;
    public static boolean handModeFloat;
    public static boolean mLandscape;
    public static boolean menuFloat;
    public static boolean newsFloat;
    public static boolean passButton;
    public static boolean quickEnabled;
    public static boolean quickFull;
    public static boolean quickGuide;
    public static boolean quickShowEmpty;
    public static int quickSpanLand;
    public static int quickSpanPort;
    public static boolean secretFloat;
    public static boolean showBottomFlt;
    public static boolean showFloat;
    public static boolean showGuide;
    public static boolean mShowNotice;
    public static int siteTextZoom;
    public static boolean tabBarGuide;
    public static boolean toolFloat;
    public static boolean mTtsInit;
    public static boolean useHighlight;
    public static boolean useQuickSearch;
    public static boolean useSearchView;
    public static boolean useSideView;

    /**
     * The one shared instance for the "PrefZtri" file. The first getPrefCore call creates it, and
     * every later call returns the same object.
     */
    public static PrefZtri instance;

    /**
     * A fresh instance has just read its file, so load is forced off for it.
     */
    public static PrefZtri getPrefCore(Context context, boolean load) {
        if (instance == null) {
            synchronized (PrefZtri.class) {
                if (instance == null) {
                    instance = new PrefZtri(context);
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            // An instance that exists but is not initialized is initialized again in place, under
            // the class lock, with the "PrefZtri" file name.
            synchronized (PrefZtri.class) {
                instance.init(context, "PrefZtri");
            }
        }
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public PrefZtri(Context context) {
        super(context, "PrefZtri");
    }

    public static void load(Context context, boolean load) {
        // With no context, nothing is read and every field keeps its current value, which before
        // any load is false, 0 or null.
        if (context == null) return;
        PrefCore pref = getPrefCore(context, load);
        addMenuEnabled = pref.getBoolean("mAddMenuEnabled", false);
        autoLogin = pref.getBoolean("mAutoLogin", false);
        backFloat = pref.getBoolean("mBackFloat", false);
        backToTab = pref.getBoolean("mBackToTab", false);
        floatButton = pref.getBoolean("mFloatButton", false);
        mFullscreen = pref.getBoolean("mFullscreen", false);
        handModeFloat = pref.getBoolean("mHandModeFloat", false);
        mLandscape = pref.getBoolean("mLandscape", false);
        menuFloat = pref.getBoolean("mMenuFloat", false);
        // newsFloat is the only boolean in this file that defaults to true.
        newsFloat = pref.getBoolean("mNewsFloat", true);
        passButton = pref.getBoolean("mPassButton", false);
        quickEnabled = pref.getBoolean("mQuickEnabled", false);
        quickFull = pref.getBoolean("mQuickFull", false);
        quickGuide = pref.getBoolean("mQuickGuide", false);
        quickShowEmpty = pref.getBoolean("mQuickShowEmpty", false);
        // Both spans read as 0 when unset. No minimum is applied here, so 0 reaches whatever code
        // uses them.
        quickSpanLand = pref.getInt(0, "mQuickSpanLand");
        quickSpanPort = pref.getInt(0, "mQuickSpanPort");
        secretFloat = pref.getBoolean("mSecretFloat", false);
        showBottomFlt = pref.getBoolean("mShowBottomFlt", false);
        showFloat = pref.getBoolean("mShowFloat", false);
        // PrefZone.showGuide uses the same key name in another file, and the two values are
        // independent.
        showGuide = pref.getBoolean("mShowGuide", false);
        mShowNotice = pref.getBoolean("mShowNotice", false);
        // siteTextZoom reads as 100 when unset, matching PrefZone.textZoom.
        siteTextZoom = pref.getInt(100, "mSiteTextZoom");
        tabBarGuide = pref.getBoolean("mTabBarGuide", false);
        toolFloat = pref.getBoolean("mToolFloat", false);
        mTtsInit = pref.getBoolean("mTtsInit", false);
        useHighlight = pref.getBoolean("mUseHighlight", false);
        useQuickSearch = pref.getBoolean("mUseQuickSearch", false);
        useSearchView = pref.getBoolean("mUseSearchView", false);
        useSideView = pref.getBoolean("mUseSideView", false);
    }
}
