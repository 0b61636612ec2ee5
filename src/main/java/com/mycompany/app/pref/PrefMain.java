package com.mycompany.app.pref;

import android.content.Context;

/**
 * Main screen settings: bars, menus, icon lists, app rotation and counters, in the "PrefMain"
 * file (PrefSet index 5).
 */
public class PrefMain extends PrefCore {
    public static String addrIconList;
    public static boolean adsRemoved;
    public static int appRotate;
    public static int mBarHeight;
    public static String barIcons;
    public static String barIconSet;
    public static String botBarList;
    public static String botBarList2;
    public static String botIconList;
    public static boolean mCastRepeat;
    public static boolean COFFEE_ICON;
    public static boolean confirmExit;
    public static String mDefaultTitle;
    public static boolean mGuideWall;
    public static String headBarValues;
    public static boolean lastPageNoti;
    public static boolean lastPageTab;
    public static int mLockMode;
    public static int MENU_LINE_CNT;
    public static int MENU_TYPE;
    public static String menuBarText;
    public static String menuBotList;
    public static int menuStyle;
    public static String menuTopList;
    public static int naviColor;
    public static int naviMode;
    public static int mPassMode;
    public static String mPath;
    public static int mShowAdsCnt;
    public static int statusColor;
    public static String subBarItems;
    public static String topBarList;
    public static boolean useCast;
    public static String webIconLeft;
    public static String webIconRight;
    public static String widgetBook;

    public static PrefMain instance;

    /**
     * A fresh instance has just read its file, so load is forced off for it.
     */
    public static PrefMain getPrefCore(Context context, boolean load) {
        // The instance is created once per process, and every getPrefCore in this package follows
        // this shape. An instance that exists but is not initialized is initialized again under
        // the class lock rather than replaced.
        if (instance == null) {
            synchronized (PrefMain.class) {
                if (instance == null) {
                    instance = new PrefMain(context);
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            synchronized (PrefMain.class) {
                instance.init(context, "PrefMain");
            }
        }
        // Only an instance that already existed reaches here with load true, so a later call
        // rereads the file into the same instance.
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public PrefMain(Context context) {
        super(context, "PrefMain");
    }

    public static void load(Context context, boolean load) {
        // A null context leaves every field at its previous value, which is the Java default
        // before the first load.
        if (context == null) return;
        PrefCore pref = getPrefCore(context, load);
        addrIconList = pref.getString("mAddrItems", "0,1,2,3");
        adsRemoved = pref.getBoolean("mAdsRemoved", false);
        // getInt takes the default first and the key second. putInt keeps the same order, with the
        // value first.
        appRotate = pref.getInt(0, "mAppRotate");
        mBarHeight = pref.getInt(0, "mBarHeight");
        barIcons = pref.getString("mBarIcons", "44,14,35");
        barIconSet = pref.getString("mBarIconSet", "26,27,28,30,2");
        botBarList = pref.getString("mBotBarList", "");
        botBarList2 = pref.getString("mBotBarList2", "");
        botIconList = pref.getString("mBotIconList", "");
        mCastRepeat = pref.getBoolean("mCastRepeat", false);
        COFFEE_ICON = pref.getBoolean("mCoffeeIcon", false);
        confirmExit = pref.getBoolean("mConfirmExit", false);
        mDefaultTitle = pref.getString("mDefaultTitle", "");
        // Defaults to true, unlike the other flags here, so a missing key counts as on.
        mGuideWall = pref.getBoolean("mGuideWall", true);
        headBarValues = pref.getString("mHeadBarValues", "");
        lastPageNoti = pref.getBoolean("mLastPageNoti", false);
        lastPageTab = pref.getBoolean("mLastPageTab", false);
        mLockMode = pref.getInt(0, "mLockMode");
        MENU_LINE_CNT = pref.getInt(0, "mMenuLineCnt");
        MENU_TYPE = pref.getInt(0, "mMenuType");
        menuBarText = pref.getString("mMenuBarText", "");
        menuBotList = pref.getString("mMenuBotList", "");
        menuStyle = pref.getInt(0, "mMenuStyle");
        menuTopList = pref.getString("mMenuTopList", "");
        naviColor = pref.getInt(0, "mNaviColor");
        naviMode = pref.getInt(0, "mNaviMode");
        mPassMode = pref.getInt(0, "mPassMode");
        mPath = pref.getString("mPath", "");
        mShowAdsCnt = pref.getInt(0, "mShowAdsCnt");
        statusColor = pref.getInt(0, "mStatusColor");
        subBarItems = pref.getString("mSubBarItems", "");
        topBarList = pref.getString("mTopBarList", "");
        useCast = pref.getBoolean("mUseCast", false);
        webIconLeft = pref.getString("mWebIconLeft", "");
        webIconRight = pref.getString("mWebIconRight", "");
        widgetBook = pref.getString("mWidgetBook", "");
    }

    /**
     * Writes the fields that change while the app runs. With now set, the file is written on the
     * calling thread, for when the process may end before a queued save runs.
     */
    public static void saveSettings(Context context, boolean now) {
        if (context == null) return;
        PrefCore pref = getPrefCore(context, false);
        // Only these two fields are written; change the others through PrefSet with index 5. The
        // values are taken from the static fields, so set those before calling.
        pref.putInt(appRotate, "mAppRotate");
        pref.putInt(MENU_LINE_CNT, "mMenuLineCnt");
        if (now) {
            pref.save();
        } else {
            pref.requestSave();
        }
    }
}
