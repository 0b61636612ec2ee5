package com.mycompany.app.pref;

import android.content.Context;

/**
 * Text to speech, one-hand mode, link opening and VPN settings, in the "PrefTts" file (PrefSet
 * index 12).
 */
public class PrefTts extends PrefCore {
    public static boolean autoFocus;
    public static int barPosX;
    public static int barPosY;
    public static int barSize;
    public static boolean brightTheme;
    public static int cleanMode;
    public static boolean fixBar;
    public static boolean mHandMode;
    public static boolean handNoti;
    public static int handPosY;
    public static boolean isPlaying;
    public static boolean keepHomePage;
    public static int leftInsetLand;
    public static int mLeftMargin;
    public static boolean linkBackground;
    public static int loadOption;
    public static int mLoadStep;
    public static int marginBottom;
    public static int marginTop;
    public static boolean mNewFront;
    public static boolean openBack;
    public static boolean openBackground;
    public static boolean openInBack;
    public static boolean openMode;
    public static boolean mOpenNewTab;
    public static boolean mPopupBack;
    public static int printColor;
    public static boolean readNewTab;
    public static int rightInsetLand;
    public static int mRightMargin;
    public static int mSavedCount;
    public static boolean showBar;
    public static boolean showKeypad;
    public static boolean showTtsView;
    public static float mSpeechPitch;
    public static float mSpeechRate;
    public static int mState;
    public static boolean tabBackground;
    public static boolean tabNearCurrent;
    public static boolean mTabNext;
    public static boolean transNewTab;
    public static int ttsBotType;
    public static boolean ttsClick;
    public static boolean mTtsFloat;
    public static String mTtsLang;
    public static boolean ttsLaunch;
    public static boolean ttsLoad;
    public static String ttsLocale;
    public static int ttsTopType;
    public static boolean useReader;
    public static boolean useTts;
    public static String mVpnData;
    public static boolean mVpnMode;
    public static String mVpnName;
    public static int mVpnServer;

    /**
     * The one shared instance for the "PrefTts" file. The first getPrefCore call creates it, and
     * every later call returns the same object.
     */
    public static PrefTts instance;

    /**
     * A fresh instance has just read its file, so load is forced off for it.
     */
    public static PrefTts getPrefCore(Context context, boolean load) {
        if (instance == null) {
            synchronized (PrefTts.class) {
                if (instance == null) {
                    instance = new PrefTts(context);
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            // An instance that exists but is not initialized is initialized again in place, under
            // the class lock, with the "PrefTts" file name.
            synchronized (PrefTts.class) {
                instance.init(context, "PrefTts");
            }
        }
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public PrefTts(Context context) {
        super(context, "PrefTts");
    }

    public static void load(Context context, boolean load) {
        // With no context, nothing is read and every field keeps its current value, which before
        // any load is false, 0 or null.
        if (context == null) return;
        PrefCore pref = getPrefCore(context, load);
        autoFocus = pref.getBoolean("mAutoFocus", false);
        // getInt takes the default first and the key second. getBoolean, getString and getFloat
        // take the key first.
        barPosX = pref.getInt(0, "mBarPosX");
        barPosY = pref.getInt(0, "mBarPosY");
        barSize = pref.getInt(0, "mBarSize");
        brightTheme = pref.getBoolean("mBrightTheme", false);
        cleanMode = pref.getInt(0, "mCleanMode");
        fixBar = pref.getBoolean("mFixBar", false);
        mHandMode = pref.getBoolean("mHandMode", false);
        handNoti = pref.getBoolean("mHandNoti", false);
        // handPosY reads as 70 rather than 0 when the key is missing. No range is applied here, so
        // any stored int is taken as it is.
        handPosY = pref.getInt(70, "mHandPosY");
        isPlaying = pref.getBoolean("mIsPlaying", false);
        keepHomePage = pref.getBoolean("mKeepHomePage", false);
        leftInsetLand = pref.getInt(0, "mLeftInsetLand");
        mLeftMargin = pref.getInt(0, "mLeftMargin");
        linkBackground = pref.getBoolean("mLinkBackground", false);
        loadOption = pref.getInt(0, "mLoadOption");
        mLoadStep = pref.getInt(0, "mLoadStep");
        marginBottom = pref.getInt(0, "mMarginBottom");
        marginTop = pref.getInt(0, "mMarginTop");
        mNewFront = pref.getBoolean("mNewFront", false);
        openBack = pref.getBoolean("mOpenBack", false);
        openBackground = pref.getBoolean("mOpenBackground", false);
        openInBack = pref.getBoolean("mOpenInBack", false);
        openMode = pref.getBoolean("mOpenMode", false);
        mOpenNewTab = pref.getBoolean("mOpenNewTab", false);
        mPopupBack = pref.getBoolean("mPopupBack", false);
        printColor = pref.getInt(0, "mPrintColor");
        readNewTab = pref.getBoolean("mReadNewTab", false);
        rightInsetLand = pref.getInt(0, "mRightInsetLand");
        mRightMargin = pref.getInt(0, "mRightMargin");
        mSavedCount = pref.getInt(0, "mSavedCount");
        showBar = pref.getBoolean("mShowBar", false);
        showKeypad = pref.getBoolean("mShowKeypad", false);
        showTtsView = pref.getBoolean("mShowTtsView", false);
        // getFloat is the only float read in these files. Both of these values default to 1f, so a
        // missing key never gives a zero pitch or rate.
        mSpeechPitch = pref.getFloat(1f, "mSpeechPitch");
        mSpeechRate = pref.getFloat(1f, "mSpeechRate");
        mState = pref.getInt(0, "mState");
        tabBackground = pref.getBoolean("mTabBackground", false);
        tabNearCurrent = pref.getBoolean("mTabNearCurrent", false);
        mTabNext = pref.getBoolean("mTabNext", false);
        transNewTab = pref.getBoolean("mTransNewTab", false);
        ttsBotType = pref.getInt(0, "mTtsBotType");
        ttsClick = pref.getBoolean("mTtsClick", false);
        mTtsFloat = pref.getBoolean("mTtsFloat", false);
        // String fields default to the empty string, not null, so "not set" is checked with
        // isEmpty rather than a null test.
        mTtsLang = pref.getString("mTtsLang", "");
        ttsLaunch = pref.getBoolean("mTtsLaunch", false);
        ttsLoad = pref.getBoolean("mTtsLoad", false);
        ttsLocale = pref.getString("mTtsLocale", "");
        ttsTopType = pref.getInt(0, "mTtsTopType");
        useReader = pref.getBoolean("mUseReader", false);
        useTts = pref.getBoolean("mUseTts", false);
        // The VPN data, mode, name and server index are four separate keys, each read on its own
        // with its own default.
        mVpnData = pref.getString("mVpnData", "");
        mVpnMode = pref.getBoolean("mVpnMode", false);
        mVpnName = pref.getString("mVpnName", "");
        mVpnServer = pref.getInt(0, "mVpnServer");
    }
}
