package com.mycompany.app.pref;

import android.content.Context;

/**
 * Gesture zones, tab list and scroll settings, in the "PrefZone" file (PrefSet index 15).
 */
public class PrefZone extends PrefCore {
    public static int actionDownLeft;
    public static int actionDownRight;
    public static int actionUpLeft;
    public static int actionUpRight;
    public static boolean mAdLoadPending;
    public static boolean mBackPlay;
    public static int bottomZone;
    public static int bottomZoneLand;
    public static boolean mCheckedFlag;
    public static boolean downAuto;
    public static boolean downButton;
    public static boolean downEnabled;
    public static boolean extraEnabled;
    public static int gestureBottom;
    public static int gestureCenter;
    public static int gestureLeft;
    public static int gestureRight;
    public static int gestureTop;
    public static boolean mGuideYoutube;
    public static boolean guideZone;
    public static int mHeight;
    public static boolean mHomeQuick;
    public static int leftZone;
    public static int leftZoneLand;
    public static int listType;
    public static boolean loadImages;
    public static boolean localCache;
    public static boolean mLocalRes;
    public static int logoSide;
    public static int mainScroll;
    public static boolean mNightMode;
    public static boolean mPopNoti;
    public static int popupFlags;
    public static int position;
    public static int rightZone;
    public static int rightZoneLand;
    public static int scrollBarMode;
    public static int scrollBarType;
    public static int mScrollOffset;
    public static int scrollPos;
    public static int mScrollState;
    public static String mSearchUse;
    public static boolean showBarIcon;
    public static boolean showDown;
    public static boolean showDownView;
    public static boolean showGuide;
    public static boolean mShowImage;
    public static int mShowUpPos;
    public static int sideType;
    public static int slideMode;
    public static boolean spcNoti;
    public static boolean swipeDelete;
    public static boolean swipeRefresh;
    public static boolean tabCompact;
    public static boolean tabDragDelete;
    public static int tabDragType;
    public static int tabLayout;
    public static int mTabListType;
    public static boolean tabLongDrag;
    public static boolean mTabMain;
    public static boolean tabMiniMode;
    public static int tabMiniType;
    public static boolean tabSimple;
    public static boolean tabSwipe;
    public static boolean tabUndelete;
    public static int tabViewType;
    public static int textZoom;
    public static int topZone;
    public static int topZoneLand;
    public static int upButtonMode;
    public static int upMenuMode;
    public static boolean volumeScroll;
    public static boolean zoneAuto;
    public static int mZoneBottom;
    public static boolean zoneEnabled;
    public static int mZoneLeft;
    public static int mZoneRight;
    public static int mZoneTop;
    public static int zoneType;

    /**
     * The one shared instance for the "PrefZone" file. The first getPrefCore call creates it, and
     * every later call returns the same object.
     */
    public static PrefZone instance;

    /**
     * A fresh instance has just read its file, so load is forced off for it.
     */
    public static PrefZone getPrefCore(Context context, boolean load) {
        if (instance == null) {
            synchronized (PrefZone.class) {
                if (instance == null) {
                    instance = new PrefZone(context);
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            // An instance that exists but is not initialized is initialized again in place, under
            // the class lock, with the "PrefZone" file name.
            synchronized (PrefZone.class) {
                instance.init(context, "PrefZone");
            }
        }
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public PrefZone(Context context) {
        super(context, "PrefZone");
    }

    public static void load(Context context, boolean load) {
        // With no context, nothing is read and every field keeps its current value, which before
        // any load is false, 0 or null.
        if (context == null) return;
        PrefCore pref = getPrefCore(context, load);
        // getInt takes the default first and the key second, the reverse of getBoolean and
        // getString.
        actionDownLeft = pref.getInt(0, "mActionDownLeft");
        actionDownRight = pref.getInt(0, "mActionDownRight");
        actionUpLeft = pref.getInt(0, "mActionUpLeft");
        actionUpRight = pref.getInt(0, "mActionUpRight");
        mAdLoadPending = pref.getBoolean("mAdLoadPending", false);
        mBackPlay = pref.getBoolean("mBackPlay", false);
        bottomZone = pref.getInt(0, "mBottomZone");
        bottomZoneLand = pref.getInt(0, "mBottomZoneLand");
        mCheckedFlag = pref.getBoolean("mCheckedFlag", false);
        downAuto = pref.getBoolean("mDownAuto", false);
        downButton = pref.getBoolean("mDownButton", false);
        downEnabled = pref.getBoolean("mDownEnabled", false);
        extraEnabled = pref.getBoolean("mExtraEnabled", false);
        gestureBottom = pref.getInt(0, "mGestureBottom");
        gestureCenter = pref.getInt(0, "mGestureCenter");
        gestureLeft = pref.getInt(0, "mGestureLeft");
        gestureRight = pref.getInt(0, "mGestureRight");
        gestureTop = pref.getInt(0, "mGestureTop");
        // mGuideYoutube and guideZone default to true, unlike every other boolean in this file, so
        // a file without these keys reads them as on.
        mGuideYoutube = pref.getBoolean("mGuideYoutube", true);
        guideZone = pref.getBoolean("mGuideZone", true);
        mHeight = pref.getInt(0, "mHeight");
        mHomeQuick = pref.getBoolean("mHomeQuick", false);
        // Each zone is read from separate portrait and landscape keys, such as mLeftZone and
        // mLeftZoneLand, so a value stored for one orientation does not carry over to the other.
        leftZone = pref.getInt(0, "mLeftZone");
        leftZoneLand = pref.getInt(0, "mLeftZoneLand");
        listType = pref.getInt(0, "mListType");
        loadImages = pref.getBoolean("mLoadImages", false);
        localCache = pref.getBoolean("mLocalCache", false);
        mLocalRes = pref.getBoolean("mLocalRes", false);
        logoSide = pref.getInt(0, "mLogoSide");
        mainScroll = pref.getInt(0, "mMainScroll");
        mNightMode = pref.getBoolean("mNightMode", false);
        mPopNoti = pref.getBoolean("mPopNoti", false);
        // The default of -1 has all 32 bits set, so every bit of popupFlags reads as set until a
        // value is stored. A stored 0 clears them all.
        popupFlags = pref.getInt(-1, "mPopupFlags");
        position = pref.getInt(0, "mPosition");
        rightZone = pref.getInt(0, "mRightZone");
        rightZoneLand = pref.getInt(0, "mRightZoneLand");
        scrollBarMode = pref.getInt(0, "mScrollBarMode");
        scrollBarType = pref.getInt(0, "mScrollBarType");
        mScrollOffset = pref.getInt(0, "mScrollOffset");
        scrollPos = pref.getInt(0, "mScrollPos");
        mScrollState = pref.getInt(0, "mScrollState");
        mSearchUse = pref.getString("mSearchUse", "");
        showBarIcon = pref.getBoolean("mShowBarIcon", false);
        showDown = pref.getBoolean("mShowDown", false);
        showDownView = pref.getBoolean("mShowDownView", false);
        // PrefZtri.showGuide uses the same key name in the "PrefZtri" file, and the two are stored
        // and read independently.
        showGuide = pref.getBoolean("mShowGuide", false);
        mShowImage = pref.getBoolean("mShowImage", false);
        mShowUpPos = pref.getInt(0, "mShowUpPos");
        sideType = pref.getInt(0, "mSideType");
        slideMode = pref.getInt(0, "mSlideMode");
        spcNoti = pref.getBoolean("mSpcNoti", false);
        swipeDelete = pref.getBoolean("mSwipeDelete", false);
        swipeRefresh = pref.getBoolean("mSwipeRefresh", false);
        tabCompact = pref.getBoolean("mTabCompact", false);
        tabDragDelete = pref.getBoolean("mTabDragDelete", false);
        tabDragType = pref.getInt(0, "mTabDragType");
        tabLayout = pref.getInt(0, "mTabLayout");
        mTabListType = pref.getInt(0, "mTabListType");
        tabLongDrag = pref.getBoolean("mTabLongDrag", false);
        mTabMain = pref.getBoolean("mTabMain", false);
        tabMiniMode = pref.getBoolean("mTabMiniMode", false);
        tabMiniType = pref.getInt(0, "mTabMiniType");
        tabSimple = pref.getBoolean("mTabSimple", false);
        tabSwipe = pref.getBoolean("mTabSwipe", false);
        tabUndelete = pref.getBoolean("mTabUndelete", false);
        tabViewType = pref.getInt(0, "mTabViewType");
        // textZoom reads as 100 when unset, the same default as PrefZtri.siteTextZoom. No range is
        // applied to a stored value here.
        textZoom = pref.getInt(100, "mTextZoom");
        topZone = pref.getInt(0, "mTopZone");
        topZoneLand = pref.getInt(0, "mTopZoneLand");
        upButtonMode = pref.getInt(0, "mUpButtonMode");
        upMenuMode = pref.getInt(0, "mUpMenuMode");
        volumeScroll = pref.getBoolean("mVolumeScroll", false);
        zoneAuto = pref.getBoolean("mZoneAuto", false);
        mZoneBottom = pref.getInt(0, "mZoneBottom");
        zoneEnabled = pref.getBoolean("mZoneEnabled", false);
        mZoneLeft = pref.getInt(0, "mZoneLeft");
        mZoneRight = pref.getInt(0, "mZoneRight");
        mZoneTop = pref.getInt(0, "mZoneTop");
        zoneType = pref.getInt(0, "mZoneType");
    }
}
