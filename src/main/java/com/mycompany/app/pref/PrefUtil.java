/*
 * Maps an integer list-type code to that list's display settings, which are static fields in
 * PrefList: detail, single-line, hidden, column count, view mode, grouping and an extra flag. Each
 * getter compares the code with a fixed set of values and returns a PrefList field, a fixed
 * constant for lists without that setting, or that method's own default for codes it does not
 * handle. Several codes share one field: 1, 2 and 3 all use the album fields, and 14 to 16 the
 * book album fields, so a change made for one code shows up for the others. The two setters change
 * the in-memory field and persist it under a matching key in one step.
 */
package com.mycompany.app.pref;

import android.content.Context;

public class PrefUtil {

    /**
     * Unknown codes fall through to true, so any code not named here shows details; for example,
     * 38 does. Codes 24, 32 and 33 are fixed to false and have no branch in setDetailFlag, so
     * details can never be turned on for them.
     */
    public static boolean getDetailFlag(int type) {
        if (type == 0) {
            return PrefList.fileDetail;
        }
        // Codes 1, 2 and 3 read the same albumDetail field, so the three can never differ.
        if (type == 1) {
            return PrefList.albumDetail;
        }
        if (type == 2) {
            return PrefList.albumDetail;
        }
        if (type == 3) {
            return PrefList.albumDetail;
        }
        if (type == 13) {
            return PrefList.castDetail;
        }
        if (type == 14) {
            return PrefList.bookAlbumDetail;
        }
        if (type == 15) {
            return PrefList.bookAlbumDetail;
        }
        if (type == 16) {
            return PrefList.bookAlbumDetail;
        }
        if (type == 17) {
            return PrefList.bookWebDetail;
        }
        if (type == 18) {
            return PrefList.bookHistDetail;
        }
        if (type == 19) {
            return PrefList.bookAdsDetail;
        }
        if (type == 20) {
            return PrefList.bookPopDetail;
        }
        if (type == 21) {
            return PrefList.bookLinkDetail;
        }
        if (type == 22) {
            return PrefList.bookBlockDetail;
        }
        if (type == 23) {
            return PrefList.bookFilterDetail;
        }
        if (type == 24) {
            return false;
        }
        if (type == 25) {
            return PrefList.bookGesDetail;
        }
        if (type == 26) {
            return PrefList.bookJavaDetail;
        }
        if (type == 27) {
            return PrefList.bookTransDetail;
        }
        if (type == 28) {
            return PrefList.bookJsUrlDetail;
        }
        if (type == 29) {
            return PrefList.bookDownDetail;
        }
        if (type == 32) {
            return false;
        }
        if (type == 33) {
            return false;
        }
        if (type == 34) {
            return PrefList.bookMemoDetail;
        }
        if (type == 39) {
            return PrefList.gdriveDetail;
        }
        return true;
    }

    /**
     * Only codes 1 to 3 depend on a setting, namely albumExtra. Codes 29, 32, 33 and 38 are always
     * true, and every other code is false. This class has no setter for this flag.
     */
    public static boolean isExtraFlag(int type) {
        if (type == 1) {
            return PrefList.albumExtra;
        }
        if (type == 2) {
            return PrefList.albumExtra;
        }
        if (type == 3) {
            return PrefList.albumExtra;
        }
        if (type == 29) {
            return true;
        }
        if (type == 32) {
            return true;
        }
        if (type == 33) {
            return true;
        }
        return type == 38;
    }

    /**
     * The default here is the opposite of getDetailFlag's: unknown codes return false. So code 38
     * gets details but not single-line, while 24, 32 and 33 are fixed to true.
     */
    public static boolean getSingleFlag(int type) {
        if (type == 0) {
            return PrefList.fileSingle;
        }
        if (type == 1) {
            return PrefList.albumSingle;
        }
        if (type == 2) {
            return PrefList.albumSingle;
        }
        if (type == 3) {
            return PrefList.albumSingle;
        }
        if (type == 13) {
            return PrefList.castSingle;
        }
        if (type == 14) {
            return PrefList.bookAlbumSingle;
        }
        if (type == 15) {
            return PrefList.bookAlbumSingle;
        }
        if (type == 16) {
            return PrefList.bookAlbumSingle;
        }
        if (type == 17) {
            return PrefList.bookWebSingle;
        }
        if (type == 18) {
            return PrefList.bookHistSingle;
        }
        if (type == 19) {
            return PrefList.bookAdsSingle;
        }
        if (type == 20) {
            return PrefList.bookPopSingle;
        }
        if (type == 21) {
            return PrefList.bookLinkSingle;
        }
        if (type == 22) {
            return PrefList.bookBlockSingle;
        }
        if (type == 23) {
            return PrefList.bookFilterSingle;
        }
        // Fixed true, while getDetailFlag gives a fixed false for the same code, so code 24 is
        // always single-line without details, and neither setter changes it.
        if (type == 24) {
            return true;
        }
        if (type == 25) {
            return PrefList.bookGesSingle;
        }
        if (type == 26) {
            return PrefList.bookJavaSingle;
        }
        if (type == 27) {
            return PrefList.bookTransSingle;
        }
        if (type == 28) {
            return PrefList.bookJsUrlSingle;
        }
        if (type == 29) {
            return PrefList.bookDownSingle;
        }
        if (type == 32) {
            return true;
        }
        if (type == 33) {
            return true;
        }
        if (type == 34) {
            return PrefList.bookMemoSingle;
        }
        if (type == 39) {
            return PrefList.gdriveSingle;
        }
        return false;
    }

    /**
     * Returns 0 for codes 13, 17 and 23 and for every code not listed, including 0 and 39, even
     * though those codes have column, detail and hidden settings. Because isViewModeSet tests
     * against 0, these lists never count as having a view mode.
     */
    public static int getViewMode(int type) {
        if (type == 1) {
            return PrefList.albumMode;
        }
        if (type == 2) {
            return PrefList.albumMode;
        }
        if (type == 3) {
            return PrefList.albumMode;
        }
        if (type == 13) {
            return 0;
        }
        if (type == 14) {
            return PrefList.bookAlbumMode;
        }
        if (type == 15) {
            return PrefList.bookAlbumMode;
        }
        if (type == 16) {
            return PrefList.bookAlbumMode;
        }
        if (type == 17) {
            return 0;
        }
        if (type == 18) {
            return PrefList.bookHistMode;
        }
        if (type == 19) {
            return PrefList.bookAdsMode;
        }
        if (type == 20) {
            return PrefList.bookPopMode;
        }
        if (type == 21) {
            return PrefList.bookLinkMode;
        }
        if (type == 22) {
            return PrefList.bookBlockMode;
        }
        if (type == 23) {
            return 0;
        }
        if (type == 25) {
            return PrefList.bookGesMode;
        }
        if (type == 26) {
            return PrefList.bookJavaMode;
        }
        if (type == 27) {
            return PrefList.bookTransMode;
        }
        if (type == 28) {
            return PrefList.bookJsUrlMode;
        }
        if (type == 29) {
            return PrefList.bookDownMode;
        }
        return 0;
    }

    /**
     * Codes 0 and 39 have their own column fields here but no view mode. Codes 24, 32, 33, 34 and
     * any unknown code get 0.
     */
    public static int getColumnCount(int type) {
        if (type == 0) {
            return PrefList.fileColumn;
        }
        if (type == 1) {
            return PrefList.albumColumn;
        }
        if (type == 2) {
            return PrefList.albumColumn;
        }
        if (type == 3) {
            return PrefList.albumColumn;
        }
        if (type == 13) {
            return PrefList.castColumn;
        }
        if (type == 14) {
            return PrefList.bookAlbumColumn;
        }
        if (type == 15) {
            return PrefList.bookAlbumColumn;
        }
        if (type == 16) {
            return PrefList.bookAlbumColumn;
        }
        // Fixed at 3 whatever is stored. The two setters still store detail and single settings
        // for code 17.
        if (type == 17) {
            return 3;
        }
        if (type == 18) {
            return PrefList.bookHistColumn;
        }
        if (type == 19) {
            return PrefList.bookAdsColumn;
        }
        if (type == 20) {
            return PrefList.bookPopColumn;
        }
        if (type == 21) {
            return PrefList.bookLinkColumn;
        }
        if (type == 22) {
            return PrefList.bookBlockColumn;
        }
        if (type == 23) {
            return PrefList.bookFilterColumn;
        }
        if (type == 25) {
            return PrefList.bookGesColumn;
        }
        if (type == 26) {
            return PrefList.bookJavaColumn;
        }
        if (type == 27) {
            return PrefList.bookTransColumn;
        }
        if (type == 28) {
            return PrefList.bookJsUrlColumn;
        }
        if (type == 29) {
            return PrefList.bookDownColumn;
        }
        if (type == 39) {
            return PrefList.gdriveColumn;
        }
        return 0;
    }

    /**
     * Unknown codes, code 17, and codes 24 and 34, which have no branch, all return false. This
     * class has no setter for hidden settings.
     */
    public static boolean getHiddenFlag(int type) {
        if (type == 0) {
            return PrefList.fileHidden;
        }
        if (type == 1) {
            return PrefList.albumHidden;
        }
        if (type == 2) {
            return PrefList.albumHidden;
        }
        if (type == 3) {
            return PrefList.albumHidden;
        }
        if (type == 13) {
            return PrefList.castHidden;
        }
        if (type == 14) {
            return PrefList.bookAlbumHidden;
        }
        if (type == 15) {
            return PrefList.bookAlbumHidden;
        }
        if (type == 16) {
            return PrefList.bookAlbumHidden;
        }
        if (type == 17) {
            return false;
        }
        if (type == 18) {
            return PrefList.bookHistHidden;
        }
        if (type == 19) {
            return PrefList.bookAdsHidden;
        }
        if (type == 20) {
            return PrefList.bookPopHidden;
        }
        if (type == 21) {
            return PrefList.bookLinkHidden;
        }
        if (type == 22) {
            return PrefList.bookBlockHidden;
        }
        if (type == 23) {
            return PrefList.bookFilterHidden;
        }
        if (type == 25) {
            return PrefList.bookGesHidden;
        }
        if (type == 26) {
            return PrefList.bookJavaHidden;
        }
        if (type == 27) {
            return PrefList.bookTransHidden;
        }
        if (type == 28) {
            return PrefList.bookJsUrlHidden;
        }
        if (type == 29) {
            return PrefList.bookDownHidden;
        }
        if (type == 39) {
            return PrefList.gdriveHidden;
        }
        return false;
    }

    /**
     * Handles only the codes listed. Any other code, such as 24, 32, 33 or 38, leaves both the
     * field and storage as they were, without any error. The PrefList field is set before
     * PrefSet.setBoolean, so the getters above return the new value as soon as this call ends.
     * Codes 1 to 3 write the same field and key, so calling this with code 2 and false also turns
     * details off for codes 1 and 3.
     */
    public static void setDetailFlag(int type, Context context, boolean flag) {
        if (type == 0) {
            PrefList.fileDetail = flag;
            PrefSet.setBoolean(4, context, "mFileDetail", flag);
        } else if (type == 1) {
            PrefList.albumDetail = flag;
            PrefSet.setBoolean(4, context, "mAlbumDetail", flag);
        } else if (type == 2) {
            PrefList.albumDetail = flag;
            PrefSet.setBoolean(4, context, "mAlbumDetail", flag);
        } else if (type == 3) {
            PrefList.albumDetail = flag;
            PrefSet.setBoolean(4, context, "mAlbumDetail", flag);
        } else if (type == 13) {
            PrefList.castDetail = flag;
            PrefSet.setBoolean(4, context, "mCastDetail", flag);
        } else if (type == 14) {
            PrefList.bookAlbumDetail = flag;
            PrefSet.setBoolean(4, context, "mBookAlbumDetail", flag);
        } else if (type == 15) {
            PrefList.bookAlbumDetail = flag;
            PrefSet.setBoolean(4, context, "mBookAlbumDetail", flag);
        } else if (type == 16) {
            PrefList.bookAlbumDetail = flag;
            PrefSet.setBoolean(4, context, "mBookAlbumDetail", flag);
        } else if (type == 17) {
            PrefList.bookWebDetail = flag;
            PrefSet.setBoolean(4, context, "mBookWebDetail", flag);
        } else if (type == 18) {
            PrefList.bookHistDetail = flag;
            PrefSet.setBoolean(4, context, "mBookHistDetail", flag);
        } else if (type == 19) {
            PrefList.bookAdsDetail = flag;
            PrefSet.setBoolean(4, context, "mBookAdsDetail", flag);
        } else if (type == 20) {
            PrefList.bookPopDetail = flag;
            PrefSet.setBoolean(4, context, "mBookPopDetail", flag);
        } else if (type == 21) {
            PrefList.bookLinkDetail = flag;
            PrefSet.setBoolean(4, context, "mBookLinkDetail", flag);
        } else if (type == 22) {
            PrefList.bookBlockDetail = flag;
            PrefSet.setBoolean(4, context, "mBookBlockDetail", flag);
        } else if (type == 23) {
            PrefList.bookFilterDetail = flag;
            PrefSet.setBoolean(4, context, "mBookFilterDetail", flag);
        } else if (type == 25) {
            PrefList.bookGesDetail = flag;
            PrefSet.setBoolean(4, context, "mBookGesDetail", flag);
        } else if (type == 26) {
            PrefList.bookJavaDetail = flag;
            PrefSet.setBoolean(4, context, "mBookJavaDetail", flag);
        } else if (type == 27) {
            PrefList.bookTransDetail = flag;
            PrefSet.setBoolean(4, context, "mBookTransDetail", flag);
        } else if (type == 28) {
            // For code 28 the saved key is mBookJsUrlDetail and the saved value is
            // flag.
            PrefList.bookJsUrlDetail = flag;
            PrefSet.setBoolean(4, context, "mBookJsUrlDetail", flag);
        } else if (type == 29) {
            PrefList.bookDownDetail = flag;
            PrefSet.setBoolean(4, context, "mBookDownDetail", flag);
        } else if (type == 34) {
            PrefList.bookMemoDetail = flag;
            PrefSet.setBoolean(4, context, "mBookMemoDetail", flag);
        } else if (type == 39) {
            PrefList.gdriveDetail = flag;
            PrefSet.setBoolean(4, context, "mGdriveDetail", flag);
        }
    }

    /**
     * Handles the same codes as setDetailFlag, passes the same first argument 4 to
     * PrefSet.setBoolean, and uses keys that match each Single field. Codes 24, 32 and 33 have no
     * branch, so getSingleFlag keeps returning true for them even after a call with false.
     */
    public static void setSingleFlag(int type, Context context, boolean flag) {
        if (type == 0) {
            PrefList.fileSingle = flag;
            PrefSet.setBoolean(4, context, "mFileSingle", flag);
        } else if (type == 1) {
            PrefList.albumSingle = flag;
            PrefSet.setBoolean(4, context, "mAlbumSingle", flag);
        } else if (type == 2) {
            PrefList.albumSingle = flag;
            PrefSet.setBoolean(4, context, "mAlbumSingle", flag);
        } else if (type == 3) {
            PrefList.albumSingle = flag;
            PrefSet.setBoolean(4, context, "mAlbumSingle", flag);
        } else if (type == 13) {
            PrefList.castSingle = flag;
            PrefSet.setBoolean(4, context, "mCastSingle", flag);
        } else if (type == 14) {
            PrefList.bookAlbumSingle = flag;
            PrefSet.setBoolean(4, context, "mBookAlbumSingle", flag);
        } else if (type == 15) {
            PrefList.bookAlbumSingle = flag;
            PrefSet.setBoolean(4, context, "mBookAlbumSingle", flag);
        } else if (type == 16) {
            PrefList.bookAlbumSingle = flag;
            PrefSet.setBoolean(4, context, "mBookAlbumSingle", flag);
        } else if (type == 17) {
            PrefList.bookWebSingle = flag;
            PrefSet.setBoolean(4, context, "mBookWebSingle", flag);
        } else if (type == 18) {
            PrefList.bookHistSingle = flag;
            PrefSet.setBoolean(4, context, "mBookHistSingle", flag);
        } else if (type == 19) {
            PrefList.bookAdsSingle = flag;
            PrefSet.setBoolean(4, context, "mBookAdsSingle", flag);
        } else if (type == 20) {
            PrefList.bookPopSingle = flag;
            PrefSet.setBoolean(4, context, "mBookPopSingle", flag);
        } else if (type == 21) {
            PrefList.bookLinkSingle = flag;
            PrefSet.setBoolean(4, context, "mBookLinkSingle", flag);
        } else if(type == 22) {
            PrefList.bookBlockSingle = flag;
            PrefSet.setBoolean(4, context, "mBookBlockSingle", flag);
        } else if (type == 23) {
            PrefList.bookFilterSingle = flag;
            PrefSet.setBoolean(4, context, "mBookFilterSingle", flag);
        } else if (type == 25) {
            PrefList.bookGesSingle = flag;
            PrefSet.setBoolean(4, context, "mBookGesSingle", flag);
        } else if (type == 26) {
            PrefList.bookJavaSingle = flag;
            PrefSet.setBoolean(4, context, "mBookJavaSingle", flag);
        } else if (type == 27) {
            PrefList.bookTransSingle = flag;
            PrefSet.setBoolean(4, context, "mBookTransSingle", flag);
        } else if (type == 28) {
            // For code 28 the saved key is mBookJsUrlSingle and the saved value is
            // flag.
            PrefList.bookJsUrlSingle = flag;
            PrefSet.setBoolean(4, context, "mBookJsUrlSingle", flag);
        } else if (type == 29) {
            PrefList.bookDownSingle = flag;
            PrefSet.setBoolean(4, context, "mBookDownSingle", flag);
        } else if (type == 34) {
            PrefList.bookMemoSingle = flag;
            PrefSet.setBoolean(4, context, "mBookMemoSingle", flag);
        } else if (type == 39) {
            PrefList.gdriveSingle = flag;
            PrefSet.setBoolean(4, context, "mGdriveSingle", flag);
        }
    }

    /**
     * For example, code 14 with PrefList.bookAlbumMode equal to 2 gives true, while code 17 gives
     * false whatever is stored, because getViewMode returns a fixed 0 for it.
     */
    public static boolean isViewModeSet(int type) {
        return getViewMode(type) != 0;
    }

    /**
     * True when the list type is shown in groups, that is its grouping setting is not 0.
     */
    public static boolean isGroupList(int type) {
        // Codes 18 and 22 both read PrefList.groupType, so those two lists are always grouped or
        // ungrouped together. Each other listed code has its own field. Codes not listed here,
        // including 19 and 23, are never grouped.
        if (type == 18) {
            return PrefList.groupType != 0;
        }
        if (type == 20) {
            return PrefList.popSortGroup != 0;
        }
        if (type == 21) {
            return PrefList.linkGroupType != 0;
        }
        if (type == 22) {
            return PrefList.groupType != 0;
        }
        if (type == 25) {
            return PrefList.bookGroupType != 0;
        }
        if (type == 26) {
            return PrefList.bookJavaGroup != 0;
        }
        if (type == 29) {
            return PrefList.downGroup != 0;
        }
        return false;
    }

    /**
     * Group titles follow the list's single-line setting.
     */
    public static boolean isSingleLine(int type) {
        // As a result, codes 24, 32 and 33 always get single-line titles, and unknown codes never
        // do.
        return getSingleFlag(type);
    }

    /**
     * The bookmark and history lists mark the group that holds the current page.
     */
    public static boolean isFocusColor(int type) {
        // No setting is read, so the result for a given code never changes while the app runs.
        return type == 17 || type == 18;
    }

    /**
     * Group headers show their item count when the list shows details.
     */
    public static boolean isShowCount(int type) {
        // Because of getDetailFlag's default, unknown codes show counts, while codes 24, 32 and 33
        // never do.
        return getDetailFlag(type);
    }
}
