package com.mycompany.app.pref;

import android.content.Context;

/**
 * Per-list display settings (detail, single line, columns, view mode, hidden, grouping and
 * sorting), in the "PrefList" file (PrefSet index 4); PrefUtil maps list types to them.
 */
public class PrefList extends PrefCore {
    public static int albumColumn;
    public static boolean mAlbumContinue;
    public static boolean albumDetail;
    public static boolean albumExtra;
    public static boolean albumHidden;
    public static int albumMode;
    public static boolean mAlbumRecent;
    public static boolean albumSingle;
    public static int mAlbumType;
    public static int bookAdsColumn;
    public static boolean bookAdsDetail;
    public static boolean bookAdsHidden;
    public static int bookAdsMode;
    public static boolean bookAdsSingle;
    public static int bookAlbumColumn;
    public static boolean bookAlbumDetail;
    public static boolean bookAlbumHidden;
    public static int bookAlbumMode;
    public static boolean bookAlbumSingle;
    public static int mBookAsc;
    public static int bookBlockColumn;
    public static boolean bookBlockDetail;
    public static boolean bookBlockHidden;
    public static int bookBlockMode;
    public static boolean bookBlockSingle;
    public static int bookDownColumn;
    public static boolean bookDownDetail;
    public static boolean bookDownHidden;
    public static int bookDownMode;
    public static boolean bookDownSingle;
    public static int mBookDownType;
    public static int bookFilterColumn;
    public static boolean bookFilterDetail;
    public static boolean bookFilterHidden;
    public static boolean bookFilterSingle;
    public static int bookGesColumn;
    public static boolean bookGesDetail;
    public static boolean bookGesHidden;
    public static int bookGesMode;
    public static boolean bookGesSingle;
    public static int bookGroup;
    public static int bookGroupType;
    public static int bookHistColumn;
    public static boolean bookHistDetail;
    public static boolean bookHistHidden;
    public static int bookHistMode;
    public static boolean bookHistSingle;
    public static int bookJavaColumn;
    public static boolean bookJavaDetail;
    public static int bookJavaGroup;
    public static boolean bookJavaHidden;
    public static int bookJavaMode;
    public static int bookJavaOrder;
    public static boolean bookJavaSingle;
    public static int bookJavaSort;
    public static int bookJsUrlColumn;
    public static boolean bookJsUrlDetail;
    public static boolean bookJsUrlHidden;
    public static int bookJsUrlMode;
    public static boolean bookJsUrlSingle;
    public static int bookLinkColumn;
    public static boolean bookLinkDetail;
    public static boolean bookLinkHidden;
    public static int bookLinkMode;
    public static boolean bookLinkSingle;
    public static boolean bookMemoDetail;
    public static boolean bookMemoSingle;
    public static int bookOrder;
    public static int bookPopColumn;
    public static boolean bookPopDetail;
    public static boolean bookPopHidden;
    public static int bookPopMode;
    public static boolean bookPopSingle;
    public static int bookSort;
    public static int bookSortOrder;
    public static int bookSortReverse;
    public static int bookSortType;
    public static int bookTransColumn;
    public static boolean bookTransDetail;
    public static boolean bookTransHidden;
    public static int bookTransMode;
    public static boolean bookTransSingle;
    public static boolean bookWebDetail;
    public static boolean bookWebSingle;
    public static int castColumn;
    public static boolean castDetail;
    public static boolean castHidden;
    public static boolean castSingle;
    public static int mCastType;
    public static int cmpGroupType;
    public static int cmpSortOrder;
    public static int cmpSortType;
    public static int downGroup;
    public static int downListType;
    public static int downOrder;
    public static int downSort;
    public static boolean dragEnabled;
    public static int fileColumn;
    public static boolean fileDetail;
    public static boolean fileHidden;
    public static boolean fileSingle;
    public static int filterSort;
    public static int filterSortUp;
    public static int gdriveColumn;
    public static boolean gdriveDetail;
    public static boolean gdriveHidden;
    public static boolean gdriveSingle;
    public static int groupType;
    public static boolean isDragAlways;
    public static boolean keepPosition;
    public static int linkGroupType;
    public static int linkSortOrder;
    public static int linkSortType;
    public static int listColumns;
    public static boolean listCompact;
    public static int listOption;
    public static boolean listSmallText;
    public static boolean listThumbnail;
    public static boolean openContinue;
    public static int pmsGroupType;
    public static int pmsSortOrder;
    public static int pmsSortType;
    public static int popSortField;
    public static int popSortGroup;
    public static int popSortOrder;
    public static boolean sortByRsv;
    public static int sortExtra;
    public static int sortOption;
    public static int sortOrder;
    public static int sortType;

    public static PrefList instance;

    /**
     * A fresh instance has just read its file, so load is forced off for it.
     */
    public static PrefList getPrefCore(Context context, boolean load) {
        if (instance == null) {
            synchronized (PrefList.class) {
                if (instance == null) {
                    instance = new PrefList(context);
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            synchronized (PrefList.class) {
                instance.init(context, "PrefList");
            }
        }
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public PrefList(Context context) {
        super(context, "PrefList");
    }

    public static void load(Context context, boolean load) {
        if (context == null) return;
        PrefCore pref = getPrefCore(context, load);
        albumColumn = pref.getInt(3, "mAlbumColumn");
        mAlbumContinue = pref.getBoolean("mAlbumContinue", false);
        albumDetail = pref.getBoolean("mAlbumDetail", false);
        albumExtra = pref.getBoolean("mAlbumExtra", false);
        albumHidden = pref.getBoolean("mAlbumHidden", false);
        albumMode = pref.getInt(0, "mAlbumMode");
        mAlbumRecent = pref.getBoolean("mAlbumRecent", false);
        albumSingle = pref.getBoolean("mAlbumSingle", false);
        mAlbumType = pref.getInt(0, "mAlbumType");
        bookAdsColumn = pref.getInt(3, "mBookAdsColumn");
        bookAdsDetail = pref.getBoolean("mBookAdsDetail", false);
        bookAdsHidden = pref.getBoolean("mBookAdsHidden", false);
        bookAdsMode = pref.getInt(0, "mBookAdsMode");
        bookAdsSingle = pref.getBoolean("mBookAdsSingle", false);
        bookAlbumColumn = pref.getInt(3, "mBookAlbumColumn");
        bookAlbumDetail = pref.getBoolean("mBookAlbumDetail", false);
        bookAlbumHidden = pref.getBoolean("mBookAlbumHidden", false);
        bookAlbumMode = pref.getInt(0, "mBookAlbumMode");
        bookAlbumSingle = pref.getBoolean("mBookAlbumSingle", false);
        mBookAsc = pref.getInt(0, "mBookAsc");
        bookBlockColumn = pref.getInt(3, "mBookBlockColumn");
        bookBlockDetail = pref.getBoolean("mBookBlockDetail", false);
        bookBlockHidden = pref.getBoolean("mBookBlockHidden", false);
        bookBlockMode = pref.getInt(0, "mBookBlockMode");
        bookBlockSingle = pref.getBoolean("mBookBlockSingle", false);
        bookDownColumn = pref.getInt(3, "mBookDownColumn");
        bookDownDetail = pref.getBoolean("mBookDownDetail", false);
        bookDownHidden = pref.getBoolean("mBookDownHidden", false);
        bookDownMode = pref.getInt(0, "mBookDownMode");
        bookDownSingle = pref.getBoolean("mBookDownSingle", false);
        mBookDownType = pref.getInt(0, "mBookDownType");
        bookFilterColumn = pref.getInt(3, "mBookFilterColumn");
        bookFilterDetail = pref.getBoolean("mBookFilterDetail", false);
        bookFilterHidden = pref.getBoolean("mBookFilterHidden", false);
        bookFilterSingle = pref.getBoolean("mBookFilterSingle", false);
        bookGesColumn = pref.getInt(3, "mBookGesColumn");
        bookGesDetail = pref.getBoolean("mBookGesDetail", false);
        bookGesHidden = pref.getBoolean("mBookGesHidden", false);
        bookGesMode = pref.getInt(0, "mBookGesMode");
        bookGesSingle = pref.getBoolean("mBookGesSingle", false);
        bookGroup = pref.getInt(0, "mBookGroup");
        bookGroupType = pref.getInt(0, "mBookGroupType");
        bookHistColumn = pref.getInt(3, "mBookHistColumn");
        bookHistDetail = pref.getBoolean("mBookHistDetail", false);
        bookHistHidden = pref.getBoolean("mBookHistHidden", false);
        bookHistMode = pref.getInt(0, "mBookHistMode");
        bookHistSingle = pref.getBoolean("mBookHistSingle", false);
        bookJavaColumn = pref.getInt(3, "mBookJavaColumn");
        bookJavaDetail = pref.getBoolean("mBookJavaDetail", false);
        bookJavaGroup = pref.getInt(0, "mBookJavaGroup");
        bookJavaHidden = pref.getBoolean("mBookJavaHidden", false);
        bookJavaMode = pref.getInt(0, "mBookJavaMode");
        bookJavaOrder = pref.getInt(0, "mBookJavaOrder");
        bookJavaSingle = pref.getBoolean("mBookJavaSingle", false);
        bookJavaSort = pref.getInt(0, "mBookJavaSort");
        bookJsUrlColumn = pref.getInt(3, "mBookJsUrlColumn");
        bookJsUrlDetail = pref.getBoolean("mBookJsUrlDetail", false);
        bookJsUrlHidden = pref.getBoolean("mBookJsUrlHidden", false);
        bookJsUrlMode = pref.getInt(0, "mBookJsUrlMode");
        bookJsUrlSingle = pref.getBoolean("mBookJsUrlSingle", false);
        bookLinkColumn = pref.getInt(3, "mBookLinkColumn");
        bookLinkDetail = pref.getBoolean("mBookLinkDetail", false);
        bookLinkHidden = pref.getBoolean("mBookLinkHidden", false);
        bookLinkMode = pref.getInt(0, "mBookLinkMode");
        bookLinkSingle = pref.getBoolean("mBookLinkSingle", false);
        bookMemoDetail = pref.getBoolean("mBookMemoDetail", false);
        bookMemoSingle = pref.getBoolean("mBookMemoSingle", false);
        bookOrder = pref.getInt(0, "mBookOrder");
        bookPopColumn = pref.getInt(3, "mBookPopColumn");
        bookPopDetail = pref.getBoolean("mBookPopDetail", false);
        bookPopHidden = pref.getBoolean("mBookPopHidden", false);
        bookPopMode = pref.getInt(0, "mBookPopMode");
        bookPopSingle = pref.getBoolean("mBookPopSingle", false);
        bookSort = pref.getInt(0, "mBookSort");
        bookSortOrder = pref.getInt(0, "mBookSortOrder");
        bookSortReverse = pref.getInt(0, "mBookSortReverse");
        bookSortType = pref.getInt(0, "mBookSortType");
        bookTransColumn = pref.getInt(3, "mBookTransColumn");
        bookTransDetail = pref.getBoolean("mBookTransDetail", false);
        bookTransHidden = pref.getBoolean("mBookTransHidden", false);
        bookTransMode = pref.getInt(0, "mBookTransMode");
        bookTransSingle = pref.getBoolean("mBookTransSingle", false);
        bookWebDetail = pref.getBoolean("mBookWebDetail", false);
        bookWebSingle = pref.getBoolean("mBookWebSingle", false);
        castColumn = pref.getInt(3, "mCastColumn");
        castDetail = pref.getBoolean("mCastDetail", false);
        castHidden = pref.getBoolean("mCastHidden", false);
        castSingle = pref.getBoolean("mCastSingle", false);
        mCastType = pref.getInt(0, "mCastType");
        cmpGroupType = pref.getInt(0, "mCmpGroupType");
        cmpSortOrder = pref.getInt(0, "mCmpSortOrder");
        cmpSortType = pref.getInt(0, "mCmpSortType");
        downGroup = pref.getInt(0, "mDownGroup");
        downListType = pref.getInt(0, "mDownListType");
        downOrder = pref.getInt(0, "mDownOrder");
        downSort = pref.getInt(0, "mDownSort");
        dragEnabled = pref.getBoolean("mDragEnabled", false);
        fileColumn = pref.getInt(3, "mFileColumn");
        fileDetail = pref.getBoolean("mFileDetail", false);
        fileHidden = pref.getBoolean("mFileHidden", false);
        fileSingle = pref.getBoolean("mFileSingle", false);
        filterSort = pref.getInt(0, "mFilterSort");
        filterSortUp = pref.getInt(0, "mFilterSortUp");
        gdriveColumn = pref.getInt(3, "mGdriveColumn");
        gdriveDetail = pref.getBoolean("mGdriveDetail", false);
        gdriveHidden = pref.getBoolean("mGdriveHidden", false);
        gdriveSingle = pref.getBoolean("mGdriveSingle", false);
        groupType = pref.getInt(0, "mGroupType");
        isDragAlways = pref.getBoolean("mIsDragAlways", false);
        keepPosition = pref.getBoolean("mKeepPosition", false);
        linkGroupType = pref.getInt(0, "mLinkGroupType");
        linkSortOrder = pref.getInt(0, "mLinkSortOrder");
        linkSortType = pref.getInt(0, "mLinkSortType");
        listColumns = pref.getInt(3, "mListColumns");
        listCompact = pref.getBoolean("mListCompact", false);
        listOption = pref.getInt(0, "mListOption");
        listSmallText = pref.getBoolean("mListSmallText", false);
        listThumbnail = pref.getBoolean("mListThumbnail", false);
        openContinue = pref.getBoolean("mOpenContinue", false);
        pmsGroupType = pref.getInt(0, "mPmsGroupType");
        pmsSortOrder = pref.getInt(0, "mPmsSortOrder");
        pmsSortType = pref.getInt(0, "mPmsSortType");
        popSortField = pref.getInt(0, "mPopSortField");
        popSortGroup = pref.getInt(0, "mPopSortGroup");
        popSortOrder = pref.getInt(0, "mPopSortOrder");
        sortByRsv = pref.getBoolean("mSortByRsv", false);
        sortExtra = pref.getInt(0, "mSortExtra");
        sortOption = pref.getInt(0, "mSortOption");
        sortOrder = pref.getInt(0, "mSortOrder");
        sortType = pref.getInt(0, "mSortType");
    }
}
