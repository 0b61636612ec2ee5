package com.mycompany.app.pref;

import android.content.Context;

/**
 * Album, translation, filter-list and guide settings, in the "PrefAlbum" file (PrefSet index 0).
 */
public class PrefAlbum extends PrefCore {
    public static String mAdguardAdd2;
    public static boolean mAlbumLoading;
    public static int albumMode;
    public static String albumName;
    public static boolean albumOpt;
    public static int mAlbumOption;
    public static String mAlbumPath;
    public static boolean mAlbumSkip;
    public static int mAlbumSort;
    public static int albumType;
    public static boolean closeAnim;
    public static int cookieMode;
    public static String mFilterAdd4;
    public static boolean mFilterNoti2;
    public static int mFilterType;
    public static int floatAnim;
    public static int floatMode;
    public static boolean floatShow;
    public static String folderName;
    public static String folderUri;
    public static boolean fullLock;
    public static boolean gestureAll;
    public static boolean mGuideDown;
    public static boolean mGuideTab;
    public static boolean mHideFloat;
    public static int imageType;
    public static boolean keepTabFade;
    public static String mNormalPath;
    public static boolean NOTI_CLEANING;
    public static boolean mNotiQuick;
    public static boolean mOpenAppLink;
    public static String pageCookie;
    public static String pageUrl;
    public static String pathAlbumDown;
    public static String mPlayerPackage;
    public static int mSecretMode;
    public static String mSecretPath;
    public static String shareClass;
    public static String sharePackage;
    public static boolean showFloat;
    public static int transAuto;
    public static boolean transFloat;
    public static String transLang;
    public static String transLangData;
    public static int transMode;
    public static boolean transNoti;
    public static boolean transPage;
    public static int transState;
    public static String mTransTarget;
    public static int transType;
    public static boolean useGesture;

    public static PrefAlbum instance;

    /**
     * A fresh instance has just read its file, so load is forced off for it.
     */
    public static PrefAlbum getPrefCore(Context context, boolean load) {
        if (instance == null) {
            synchronized (PrefAlbum.class) {
                if (instance == null) {
                    instance = new PrefAlbum(context);
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            synchronized (PrefAlbum.class) {
                instance.init(context, "PrefAlbum");
            }
        }
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public PrefAlbum(Context context) {
        super(context, "PrefAlbum");
    }

    public static void load(Context context, boolean load) {
        if (context == null) return;
        PrefCore pref = getPrefCore(context, load);
        mAdguardAdd2 = pref.getString("mAdguardAdd2", "");
        mAlbumLoading = pref.getBoolean("mAlbumLoading", false);
        albumMode = pref.getInt(0, "mAlbumMode");
        albumName = pref.getString("mAlbumName", "");
        albumOpt = pref.getBoolean("mAlbumOpt", false);
        mAlbumOption = pref.getInt(0, "mAlbumOption");
        mAlbumPath = pref.getString("mAlbumPath", "");
        mAlbumSkip = pref.getBoolean("mAlbumSkip", false);
        mAlbumSort = pref.getInt(0, "mAlbumSort");
        albumType = pref.getInt(0, "mAlbumType");
        closeAnim = pref.getBoolean("mCloseAnim", false);
        cookieMode = pref.getInt(0, "mCookieMode");
        mFilterAdd4 = pref.getString("mFilterAdd4", "");
        mFilterNoti2 = pref.getBoolean("mFilterNoti2", false);
        mFilterType = pref.getInt(0, "mFilterType");
        floatAnim = pref.getInt(0, "mFloatAnim");
        floatMode = pref.getInt(0, "mFloatMode");
        floatShow = pref.getBoolean("mFloatShow", false);
        folderName = pref.getString("mFolderName", "");
        folderUri = pref.getString("mFolderUri", "");
        fullLock = pref.getBoolean("mFullLock", false);
        gestureAll = pref.getBoolean("mGestureAll", false);
        mGuideDown = pref.getBoolean("mGuideDown", true);
        mGuideTab = pref.getBoolean("mGuideTab", true);
        mHideFloat = pref.getBoolean("mHideFloat", false);
        // the image types a page's image list shows (DialogImageType bits); all unless set
        imageType = pref.getInt(126, "mImageType");
        keepTabFade = pref.getBoolean("mKeepTabFade", false);
        mNormalPath = pref.getString("mNormalPath", "");
        NOTI_CLEANING = pref.getBoolean("mNotiClean", false);
        mNotiQuick = pref.getBoolean("mNotiQuick", false);
        mOpenAppLink = pref.getBoolean("mOpenAppLink", false);
        pageCookie = pref.getString("mPageCookie", "");
        pageUrl = pref.getString("mPageUrl", "");
        pathAlbumDown = pref.getString("mPathAlbumDown", "");
        mPlayerPackage = pref.getString("mPlayerPackage", "");
        mSecretMode = pref.getInt(0, "mSecretMode");
        mSecretPath = pref.getString("mSecretPath", "");
        shareClass = pref.getString("mShareClass", "");
        sharePackage = pref.getString("mSharePackage", "");
        showFloat = pref.getBoolean("mShowFloat", false);
        transAuto = pref.getInt(0, "mTransAuto");
        transFloat = pref.getBoolean("mTransFloat", false);
        transLang = pref.getString("mTransCode", "");
        transLangData = pref.getString("mTransLangData", "");
        transMode = pref.getInt(0, "mTransMode");
        transNoti = pref.getBoolean("mTransNoti", false);
        transPage = pref.getBoolean("mTransPage", false);
        transState = pref.getInt(0, "mTransState");
        mTransTarget = pref.getString("mTransTarget", "");
        transType = pref.getInt(0, "mTransType4");
        useGesture = pref.getBoolean("mUseGesture", false);
    }

    /**
     * Writes the fields that change while the app runs; the others are saved through PrefSet.
     */
    public static void save(Context context) {
        if (context == null) return;
        PrefCore pref = getPrefCore(context, false);
        pref.putString("mPageCookie", pageCookie);
        pref.putString("mPageUrl", pageUrl);
        pref.putString("mTransCode", transLang);
        pref.putString("mTransLangData", transLangData);
        pref.requestSave();
    }
}
