package com.mycompany.app.pref;

import android.content.Context;

/**
 * Tab, search engine, user agent, news and link settings, in the "PrefZtwo" file (PrefSet
 * index 16).
 */
public class PrefZtwo extends PrefCore {
    /**
     * Static fields hold false, 0 or null until load() runs; the defaults passed to load() apply
     * only after that.
     */
    public static boolean mAddPage;
    public static int agentMode;
    public static int ampFlags;
    public static boolean atBottom;
    public static boolean autoComplete;
    public static boolean autoPlay;
    public static boolean autoUnmute;
    public static boolean mBackPressed;
    public static boolean backToParent;
    public static int mBarHeight;
    public static int barType;
    public static int mBookEditCount;
    public static boolean mBookEditShown;
    public static int mBookMode;
    public static int btnCount;
    public static String mClickUrl;
    public static boolean floatEnable;
    public static boolean guideFail;
    public static boolean mImageBlocked;
    public static boolean keepPages;
    public static String lastUrl;
    public static int mLinkFlags;
    public static boolean mLinkNewTab;
    public static boolean mediaBlock;
    public static int mediaFlags;
    public static boolean mediaKeep;
    public static int mNewsLocale;
    public static String newsRegion;
    // the news service's RSS address; the topic, search words and region are added to it
    public static String newsUrl;
    public static String mNewsSearch;
    public static int mNewsTopic;
    public static int newsType;
    public static int openFlags;
    public static boolean mOpenNewTab;
    public static int optionFlags;
    public static int mPageLimit;
    public static boolean pageSwipe;
    public static int popup;
    public static boolean mPopupNewTab;
    public static String popupText;
    public static int popupType;
    public static int popupValue;
    public static int quickAction;
    public static boolean quickAutoLoad;
    public static boolean mQuickDown2;
    public static boolean quickPageScroll;
    public static boolean quickUpButton;
    public static boolean mReadBg;
    public static boolean readView;
    public static boolean resumeGuide;
    public static boolean mSaveTabs;
    public static int searchColor;
    public static int searchFlags;
    public static int searchIndex;
    public static String mSearchPath;
    public static boolean searchSuggest;
    public static String searchText;
    public static int mSearchType;
    public static int mSearchUserType;
    public static int senseBar;
    public static int senseDefault;
    public static int senseLeft;
    public static int senseRight;
    public static int senseTab;
    public static boolean showAds;
    public static boolean mShowFloat;
    public static boolean showNews;
    public static boolean smoothScroll;
    public static boolean swipeEffect;
    public static boolean swipeNavi;
    public static boolean swipeTab;
    public static boolean tabDown2;
    public static int tabLimit;
    public static boolean tabLoop;
    public static int mTabOpen2;
    public static boolean tabScrollOffset;
    public static int uaIndex;
    public static int urlFlags;
    public static boolean useNestHistory;
    public static String userAgent;
    public static String userAgentText;
    public static int userAgentType;
    public static int zoomMode;

    /**
     * Shared by every caller; created in getPrefCore under the class lock.
     */
    public static PrefZtwo instance;

    /**
     * A fresh instance has just read its file, so load is forced off for it.
     */
    public static PrefZtwo getPrefCore(Context context, boolean load) {
        if (instance == null) {
            synchronized (PrefZtwo.class) {
                if (instance == null) {
                    instance = new PrefZtwo(context);
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            // An instance that exists but is not yet initialized is set up for the "PrefZtwo" file
            // before any read below.
            synchronized (PrefZtwo.class) {
                instance.init(context, "PrefZtwo");
            }
        }
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public PrefZtwo(Context context) {
        super(context, "PrefZtwo");
    }

    /**
     * A null context returns at once and leaves every field with its earlier value. Keys keep the
     * "m" prefix that most field names drop; renaming a key leaves its stored value unread.
     */
    public static void load(Context context, boolean load) {
        if (context == null) return;
        PrefCore pref = getPrefCore(context, load);
        mAddPage = pref.getBoolean("mAddPage", false);
        // getInt and putInt take the default or value first and the key second; getBoolean,
        // getString and putString take the key first.
        agentMode = pref.getInt(0, "mAgentMode");
        ampFlags = pref.getInt(0, "mAmpFlags");
        atBottom = pref.getBoolean("mAtBottom", false);
        autoComplete = pref.getBoolean("mAutoComplete", false);
        autoPlay = pref.getBoolean("mAutoPlay", false);
        autoUnmute = pref.getBoolean("mAutoUnmute", false);
        mBackPressed = pref.getBoolean("mBackPressed", false);
        backToParent = pref.getBoolean("mBackToParent", false);
        mBarHeight = pref.getInt(0, "mBarHeight");
        barType = pref.getInt(0, "mBarType");
        mBookEditCount = pref.getInt(0, "mBookEditCount");
        mBookEditShown = pref.getBoolean("mBookEditShown", false);
        mBookMode = pref.getInt(0, "mBookMode");
        btnCount = pref.getInt(0, "mBtnCount");
        mClickUrl = pref.getString("mClickUrl", "");
        floatEnable = pref.getBoolean("mFloatEnable", false);
        // The only boolean here whose default is true.
        guideFail = pref.getBoolean("mGuideFail", true);
        mImageBlocked = pref.getBoolean("mImageBlocked", false);
        keepPages = pref.getBoolean("mKeepPages", false);
        lastUrl = pref.getString("mLastUrl", "");
        mLinkFlags = pref.getInt(0, "mLinkFlags");
        mLinkNewTab = pref.getBoolean("mLinkNewTab", false);
        mediaBlock = pref.getBoolean("mMediaBlock", false);
        mediaFlags = pref.getInt(0, "mMediaFlags");
        mediaKeep = pref.getBoolean("mMediaKeep", false);
        mNewsLocale = pref.getInt(0, "mNewsLocale");
        newsRegion = pref.getString("mNewsRegion", "");
        // Used when no address has been stored yet.
        newsUrl = pref.getString("mNewsUrl", "https://news.google.com/rss");
        mNewsSearch = pref.getString("mNewsSearch", "");
        mNewsTopic = pref.getInt(0, "mNewsTopic");
        newsType = pref.getInt(0, "mNewsType");
        openFlags = pref.getInt(0, "mOpenFlags");
        mOpenNewTab = pref.getBoolean("mOpenNewTab", false);
        optionFlags = pref.getInt(0, "mOptionFlags");
        mPageLimit = pref.getInt(0, "mPageLimit");
        pageSwipe = pref.getBoolean("mPageSwipe", false);
        popup = pref.getInt(0, "mPopup");
        mPopupNewTab = pref.getBoolean("mPopupNewTab", false);
        popupText = pref.getString("mPopupText", "");
        popupType = pref.getInt(0, "mPopupType");
        popupValue = pref.getInt(0, "mPopupValue");
        quickAction = pref.getInt(0, "mQuickAction");
        quickAutoLoad = pref.getBoolean("mQuickAutoLoad", false);
        mQuickDown2 = pref.getBoolean("mQuickDown2", false);
        quickPageScroll = pref.getBoolean("mQuickPageScroll", false);
        quickUpButton = pref.getBoolean("mQuickUpButton", false);
        mReadBg = pref.getBoolean("mReadBg", false);
        readView = pref.getBoolean("mReadView", false);
        resumeGuide = pref.getBoolean("mResumeGuide", false);
        mSaveTabs = pref.getBoolean("mSaveTabs", false);
        searchColor = pref.getInt(0, "mSearchColor");
        searchFlags = pref.getInt(0, "mSearchFlags");
        searchIndex = pref.getInt(0, "mSearchIndex");
        mSearchPath = pref.getString("mSearchPath", "");
        searchSuggest = pref.getBoolean("mSearchSuggest", false);
        searchText = pref.getString("mSearchText", "");
        // Defaults to 4, unlike the other ints, which default to 0.
        mSearchType = pref.getInt(4, "mSearchType");
        mSearchUserType = pref.getInt(0, "mSearchUserType");
        senseBar = pref.getInt(0, "mSenseBar");
        senseDefault = pref.getInt(0, "mSenseDefault");
        senseLeft = pref.getInt(0, "mSenseLeft");
        senseRight = pref.getInt(0, "mSenseRight");
        senseTab = pref.getInt(0, "mSenseTab");
        showAds = pref.getBoolean("mShowAds", false);
        mShowFloat = pref.getBoolean("mShowFloat", false);
        showNews = pref.getBoolean("mShowNews", false);
        smoothScroll = pref.getBoolean("mSmoothScroll", false);
        swipeEffect = pref.getBoolean("mSwipeEffect", false);
        swipeNavi = pref.getBoolean("mSwipeNavi", false);
        swipeTab = pref.getBoolean("mSwipeTab", false);
        tabDown2 = pref.getBoolean("mTabDown2", false);
        tabLimit = pref.getInt(0, "mTabLimit");
        tabLoop = pref.getBoolean("mTabLoop", false);
        mTabOpen2 = pref.getInt(0, "mTabOpen2");
        tabScrollOffset = pref.getBoolean("mTabScrollOffset", false);
        uaIndex = pref.getInt(0, "mUaIndex");
        urlFlags = pref.getInt(0, "mUrlFlags");
        useNestHistory = pref.getBoolean("mUseNestHistory", false);
        // Stored under "mUserAgent2", not "mUserAgent".
        userAgent = pref.getString("mUserAgent2", "");
        userAgentText = pref.getString("mUserAgentText", "");
        userAgentType = pref.getInt(0, "mUserAgentType");
        zoomMode = pref.getInt(0, "mZoomMode");
    }

    /**
     * Writes the fields that change while the app runs; the others are saved through PrefSet.
     */
    public static void save(Context context) {
        if (context == null) return;
        // load is false, so the file is never read back before writing and the in-memory values
        // win.
        PrefCore pref = getPrefCore(context, false);
        pref.putString("mSearchPath", mSearchPath);
        pref.putInt(mSearchType, "mSearchType");
        pref.putInt(mSearchUserType, "mSearchUserType");
        pref.putString("mPopupText", popupText);
        pref.putInt(popupType, "mPopupType");
        pref.putInt(popupValue, "mPopupValue");
        pref.putInt(searchColor, "mSearchColor");
        pref.putInt(searchIndex, "mSearchIndex");
        pref.putString("mSearchText", searchText);
        pref.putString("mUserAgentText", userAgentText);
        pref.putInt(userAgentType, "mUserAgentType");
        // Every put above is handed over through this one request, after the last put.
        pref.requestSave();
    }
}
