package com.mycompany.app.main;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.compress.CompressCache;
import com.mycompany.app.view.MyImageView;

import java.util.List;

/**
 * The items that the lists and viewers hold.
 */
public class MainItem {
    /**
     * One row of a list: a file, bookmark, history entry, download, tab and so on. Each list
     * fills the fields it shows.
     */
    public static class ChildItem {
        /**
         * Every field starts at the Java default of 0, false or null, and keeps it in any list
         * that does not fill it, so code reading a String field here must allow for null.
         */
        public int allow;
        public int allowFlags;
        public String allowText;
        public String altPath;
        public int backColor;
        public String baseName;
        public int bgColor;
        public int block;
        public int blockFlags;
        public String blockText;
        public int bookId;
        public String bookKey;
        public String cacheData;
        public String cacheText;
        public String cacheValue;
        public int childIndex;
        public int childPos;
        public int color;
        public String cookie;
        public int count;
        public String countText;
        public String date;
        public String dateText;
        public String dir;
        public String dirKey;
        public String dirName;
        public String dirPath;
        public String displayName;
        public String downPath;
        public String ext;
        public String extension;
        public String extra;
        public String extraData;
        public String extraSort;
        public String extraSortKey;
        public int fastType;
        public long fileDate;
        public String filePath;
        /**
         * A long holds sizes past 2,147,483,647 bytes, where an int would overflow.
         */
        public long fileSize;
        public long fileTime;
        public int fileType;
        public long finishTime;
        public int folderType;
        public int groupId;
        public int groupIndex;
        public String groupKey;
        public String groupKeyLower;
        public int groupPos;
        public String groupSort;
        public String groupSortKey;
        public String groupSortName;
        public String groupText;
        public String groupTitle;
        public String hash;
        public String host;
        public int icon;
        public int iconColor;
        /**
         * The array is held by reference: a change made through another holder shows here too, and
         * it stays null, not empty, until set.
         */
        public byte[] iconData;
        public String iconPath;
        public int iconRes;
        public int iconType;
        public String iconUrl;
        public int iconValue;
        public long id;
        public int index;
        public String info;
        public String infoText;
        public boolean isChecked;
        public boolean isDir;
        public boolean isFolder;
        public boolean isHighlight;
        public boolean isMarked;
        public boolean isRunning;
        public boolean isSelected;
        public boolean isStopped;
        public boolean isTarget;
        public long itemId;
        public int itemType;
        public String keyName;
        public String keyPath;
        public String keyTime;
        public String label;
        public int listIndex;
        public int listOffset;
        public int listPos;
        public int listType;
        public int loadType;
        public boolean matched;
        public int mediaType;
        public boolean mFound;
        public String mGroupName;
        public long modified;
        public String mPagePath;
        public String name;
        public String nameKey;
        public String nameSortKey;
        public int nextIndex;
        public long order;
        public int page;
        public int pageIndex;
        public int pageSub;
        public String pageText;
        public String pageUrl;
        public String pass;
        public String path;
        public String pathInfo;
        public String pathKey;
        public String pathLower;
        public String pathText;
        public int position;
        public String progressText;
        public long readSize;
        public long recordTime;
        public String referer;
        public long rsv4;
        public int searchType;
        public boolean selectable;
        public long size;
        public String sizeText;
        public String sortDir;
        public String sortDirName;
        public String sortExtra;
        public int sortIndex;
        public String sortKey;
        public String sortName;
        public int sortNumber;
        public String sortSubText;
        public String sortText;
        public String sortTitle;
        public String sortValue;
        public int sourceId;
        public String sourcePath;
        public int startTime;
        public int status;
        public String subSort;
        public String subSortKey;
        public String subtitle;
        /**
         * Held by reference like iconData, and null rather than an empty list until a list sets
         * it.
         */
        public List<String> subtitles;
        public int subType;
        public long tabId;
        public boolean target;
        public String text;
        public int textColor;
        public String thumbPath;
        public long time;
        public String timeText;
        public String title;
        public String titleLower;
        public String titleSort;
        public String titleSortKey;
        public int type;
        public String url;
        public boolean used;
        public boolean useDefaultIcon;
        public String user;
        public int viewPos;
        /**
         * Typed as Object, so any reader must check and cast it.
         */
        public Object viewTag;
        public int viewType;
    }

    /**
     * A group header of a grouped list, with the count of its children and how many are checked.
     */
    public static class GroupItem {
        /**
         * Nothing in this class ties these counts to childCount or to the children's isChecked;
         * whoever changes a child's checked state must update the group's counts too.
         */
        public boolean allChecked;
        public int checked;
        public int checkedChildren;
        public int checkedCount;
        public int childCount;
        public int count;
        public int groupIndex;
        public int groupPos;
        public int index;
        public boolean isChecked;
        public String key;
        public int position;
        public int remaining;
        public int startIndex;
        public String title;
        public int type;
        public int viewType;
    }

    /**
     * One page of the image viewer and the state of its loading.
     */
    public static class ViewItem {
        /**
         * The references here keep the bitmap info, the Compress and the view reachable for as
         * long as this item is held, and every flag starts false until the loading code sets it.
         */
        public CompressCache.BitmapInfo bitmapInfo;
        public Compress compress;
        public String compressKey;
        public long fileTime;
        public int fileType;
        public int imageType;
        public String imageUrl;
        public MyImageView imageView;
        public int index;
        public boolean isCancel;
        public boolean isDone;
        public boolean isIcon;
        public boolean isPreProcess;
        public boolean isUpdate;
        public boolean isUrl;
        public boolean isWeb;
        public int itemType;
        public int loadOption;
        public int loadType;
        public int mode;
        public boolean needDraw;
        public boolean needLoad;
        public String path;
        public int position;
        public String referer;
        public String saveDir;
        public int type;
        public String url;
        public int viewSize;
        public int viewType;
    }
}
