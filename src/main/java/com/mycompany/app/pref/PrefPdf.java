package com.mycompany.app.pref;

import android.content.Context;

/**
 * Window, tab bar, crop and screen settings, in the "PrefPdf" file (PrefSet index 7).
 */
public class PrefPdf extends PrefCore {
    /**
     * Every int here defaults to 0 and every flag but mGuideCrop to false, so a new install sees
     * zeros until values are saved.
     */
    public static int addrBotHeight;
    public static int addrTopHeight;
    public static int mAppLinkMode;
    public static int barHeight;
    public static int barViewHeight;
    public static boolean blockSsl;
    public static int mBotMargin;
    public static int bottomBarInset;
    public static int brightValue;
    public static int buttonPos;
    public static boolean cropEnabled;
    public static boolean cropGuide;
    public static boolean cropMode;
    public static int editOption;
    public static int filterDays;
    public static boolean mFilterInit;
    public static long filterTime;
    public static boolean mGuideCrop;
    public static boolean mHideNavi;
    public static boolean mHideStatus;
    public static boolean landPdf;
    public static int mMaxTexSize;
    public static boolean mMenuShown;
    public static int naviColor;
    public static int naviMode;
    public static int NEW_NAV_HEIGHT;
    public static boolean pdfFlag;
    public static boolean pdfLand;
    public static int mPdfMode;
    public static boolean mScreenLock;
    public static int screenOff;
    public static boolean mScreenOn;
    public static int sideBtnPos;
    public static int mTabAdd;
    public static boolean tabBarClose;
    public static int tabBarHeight;
    public static boolean tabBarIcon;
    public static int tabBarSide;
    public static int tabBarWidth;
    public static boolean mTabClose;
    public static int mTabHeight;
    public static int mTabWidth;
    public static boolean textWrap;
    public static int titleMode;
    public static int topBarInset;
    public static int mTopMargin;
    public static int urlMode;
    public static boolean useBright;
    public static boolean videoIcon;
    public static boolean webDebug;
    public static boolean webDebugOff;

    public static PrefPdf instance;

    /**
     * A fresh instance has just read its file, so load is forced off for it.
     */
    public static PrefPdf getPrefCore(Context context, boolean load) {
        // Same creation and reload rules as PrefMain.getPrefCore.
        if (instance == null) {
            synchronized (PrefPdf.class) {
                if (instance == null) {
                    instance = new PrefPdf(context);
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            synchronized (PrefPdf.class) {
                instance.init(context, "PrefPdf");
            }
        }
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public PrefPdf(Context context) {
        super(context, "PrefPdf");
    }

    /**
     * This class has no save method; changes go through PrefSet with index 7. A null context keeps
     * the previous values.
     */
    public static void load(Context context, boolean load) {
        if (context == null) return;
        PrefCore pref = getPrefCore(context, load);
        addrBotHeight = pref.getInt(0, "mAddrBotHeight");
        addrTopHeight = pref.getInt(0, "mAddrTopHeight");
        mAppLinkMode = pref.getInt(0, "mAppLinkMode");
        // PrefMain also uses the keys mBarHeight, mNaviColor and mNaviMode, but each class reads
        // its own file, so the values are separate. PrefSet index 7 writes these; index 5 writes
        // PrefMain's.
        barHeight = pref.getInt(0, "mBarHeight");
        barViewHeight = pref.getInt(0, "mBarViewHeight");
        blockSsl = pref.getBoolean("mBlockSsl", false);
        mBotMargin = pref.getInt(0, "mBotMargin");
        bottomBarInset = pref.getInt(0, "mBottomBarInset");
        brightValue = pref.getInt(0, "mBrightValue");
        buttonPos = pref.getInt(0, "mButtonPos");
        cropEnabled = pref.getBoolean("mCropEnabled", false);
        cropGuide = pref.getBoolean("mCropGuide", false);
        cropMode = pref.getBoolean("mCropMode", false);
        editOption = pref.getInt(0, "mEditOption");
        // The field name and the key differ: filterDays reads mFilterDay. Renaming the key would
        // drop stored values.
        filterDays = pref.getInt(0, "mFilterDay");
        mFilterInit = pref.getBoolean("mFilterInit", false);
        // A long, read with getLong. PrefSet has no long setter.
        filterTime = pref.getLong(0, "mFilterTime");
        // Defaults to true, unlike the other flags here, so a missing key counts as on.
        mGuideCrop = pref.getBoolean("mGuideCrop", true);
        mHideNavi = pref.getBoolean("mHideNavi", false);
        mHideStatus = pref.getBoolean("mHideStatus", false);
        landPdf = pref.getBoolean("mLandPdf", false);
        // Reads 0 when never stored, so callers get 0 rather than a real size until one is saved.
        mMaxTexSize = pref.getInt(0, "mMaxTexSize");
        mMenuShown = pref.getBoolean("mMenuShown", false);
        naviColor = pref.getInt(0, "mNaviColor");
        naviMode = pref.getInt(0, "mNaviMode");
        NEW_NAV_HEIGHT = pref.getInt(0, "mNewNavHeight");
        pdfFlag = pref.getBoolean("mPdfFlag", false);
        pdfLand = pref.getBoolean("mPdfLand", false);
        mPdfMode = pref.getInt(0, "mPdfMode");
        mScreenLock = pref.getBoolean("mScreenLock", false);
        screenOff = pref.getInt(0, "mScreenOff");
        mScreenOn = pref.getBoolean("mScreenOn", false);
        sideBtnPos = pref.getInt(0, "mSideBtnPos");
        mTabAdd = pref.getInt(0, "mTabAdd");
        tabBarClose = pref.getBoolean("mTabBarClose", false);
        tabBarHeight = pref.getInt(0, "mTabBarHeight");
        tabBarIcon = pref.getBoolean("mTabBarIcon", false);
        tabBarSide = pref.getInt(0, "mTabBarSide");
        tabBarWidth = pref.getInt(0, "mTabBarWidth");
        mTabClose = pref.getBoolean("mTabClose", false);
        mTabHeight = pref.getInt(0, "mTabHeight");
        mTabWidth = pref.getInt(0, "mTabWidth");
        textWrap = pref.getBoolean("mTextWrap", false);
        titleMode = pref.getInt(0, "mTitleMode");
        topBarInset = pref.getInt(0, "mTopBarInset");
        mTopMargin = pref.getInt(0, "mTopMargin");
        urlMode = pref.getInt(0, "mUrlMode");
        useBright = pref.getBoolean("mUseBright", false);
        videoIcon = pref.getBoolean("mVideoIcon", false);
        webDebug = pref.getBoolean("mWebDebug", false);
        webDebugOff = pref.getBoolean("mWebDebugOff", false);
    }
}
