package com.mycompany.app.pref;

import android.content.Context;

/**
 * Browser settings: theme, bars, full screen, blocking, history and home page, in the "PrefWeb"
 * file (PrefSet index 14).
 */
public class PrefWeb extends PrefCore {
    public static boolean adsBlock;
    public static boolean allowCookie;
    public static boolean allowThirdCookie;
    public static boolean autoEdit;
    public static boolean autoFullscreen;
    public static boolean mAutoPip;
    public static boolean backEnabled;
    public static boolean mBackOption;
    public static int barAltColor;
    public static int barColor;
    public static int barColorMode;
    public static int barColorType;
    public static int barColorValue;
    public static boolean barInvisible;
    public static int barMode;
    public static boolean barOverlay;
    public static int blockFlags;
    public static int blockLevel;
    public static int bottomNaviMode;
    public static boolean checkPage;
    public static boolean cleanReload;
    public static boolean clearOnExit;
    public static boolean colorTab;
    public static boolean coverColor;
    public static boolean mCoverShown;
    public static int mDarkLevel;
    public static boolean darkPage;
    public static boolean mDarkSecret;
    public static boolean mDarkTransparent;
    public static boolean darkWeb;
    public static int mDataDelete;
    public static boolean dimStatus;
    public static boolean enableJs;
    public static int exitClean;
    public static boolean exitNotice;
    public static boolean fixBottom;
    public static boolean fixTop;
    public static boolean mFullLand;
    public static boolean fullNavi;
    public static boolean fullScreen;
    public static boolean fullStatus;
    public static int gestureDown;
    public static int gestureUp;
    public static int headColor;
    public static int headIndex;
    public static int headToneValue;
    public static boolean mHideBlockedUi;
    public static boolean hideNavi;
    public static boolean hideStatus;
    public static int mHistoryTime;
    public static String homePage;
    public static int homeType;
    public static String homeUrl;
    public static boolean jsEnabled;
    public static boolean keepClosedTab;
    public static boolean keyAdjust;
    public static boolean keyHideBar;
    public static boolean keyNoInsets;
    public static boolean landTabBar;
    public static int linkPopup;
    public static int naviLeftAction;
    public static int naviRightAction;
    public static int mOpenMode;
    public static int pageColorMode;
    public static boolean pageScript;
    public static boolean pinchTabSwipe;
    public static int mPopupBlock;
    public static boolean mPrivateAlways;
    public static boolean mPrivateMode;
    public static boolean mQuickBack;
    public static int quickPosX;
    public static int quickPosY;
    public static boolean quickTranslucent;
    public static int searchFlags;
    public static int mSearchType;
    public static boolean secretMode;
    public static boolean showStatusBar;
    public static boolean statusBar;
    public static int mStatusColor;
    public static int statusMode;
    public static int suggestEngine;
    public static boolean sUseBackImage;
    public static int swipeDownAction;
    public static int swipeUpAction;
    public static boolean mTabAccent;
    public static int tabBarPos;
    public static int tabColor;
    public static boolean tabColored;
    public static int mTabKeepFlags;
    public static boolean mTabUndo;
    public static int themeColor;
    public static int themeColorMode;
    public static int themeHead;
    public static int themeMode;
    public static int themeUi;
    public static int themeWeb;
    public static int topBarMode;
    public static boolean undoClose;
    public static boolean usePip;
    public static boolean useScript;
    public static boolean useStatusOffset;
    public static boolean webDark;
    public static boolean mWebExtra;
    public static boolean mWebOption;
    public static int mWebTheme;

    /**
     * The one shared instance for the "PrefWeb" file. The first getPrefCore call creates it, and
     * every later call returns the same object.
     */
    public static PrefWeb instance;

    /**
     * A fresh instance has just read its file, so load is forced off for it.
     */
    public static PrefWeb getPrefCore(Context context, boolean load) {
        if (instance == null) {
            synchronized (PrefWeb.class) {
                if (instance == null) {
                    instance = new PrefWeb(context);
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            // An instance that exists but is not initialized is initialized again in place, under
            // the class lock, with the "PrefWeb" file name.
            synchronized (PrefWeb.class) {
                instance.init(context, "PrefWeb");
            }
        }
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public PrefWeb(Context context) {
        super(context, "PrefWeb");
    }

    public static void load(Context context, boolean load) {
        // With no context, nothing is read and every field keeps its current value, which before
        // any load is false, 0 or null.
        if (context == null) return;
        PrefCore pref = getPrefCore(context, load);
        adsBlock = pref.getBoolean("mAdsBlock", false);
        // allowCookie defaults to true while allowThirdCookie defaults to false. A file with
        // neither key allows first-party cookies only.
        allowCookie = pref.getBoolean("mAllowCookie", true);
        allowThirdCookie = pref.getBoolean("mAllowThirdCookie", false);
        autoEdit = pref.getBoolean("mAutoEdit", false);
        autoFullscreen = pref.getBoolean("mAutoFullscreen", false);
        mAutoPip = pref.getBoolean("mAutoPip", false);
        backEnabled = pref.getBoolean("mBackEnabled", false);
        mBackOption = pref.getBoolean("mBackOption", false);
        // getInt takes the default first and the key second, the reverse of getBoolean and
        // getString.
        barAltColor = pref.getInt(0, "mBarAltColor");
        barColor = pref.getInt(0, "mBarColor");
        barColorMode = pref.getInt(0, "mBarColorMode");
        barColorType = pref.getInt(0, "mBarColorType");
        barColorValue = pref.getInt(0, "mBarColorValue");
        barInvisible = pref.getBoolean("mBarInvisible", false);
        barMode = pref.getInt(0, "mBarMode");
        barOverlay = pref.getBoolean("mBarOverlay", false);
        // blockFlags reads as 0 when unset, so no bit is set until a value is stored.
        blockFlags = pref.getInt(0, "mBlockFlags");
        blockLevel = pref.getInt(0, "mBlockLevel");
        bottomNaviMode = pref.getInt(0, "mBottomNaviMode");
        checkPage = pref.getBoolean("mCheckPage", false);
        cleanReload = pref.getBoolean("mCleanReload", false);
        clearOnExit = pref.getBoolean("mClearOnExit", false);
        colorTab = pref.getBoolean("mColorTab", false);
        coverColor = pref.getBoolean("mCoverColor", false);
        mCoverShown = pref.getBoolean("mCoverShown", false);
        mDarkLevel = pref.getInt(0, "mDarkLevel");
        darkPage = pref.getBoolean("mDarkPage", false);
        mDarkSecret = pref.getBoolean("mDarkSecret", false);
        mDarkTransparent = pref.getBoolean("mDarkTransparent", false);
        darkWeb = pref.getBoolean("mDarkWeb", false);
        mDataDelete = pref.getInt(0, "mDataDelete");
        dimStatus = pref.getBoolean("mDimStatus", false);
        // enableJs and jsEnabled are separate keys, both defaulting to true. Each one is read and
        // stored independently, so changing one does not change the other.
        enableJs = pref.getBoolean("mEnableJs", true);
        exitClean = pref.getInt(0, "mExitClean");
        exitNotice = pref.getBoolean("mExitNotice", false);
        fixBottom = pref.getBoolean("mFixBottom", false);
        fixTop = pref.getBoolean("mFixTop", false);
        mFullLand = pref.getBoolean("mFullLand", false);
        fullNavi = pref.getBoolean("mFullNavi", false);
        fullScreen = pref.getBoolean("mFullScreen", false);
        fullStatus = pref.getBoolean("mFullStatus", false);
        gestureDown = pref.getInt(0, "mGestureDown");
        gestureUp = pref.getInt(0, "mGestureUp");
        headColor = pref.getInt(0, "mHeadColor");
        headIndex = pref.getInt(0, "mHeadIndex");
        headToneValue = pref.getInt(0, "mHeadToneValue");
        mHideBlockedUi = pref.getBoolean("mHideBlockedUi", false);
        hideNavi = pref.getBoolean("mHideNavi", false);
        hideStatus = pref.getBoolean("mHideStatus", false);
        // days of history kept (DialogSetHistory.dayValues); a year unless set
        mHistoryTime = pref.getInt(365, "mHistoryTime");
        // The key "mHomePage3" differs from the field name. Only that exact key is read, and a
        // value stored under any other name is ignored.
        homePage = pref.getString("mHomePage3", "");
        homeType = pref.getInt(0, "mHomeType");
        homeUrl = pref.getString("mHomeUrl", "");
        jsEnabled = pref.getBoolean("mJsEnabled", true);
        keepClosedTab = pref.getBoolean("mKeepClosedTab", false);
        keyAdjust = pref.getBoolean("mKeyAdjust", false);
        keyHideBar = pref.getBoolean("mKeyHideBar", false);
        keyNoInsets = pref.getBoolean("mKeyNoInsets", false);
        landTabBar = pref.getBoolean("mLandTabBar", false);
        linkPopup = pref.getInt(0, "mLinkPopup");
        naviLeftAction = pref.getInt(0, "mNaviLeftAction");
        naviRightAction = pref.getInt(0, "mNaviRightAction");
        mOpenMode = pref.getInt(0, "mOpenMode");
        pageColorMode = pref.getInt(0, "mPageColorMode");
        pageScript = pref.getBoolean("mPageScript", false);
        pinchTabSwipe = pref.getBoolean("mPinchTabSwipe", false);
        mPopupBlock = pref.getInt(0, "mPopupBlock");
        mPrivateAlways = pref.getBoolean("mPrivateAlways", false);
        mPrivateMode = pref.getBoolean("mPrivateMode", false);
        mQuickBack = pref.getBoolean("mQuickBack", false);
        quickPosX = pref.getInt(0, "mQuickPosX");
        quickPosY = pref.getInt(0, "mQuickPosY");
        quickTranslucent = pref.getBoolean("mQuickTranslucent", false);
        searchFlags = pref.getInt(0, "mSearchFlags");
        mSearchType = pref.getInt(0, "mSearchType");
        // PrefSync.secretMode uses the same key name, but in the "PrefSync" file, so the two
        // values are independent.
        secretMode = pref.getBoolean("mSecretMode", false);
        showStatusBar = pref.getBoolean("mShowStatusBar", false);
        statusBar = pref.getBoolean("mStatusBar", false);
        mStatusColor = pref.getInt(0, "mStatusColor");
        statusMode = pref.getInt(0, "mStatusMode");
        // The short key "mSugEng" must stay as it is. A longer or renamed key finds nothing, and
        // suggestEngine falls back to 0.
        suggestEngine = pref.getInt(0, "mSugEng");
        sUseBackImage = pref.getBoolean("mSUseBackImage", false);
        swipeDownAction = pref.getInt(0, "mSwipeDownAction");
        swipeUpAction = pref.getInt(0, "mSwipeUpAction");
        mTabAccent = pref.getBoolean("mTabAccent", false);
        // The key "mTabBar2" does not match the field name. Keep it as it is so stored tab bar
        // positions are still found.
        tabBarPos = pref.getInt(0, "mTabBar2");
        tabColor = pref.getInt(0, "mTabColor");
        tabColored = pref.getBoolean("mTabColored", false);
        mTabKeepFlags = pref.getInt(0, "mTabKeepFlags");
        mTabUndo = pref.getBoolean("mTabUndo", false);
        themeColor = pref.getInt(0, "mThemeColor");
        themeColorMode = pref.getInt(0, "mThemeColorMode");
        themeHead = pref.getInt(0, "mThemeHead");
        themeMode = pref.getInt(0, "mThemeMode");
        // themeUi and themeWeb default to 2, while the other theme ints here default to 0.
        // Changing these defaults changes every install that has never stored the keys.
        themeUi = pref.getInt(2, "mThemeUi");
        themeWeb = pref.getInt(2, "mThemeWeb");
        topBarMode = pref.getInt(0, "mTopBarMode");
        undoClose = pref.getBoolean("mUndoClose", false);
        usePip = pref.getBoolean("mUsePip", false);
        useScript = pref.getBoolean("mUseScript", false);
        useStatusOffset = pref.getBoolean("mUseStatusOffset", false);
        webDark = pref.getBoolean("mWebDark", false);
        mWebExtra = pref.getBoolean("mWebExtra", false);
        mWebOption = pref.getBoolean("mWebOption", false);
        mWebTheme = pref.getInt(0, "mWebTheme");
    }
}
