/*
 * Keeps the browser's open tabs in one SQLite table, one row per tab, with normal and secret tabs
 * told apart by the _secret flag. Rows are found by the book id stored in _rsv4 rather than by
 * _id. Reads run directly on the caller's thread, as do loadTabs, loadState, loadScrollList,
 * loadThumb and exportRows. Writes are wrapped as DbBookConst.BookItem requests with a numeric
 * type and appended under lock to the shared static queue. processQueue starts at most one DbTask
 * at a time, and each finished task clears task and calls processQueue again, so requests run one
 * by one in the order they were queued. Setting disabled makes every enqueueing path drop its
 * request and makes isBusy report true.
 */
package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.BitmapUtil;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebClean;
import com.mycompany.app.web.WebTabAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Every static method reaches the table through the single getInstance helper, so all reads and
 * the background writes share the same SQLiteDatabase object.
 */
public class DbBookTab extends SQLiteOpenHelper {
    public static final String DB_NAME = "DbBookTab2.db";
    /**
     * Any change to DB_VERSION runs onUpgrade, which drops the table, so all stored tabs are lost
     * on a version change.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_TABLE = "DbBookTab2_table";

    /**
     * _id is the SQLite row id and is read only by loadTabs. All other lookups match on _rsv4,
     * apart from the type 9 repair, which can also match a row by _id.
     */
    private static final String C_ID = "_id";
    private static final String C_SECRET = "_secret";
    /**
     * _rsv4 holds the book id, WebTabItem.id. Every per-tab query, update and delete in this class
     * uses it as its key.
     */
    private static final String C_RSV4 = "_rsv4";
    /**
     * _gid holds WebTabItem.time. loadTabs reads _gname and _color only when this value is
     * non-zero, and requests of types 8 and 10 overwrite it.
     */
    private static final String C_GID = "_gid";
    private static final String C_GNAME = "_gname";
    private static final String C_COLOR = "_color";
    /**
     * _index is the saved position of the tab. loadTabs orders by it and then rewrites any row
     * whose value differs from its position in the result.
     */
    private static final String C_INDEX = "_index";
    /**
     * _path holds the tab URL, which is written by saveItem and by a type 4 update.
     */
    private static final String C_PATH = "_path";
    /**
     * saveItem writes WebTabItem.thumbPath here, and loadTabs reads it back into thumbPath.
     */
    private static final String C_TITLE = "_title";
    /**
     * saveExitTab writes its mTitle argument here, and loadState returns it.
     */
    private static final String C_STATE = "_state";
    /**
     * saveExitTab writes its state argument here, and loadScrollList splits it on "!@!".
     */
    private static final String C_RSV2 = "_rsv2";
    /**
     * loadTabs treats a stored value of 1 as desk mode. Type 4 writes it explicitly as 1 or 0.
     */
    private static final String C_DESK = "_desk";
    /**
     * _ikey names the icon currently stored in _icon. A type 4 update compares it with the key of
     * the new URL to decide whether the icon needs rewriting.
     */
    private static final String C_IKEY = "_ikey";
    private static final String C_ICON = "_icon";
    private static final String C_TKEY = "_tkey";
    private static final String C_THUMB = "_thumb";
    /**
     * saveExitTab fills _rsv1 with the comma-joined tag strings it collects from WebClean.
     */
    private static final String C_RSV1 = "_rsv1";
    private static final String C_RSV3 = "_rsv3";
    private static final String C_RSV5 = "_rsv5";
    private static final String C_RSV6 = "_rsv6";

    /**
     * exportRows places this separator between every column name, type code and value of a row.
     */
    private static final String STR_SPLIT = "##";

    /**
     * The shared helper is created lazily by getInstance and never reset within this class.
     */
    public static DbBookTab mInstance;

    /**
     * Uses double-checked locking on the class, so concurrent first callers still create only one
     * helper. The helper keeps the application context rather than the caller's context.
     */
    public static DbBookTab getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbBookTab.class) {
                if (mInstance == null) {
                    mInstance = new DbBookTab(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public DbBookTab(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The schema lists _rsv1 to _rsv3 as TEXT and _rsv4 to _rsv6 as INTEGER. The INTEGER type
        // of _rsv4 is what lets the code bind it and compare it as a number.
        StringBuilder create = new StringBuilder();
        create.append("CREATE TABLE ");
        create.append(DB_TABLE);
        create.append(" (");
        create.append(C_ID);
        create.append(" INTEGER PRIMARY KEY, ");
        create.append(C_SECRET);
        create.append(" INTEGER, ");
        create.append(C_GID);
        create.append(" INTEGER, ");
        create.append(C_GNAME);
        create.append(" TEXT, ");
        create.append(C_COLOR);
        create.append(" INTEGER, ");
        create.append(C_INDEX);
        create.append(" INTEGER, ");
        create.append(C_PATH);
        create.append(" TEXT, ");
        create.append(C_TITLE);
        create.append(" TEXT, ");
        create.append(C_STATE);
        create.append(" TEXT, ");
        create.append(C_DESK);
        create.append(" INTEGER, ");
        create.append(C_IKEY);
        create.append(" TEXT, ");
        create.append(C_ICON);
        create.append(" BLOB, ");
        create.append(C_TKEY);
        create.append(" TEXT, ");
        create.append(C_THUMB);
        create.append(" BLOB, ");
        create.append(C_RSV1);
        create.append(" TEXT, ");
        create.append(C_RSV2);
        create.append(" TEXT, ");
        create.append(C_RSV3);
        create.append(" TEXT, ");
        create.append(C_RSV4);
        create.append(" INTEGER, ");
        create.append(C_RSV5);
        create.append(" INTEGER, ");
        create.append(C_RSV6);
        create.append(" INTEGER);");
        db.execSQL(create.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and rebuilds it empty; no rows are migrated.
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
        onCreate(db);
    }

    /**
     * Serialises every row, secret and normal alike, into one text line per row, with a header
     * line first. It returns null when context is null, when the table is empty, or when the query
     * fails before the first row.
     */
    public static ArrayList<String> exportRows(Context context) {
        if (context == null) {
            return null;
        }
        ArrayList<String> bookList = null;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = DbBookTab.getInstance(context)
                    .getWritableDatabase();
            // The query has no selection, so secret tabs are exported along with normal ones.
            cursor = DbUtil.query(db, DB_TABLE, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes are resolved once before the loop, because every row of the
                // cursor shares the same layout.
                int iSecret = cursor.getColumnIndex(C_SECRET);
                int iRsv4 = cursor.getColumnIndex(C_RSV4);
                int iGid = cursor.getColumnIndex(C_GID);
                int iGname = cursor.getColumnIndex(C_GNAME);
                int iColor = cursor.getColumnIndex(C_COLOR);
                int iIndex = cursor.getColumnIndex(C_INDEX);
                int iPath = cursor.getColumnIndex(C_PATH);
                int iTitle = cursor.getColumnIndex(C_TITLE);
                int iState = cursor.getColumnIndex(C_STATE);
                int iDesk = cursor.getColumnIndex(C_DESK);
                int iIkey = cursor.getColumnIndex(C_IKEY);
                int iIcon = cursor.getColumnIndex(C_ICON);
                int iTkey = cursor.getColumnIndex(C_TKEY);
                int iThumb = cursor.getColumnIndex(C_THUMB);
                int iRsv1 = cursor.getColumnIndex(C_RSV1);
                int iRsv2 = cursor.getColumnIndex(C_RSV2);

                do {
                    int secret = cursor.getInt(iSecret);
                    long rsv4 = cursor.getLong(iRsv4);
                    long gid = cursor.getLong(iGid);
                    String gname = cursor.getString(iGname);
                    int color = cursor.getInt(iColor);
                    int index = cursor.getInt(iIndex);
                    String path = cursor.getString(iPath);
                    String title = cursor.getString(iTitle);
                    String state = cursor.getString(iState);
                    int desk = cursor.getInt(iDesk);
                    String ikey = cursor.getString(iIkey);
                    // The icon and thumbnail blobs are turned into text by MainUtil.blobToString
                    // so they can sit inside the row string.
                    String icon = MainUtil.blobToString(cursor.getBlob(iIcon));
                    String tkey = cursor.getString(iTkey);
                    String thumb = MainUtil.blobToString(cursor.getBlob(iThumb));
                    String rsv1 = cursor.getString(iRsv1);
                    String rsv2 = cursor.getString(iRsv2);
                    // Empty or null text values are replaced with the literal token null, so no
                    // slot between two separators is ever empty. A value that really was empty
                    // therefore reads back as the word null.
                    if (TextUtils.isEmpty(gname)) {
                        gname = "null";
                    }
                    if (TextUtils.isEmpty(path)) {
                        path = "null";
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = "null";
                    }
                    if (TextUtils.isEmpty(state)) {
                        state = "null";
                    }
                    if (TextUtils.isEmpty(ikey)) {
                        ikey = "null";
                    }
                    if (TextUtils.isEmpty(icon)) {
                        icon = "null";
                    }
                    if (TextUtils.isEmpty(tkey)) {
                        tkey = "null";
                    }
                    if (TextUtils.isEmpty(thumb)) {
                        thumb = "null";
                    }
                    if (TextUtils.isEmpty(rsv1)) {
                        rsv1 = "null";
                    }
                    if (TextUtils.isEmpty(rsv2)) {
                        rsv2 = "null";
                    }
                    StringBuilder row = new StringBuilder();
                    // A row is a run of name, type code and value triples, where the code is i, l,
                    // s or b. For example, a secret tab with book id 42 starts as
                    // "_secret##i##1##_rsv4##l##42##_gid##l##…".
                    row.append(C_SECRET).append(STR_SPLIT)
                            .append("i").append(STR_SPLIT)
                            .append(secret).append(STR_SPLIT)
                            .append(C_RSV4).append(STR_SPLIT)
                            .append("l").append(STR_SPLIT)
                            .append(rsv4).append(STR_SPLIT)
                            .append(C_GID).append(STR_SPLIT)
                            .append("l").append(STR_SPLIT)
                            .append(gid).append(STR_SPLIT)
                            .append(C_GNAME).append(STR_SPLIT)
                            .append("s").append(STR_SPLIT)
                            .append(gname).append(STR_SPLIT)
                            .append(C_COLOR).append(STR_SPLIT)
                            .append("i").append(STR_SPLIT)
                            .append(color).append(STR_SPLIT)
                            .append(C_INDEX).append(STR_SPLIT)
                            .append("i").append(STR_SPLIT)
                            .append(index).append(STR_SPLIT)
                            .append(C_PATH).append(STR_SPLIT)
                            .append("s").append(STR_SPLIT)
                            .append(path).append(STR_SPLIT)
                            .append(C_TITLE).append(STR_SPLIT)
                            .append("s").append(STR_SPLIT)
                            .append(title).append(STR_SPLIT)
                            .append(C_STATE).append(STR_SPLIT)
                            .append("s").append(STR_SPLIT)
                            .append(state).append(STR_SPLIT)
                            .append(C_DESK).append(STR_SPLIT)
                            .append("i").append(STR_SPLIT)
                            .append(desk).append(STR_SPLIT)
                            .append(C_IKEY).append(STR_SPLIT)
                            .append("s").append(STR_SPLIT)
                            .append(ikey).append(STR_SPLIT)
                            .append(C_ICON).append(STR_SPLIT)
                            .append("b").append(STR_SPLIT)
                            .append(icon).append(STR_SPLIT)
                            .append(C_TKEY).append(STR_SPLIT)
                            .append("s").append(STR_SPLIT)
                            .append(tkey).append(STR_SPLIT)
                            .append(C_THUMB).append(STR_SPLIT)
                            .append("b").append(STR_SPLIT)
                            .append(thumb).append(STR_SPLIT)
                            .append(C_RSV1).append(STR_SPLIT)
                            .append("s").append(STR_SPLIT)
                            .append(rsv1).append(STR_SPLIT)
                            .append(C_RSV2).append(STR_SPLIT)
                            .append("s").append(STR_SPLIT)
                            .append(rsv2);
                    // The header is added only when the first row arrives. An empty table
                    // therefore yields null rather than a list holding only the header.
                    if (bookList == null) {
                        bookList = new ArrayList<>();
                        bookList.add(MainUtil.exportHeader("DbBookTab2"));
                    }
                    bookList.add(row.toString());
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor is closed after the catch block, so it is released even when reading a row
        // throws.
        if (cursor != null) {
            cursor.close();
        }
        return bookList;
    }

    /**
     * Returns the tabs of one kind (secret or normal) in stored index order, and queues a repair
     * for rows whose book id or index is out of step. It returns null only when context is null. A
     * failed query gives an empty or partial list.
     */
    public static ArrayList<WebTabAdapter.WebTabItem> loadTabs(Context context, boolean secret) {
        if (context == null) {
            return null;
        }
        ArrayList<WebTabAdapter.WebTabItem> browseList = new ArrayList<>();
        List<WebTabAdapter.WebTabItem> moveList = null;
        WebTabAdapter.WebTabItem curItem;
        Cursor cursor = null;
        WebTabAdapter.WebTabItem moveItem;

        try {
            String selection = C_SECRET + "=?";
            String[] selectionArgs = new String[]{secret ? "1" : "0"};
            // Sorting by _index lets the loop position, sIndex, become each tab's position.
            String order = C_INDEX + " ASC";
            SQLiteDatabase db = DbBookTab.getInstance(context)
                    .getWritableDatabase();
            cursor = DbUtil.query(db, DB_TABLE, null, selection,
                    selectionArgs, order);

            if (cursor != null && cursor.moveToFirst()) {
                int iId = cursor.getColumnIndex(C_ID);
                int iRsv4 = cursor.getColumnIndex(C_RSV4);
                int iGid = cursor.getColumnIndex(C_GID);
                int iGname = cursor.getColumnIndex(C_GNAME);
                int iColor = cursor.getColumnIndex(C_COLOR);
                int iIndex = cursor.getColumnIndex(C_INDEX);
                int iPath = cursor.getColumnIndex(C_PATH);
                int iTitle = cursor.getColumnIndex(C_TITLE);
                int iDesk = cursor.getColumnIndex(C_DESK);

                // sIndex counts the rows read so far. It becomes each item's flatIndex no matter
                // what index value was stored.
                int sIndex = 0;
                do {
                    curItem = new WebTabAdapter.WebTabItem();
                    long rowId = cursor.getLong(iId);
                    curItem.id = cursor.getLong(iRsv4);
                    curItem.time = cursor.getLong(iGid);
                    // A zero _gid means the row carries no group data, so the tab title and color
                    // stay at their defaults.
                    if (curItem.time != 0) {
                        curItem.title = cursor.getString(iGname);
                        curItem.color = cursor.getInt(iColor);
                    }
                    curItem.flatIndex = sIndex;
                    curItem.url = cursor.getString(iPath);
                    curItem.thumbPath = cursor.getString(iTitle);
                    curItem.isDesk = cursor.getInt(iDesk) == 1;
                    browseList.add(curItem);

                    // rows without a key or with a stale stored index are rewritten later
                    if ((curItem.id == 0 || sIndex != cursor.getInt(iIndex))) {
                        // When a row has no book id, it takes its _id. For example, a row with _id
                        // 17 and _rsv4 0 comes back with id 17, and the type 9 repair then writes
                        // 17 into _rsv4.
                        if (curItem.id == 0) {
                            curItem.id = rowId;
                        }
                        if (moveList == null) {
                            moveList = new ArrayList<>();
                        }
                        // The repair entry is a separate item holding only the id and the
                        // position. The items in browseList are not shared with the background
                        // task. Example: stored indexes 0, 2, 5 give positions 0, 1, 2, so the
                        // rows at positions 1 and 2 are queued.
                        moveItem = new WebTabAdapter.WebTabItem();
                        moveItem.id = curItem.id;
                        moveItem.flatIndex = sIndex;
                        moveList.add(moveItem);
                    }
                    sIndex++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        // Type 9 also finds a row without book id by its _id, because that book id is the very
        // value being filled in. When the queue is disabled the rewrite is skipped, and the list
        // is still returned.
        if (moveList != null && !moveList.isEmpty()) {
            if (!disabled) {
                if (queue == null) {
                    queue = new ArrayList<>();
                }
                // The queue itself is only modified under lock, the same lock that processQueue
                // takes when it takes an item off.
                synchronized (lock) {
                    DbBookConst.BookItem bookItem = new DbBookConst.BookItem();
                    bookItem.type = 9;
                    bookItem.context = context;
                    bookItem.tabItems = moveList;
                    queue.add(bookItem);
                }
                // The repair runs in the background after the list has already been built. The
                // returned items already carry the corrected id and flatIndex.
                processQueue();
            }
        }
        return browseList;
    }

    /**
     * Reads the "!@!"-separated list that saveExitTab stored in _rsv2 for one book id. It returns
     * null when saving tabs is off in PrefZtwo, when the id is not positive, or when nothing
     * non-empty is found.
     */
    public static ArrayList<String> loadScrollList(Context context, long bookId) {
        if (!PrefZtwo.mSaveTabs) {
            return null;
        }
        if (context == null || bookId <= 0) {
            return null;
        }
        String rsv = null;
        Cursor cursor = null;

        try {
            String[] columns = new String[]{C_RSV2};
            String selection = C_RSV4 + "=?";
            String[] selectionArgs = new String[]{Long.toString(bookId)};
            SQLiteDatabase db = DbBookTab.getInstance(context)
                    .getWritableDatabase();
            cursor = DbUtil.query(db, DB_TABLE, columns,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // If several rows share the book id, only the first row the cursor returns is
                // used.
                rsv = cursor.getString(cursor.getColumnIndex(C_RSV2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }

        if (TextUtils.isEmpty(rsv)) {
            return null;
        }
        ArrayList<String> rsvList = null;
        // Empty pieces are dropped. For example, "a!@!!@!b" gives [a, b], and a value made only of
        // separators gives null.
        String[] splits = rsv.split("!@!");
        if (splits == null || splits.length == 0) {
            return null;
        }

        for (String item : splits) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (rsvList == null) {
                rsvList = new ArrayList<>();
            }
            rsvList.add(item);
        }
        return rsvList;
    }

    /**
     * Returns the text that saveExitTab stored as mTitle in _state for this book id. It returns
     * null for a non-positive id, a missing row or a failed query.
     */
    public static String loadState(Context context, long bookId) {
        if (context == null || bookId <= 0) {
            return null;
        }
        String state = null;
        Cursor cursor = null;

        try {
            String[] columns = new String[]{C_STATE};
            String selection = C_RSV4 + "=?";
            String[] selectionArgs = new String[]{Long.toString(bookId)};
            SQLiteDatabase db = DbBookTab.getInstance(context)
                    .getWritableDatabase();
            cursor = DbUtil.query(db, DB_TABLE, columns,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                state = cursor.getString(cursor.getColumnIndex(C_STATE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return state;
    }

    /**
     * Decodes the thumbnail blob of one tab into a Bitmap. It returns null when the id is not
     * positive, the row is missing, the blob is empty or decoding throws.
     */
    public static Bitmap loadThumb(Context context, long bookId) {
        if (context == null || bookId <= 0) {
            return null;
        }
        Bitmap thumb = null;
        Cursor cursor = null;

        try {
            String[] columns = new String[]{C_THUMB};
            String selection = C_RSV4 + "=?";
            String[] selectionArgs = new String[]{Long.toString(bookId)};
            SQLiteDatabase db = DbBookTab.getInstance(context)
                    .getWritableDatabase();
            cursor = DbUtil.query(db, DB_TABLE, columns,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] storeByte = cursor.getBlob(cursor.getColumnIndex(C_THUMB));
                if (storeByte != null && storeByte.length > 0) {
                    thumb = BitmapUtil.decodeBytes(storeByte, storeByte.length);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return thumb;
    }

    /**
     * Returns a millisecond stamp for a new tab that does not equal any existing item id. It uses
     * the current time unless some id is exactly equal to it.
     */
    public static long nextTimestamp(List<WebTabAdapter.WebTabItem> items) {
        long now = System.currentTimeMillis();
        if (items == null || items.isEmpty()) {
            return now;
        }

        long maxStamp = 0;
        boolean conflict = false;
        for (WebTabAdapter.WebTabItem item : items) {
            if (item == null) {
                continue;
            }
            long column = item.id;
            // Only an exact match counts as a clash. An id larger than now that happens not to
            // match leaves now as the result.
            if (now == column) {
                conflict = true;
            }
            maxStamp = Math.max(maxStamp, column);
        }
        if (conflict) {
            // Example: now is 1000 and the ids are 1000 and 1005, so 1006 is returned. Null items
            // are skipped, and the maximum starts at 0.
            return maxStamp + 1L;
        }
        return now;
    }

    /**
     * Holds pending write requests in FIFO order. It is created lazily by the first enqueue, and
     * items are added or removed under lock.
     */
    public static ArrayList<DbBookConst.BookItem> queue;
    /**
     * Guards processQueue against re-entry while it is taking an item off and starting a task. It
     * is always cleared before processQueue returns.
     */
    public static boolean busy;
    /**
     * The DbTask that is currently running, or null. A non-null value keeps processQueue from
     * starting a second task.
     */
    public static DbTask task;
    /**
     * While set, every enqueueing method returns at once, and loadTabs skips its repair request.
     */
    public static boolean disabled;
    // Set when the tab rows changed outside the running screen, so the next start reloads them
    public static boolean needReload;

    /**
     * Reports whether writes are still pending. An item that processQueue has already handed to
     * the running task has left the queue and is not counted here.
     */
    public static boolean isBusy() {
        if (disabled) {
            return true;
        }
        synchronized (lock) {
            if (queue == null) {
                return false;
            }
            return queue.size() > 0;
        }
    }

    /**
     * Every add to and remove from queue is made while holding this monitor.
     */
    public static final Object lock = new Object();

    /**
     * Queues a type 0 request, which inserts a new row for the tab through saveItem, with option
     * carrying the secret flag. Each enqueue method returns without queuing when disabled is set
     * or context is null.
     */
    public static void queueSave(Context context,
                                 final WebTabAdapter.WebTabItem item, final boolean secret) {
        if (disabled) {
            return;
        }
        if (context == null) {
            return;
        }
        // Creates the queue on first use, so processQueue and isBusy must treat a null queue as
        // empty.
        if (queue == null) {
            queue = new ArrayList<>();
        }

        synchronized (lock) {
            DbBookConst.BookItem bookItem = new DbBookConst.BookItem();
            bookItem.type = 0;
            bookItem.context = context;
            bookItem.tabItem = item;
            bookItem.option = secret;
            queue.add(bookItem);
        }
        // Starts the queue if no task is running. Otherwise the running task reaches this item
        // when it finishes.
        processQueue();
    }

    /**
     * Queues a type 1 request, which deletes the rows whose _rsv4 equals bookId. A non-positive id
     * is ignored later by deleteItem.
     */
    public static void queueDelete(Context context, final long bookId) {
        if (disabled) {
            return;
        }
        if (context == null) {
            return;
        }
        if (queue == null) {
            queue = new ArrayList<>();
        }

        synchronized (lock) {
            DbBookConst.BookItem bookItem = new DbBookConst.BookItem();
            bookItem.type = 1;
            bookItem.context = context;
            bookItem.bookId = bookId;
            queue.add(bookItem);
        }
        processQueue();
    }

    /**
     * Queues a type 2 request, which deletes every row whose _secret flag matches.
     */
    public static void queueDeleteSecret(Context context, final boolean secret) {
        if (disabled) {
            return;
        }
        if (context == null) {
            return;
        }
        if (queue == null) {
            queue = new ArrayList<>();
        }

        synchronized (lock) {
            DbBookConst.BookItem bookItem = new DbBookConst.BookItem();
            bookItem.type = 2;
            bookItem.context = context;
            bookItem.secret = secret;
            queue.add(bookItem);
        }
        processQueue();
    }

    /**
     * Queues a type 4 request, which rewrites the URL, title, desk flag and icon of an existing
     * row. Here option carries desk and secret is kept in its own field. Validation and the
     * fallback title are handled in the task.
     */
    public static void updateTab(Context context, final long bookId, final String url,
                                 final String title, final boolean desk, final Bitmap icon,
                                 final boolean secret) {
        if (disabled) {
            return;
        }
        if (context == null) {
            return;
        }
        if (queue == null) {
            queue = new ArrayList<>();
        }

        synchronized (lock) {
            DbBookConst.BookItem bookItem = new DbBookConst.BookItem();
            bookItem.type = 4;
            bookItem.context = context;
            bookItem.bookId = bookId;
            bookItem.url = url;
            bookItem.title = title;
            bookItem.option = desk;
            bookItem.icon = icon;
            bookItem.secret = secret;
            queue.add(bookItem);
        }
        processQueue();
    }

    /**
     * Queues a type 7 request, which sets _index from each item's flatIndex, keyed by the item id.
     */
    public static void queueIndexUpdate(Context context, ArrayList<WebTabAdapter.WebTabItem> moveList) {
        if (disabled) {
            return;
        }
        if (context == null) {
            return;
        }
        if (queue == null) {
            queue = new ArrayList<>();
        }

        synchronized (lock) {
            DbBookConst.BookItem bookItem = new DbBookConst.BookItem();
            bookItem.type = 7;
            bookItem.context = context;
            bookItem.tabItems = moveList;
            queue.add(bookItem);
        }
        processQueue();
    }

    /**
     * Queues a type 8 request, which writes the group id, group name, color and index of one row
     * in a single update. Here gname travels in the title field.
     */
    public static void queueUpdate(Context context, final long bookId, final long gid,
                                   final String gname, final int color, final int index) {
        if (disabled) {
            return;
        }
        if (context == null) {
            return;
        }
        if (queue == null) {
            queue = new ArrayList<>();
        }

        synchronized (lock) {
            DbBookConst.BookItem bookItem = new DbBookConst.BookItem();
            bookItem.type = 8;
            bookItem.context = context;
            bookItem.bookId = bookId;
            bookItem.groupId = gid;
            bookItem.title = gname;
            bookItem.color = color;
            bookItem.index = index;
            queue.add(bookItem);
        }
        processQueue();
    }

    /**
     * Queues a type 10 request, which changes only _gid of one row. Both ids must be positive for
     * the write to happen.
     */
    public static void queueGroupUpdate(Context context, long bookId, long gid) {
        if (disabled) {
            return;
        }
        if (context == null) {
            return;
        }
        if (queue == null) {
            queue = new ArrayList<>();
        }

        synchronized (lock) {
            DbBookConst.BookItem bookItem = new DbBookConst.BookItem();
            bookItem.type = 10;
            bookItem.context = context;
            bookItem.bookId = bookId;
            bookItem.groupId = gid;
            queue.add(bookItem);
        }
        processQueue();
    }

    /**
     * Queues a type 11 request, which deletes the row of each item in delList by book id.
     */
    public static void queueDeleteItems(Context context, ArrayList<WebTabAdapter.WebTabItem> delList) {
        if (disabled) {
            return;
        }
        if (context == null) {
            return;
        }
        if (queue == null) {
            queue = new ArrayList<>();
        }

        synchronized (lock) {
            DbBookConst.BookItem bookItem = new DbBookConst.BookItem();
            bookItem.type = 11;
            bookItem.context = context;
            bookItem.tabItems = delList;
            queue.add(bookItem);
        }
        processQueue();
    }

    /**
     * Takes the oldest request off and runs it in a new DbTask. It does nothing while a task is
     * running or while the queue is empty. onPostExecute calls this again, so the queue drains one
     * request per task.
     */
    public static void processQueue() {
        // A task is already running, and its completion will call back here, so nothing is started
        // now.
        if (task != null) {
            busy = false;
            return;
        }
        if (busy) {
            return;
        }
        // Set before the queue is checked, so that a nested call during this start returns early
        // instead of taking off a second item.
        busy = true;

        if (queue == null || queue.isEmpty()) {
            busy = false;
            return;
        }
        DbBookConst.BookItem pItem;
        // The item is taken off and removed under lock, keeping these steps atomic with respect to
        // the enqueue methods.
        synchronized (lock) {
            pItem = queue.get(0);
            queue.remove(0);
        }
        if (pItem == null) {
            busy = false;
            return;
        }

        // task is set before execute, so any processQueue call from here on sees a running task
        // and waits.
        task = new DbTask();
        task.execute(new DbBookConst.BookItem[]{pItem});
        busy = false;
    }

    /**
     * Deletes every row with this book id, running synchronously on the calling thread, which in
     * the queue's case is the task's background method.
     */
    public static void deleteItem(Context context, long bookId) {
        if (context == null || bookId <= 0) {
            return;
        }
        String whereClause = C_RSV4 + "=?";
        String[] whereArgs = new String[]{Long.toString(bookId)};
        SQLiteDatabase db = DbBookTab.getInstance(context)
                .getWritableDatabase();
        DbUtil.delete(db, DB_TABLE, whereClause, whereArgs);
    }

    public static void deleteBySecret(Context context, boolean secret) {
        if (context == null) {
            return;
        }
        try {
            String whereClause = C_SECRET + "=?";
            // Secret rows store 1 and normal rows store 0, so the flag is bound as the matching
            // text.
            String[] whereArgs = new String[]{secret ? "1" : "0"};
            SQLiteDatabase db = DbBookTab.getInstance(context)
                    .getWritableDatabase();
            DbUtil.delete(db, DB_TABLE, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a new row from a WebTabItem, running synchronously. Each call adds a row with an
     * insert, even if one with the same book id already exists.
     */
    public static void saveItem(Context context, WebTabAdapter.WebTabItem item,
                                boolean secret) {
        if (context == null || item == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(C_SECRET, secret ? 1 : 0);
        // The item id becomes the book id that all later lookups use. loadTabs replaces an id of 0
        // with the row's _id.
        contentValues.put(C_RSV4, item.id);
        contentValues.put(C_GID, item.time);
        contentValues.put(C_GNAME, item.title);
        contentValues.put(C_COLOR, item.color);
        contentValues.put(C_INDEX, item.flatIndex);
        contentValues.put(C_PATH, item.url);
        contentValues.put(C_TITLE, item.thumbPath);
        // The boolean is stored in the _desk column, and loadTabs reads it back as desk when the
        // value equals 1.
        contentValues.put(C_DESK, item.isDesk);

        final String icon = MainUtil.iconKey(item.url, true);
        if (!TextUtils.isEmpty(icon)) {
            boolean youtubeDistil = MainUtil.isYoutubeDistil(item.url);
            Bitmap bitmap = null;
            // Only URLs that MainUtil.isYoutubeDistil accepts get a bitmap here, decoded from a
            // bundled drawable. For any other URL the bitmap stays null.
            if (youtubeDistil) {
                bitmap = BitmapUtil.decodeResource(context.getResources(),
                        R.drawable.outline_search_youtube);
            }
            // Because the bitmap is null for other URLs, they are inserted with no _icon or _ikey
            // value.
            if (MainUtil.isValidBitmap(bitmap)) {
                ByteArrayOutputStream out = null;
                try {
                    out = new ByteArrayOutputStream();
                    // The icon is stored as a PNG at quality 100. The key is set only once
                    // compression has produced the bytes.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    contentValues.put(C_ICON, out.toByteArray());
                    contentValues.put(C_IKEY, icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        SQLiteDatabase db = DbBookTab.getInstance(context)
                .getWritableDatabase();
        DbUtil.insert(db, DB_TABLE, contentValues);
    }

    /**
     * Records the closing state of one tab. mTitle goes to _state, state goes to _rsv2, and any
     * WebClean tags go to _rsv1. It does nothing for a non-positive id, or when saving tabs is off
     * and mTitle is empty.
     */
    public static void saveExitTab(Context context, long bookId, String url,
                                   String mTitle, String state) {
        if (context == null || bookId <= 0
                || (!PrefZtwo.mSaveTabs && TextUtils.isEmpty(mTitle))) {
            return;
        }

        StringBuilder tagSet = null;
        // The URL is normalised in two steps before it is used as the WebClean lookup key.
        url = MainUtil.formatUrl(url, true);
        url = MainUtil.getUrlKey(url);
        WebClean webClean = WebClean.getInstance();
        // Tags are collected only while WebClean has a listener and is not paused. Otherwise _rsv1
        // keeps its previous value.
        if (webClean.listener != null && !TextUtils.isEmpty(url)
                && !webClean.paused) {
            List<String> bundleList = webClean.getBundleList(url);
            if (bundleList != null && !bundleList.isEmpty()) {
                try {
                    // Bundle, host and path tags are joined in that order by commas, with empty
                    // entries skipped. For example, bundle [x] plus host ["", y] gives "x,y".
                    for (String tagStr : bundleList) {
                        if (TextUtils.isEmpty(tagStr)) {
                            continue;
                        }
                        if (tagSet == null) {
                            tagSet = new StringBuilder();
                        } else {
                            tagSet.append(",");
                        }
                        tagSet.append(tagStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            List<String> hostList = webClean.getHostList(url);
            if (hostList != null && !hostList.isEmpty()) {
                try {
                    for (String tagStr : hostList) {
                        if (TextUtils.isEmpty(tagStr)) {
                            continue;
                        }
                        if (tagSet == null) {
                            tagSet = new StringBuilder();
                        } else {
                            tagSet.append(",");
                        }
                        tagSet.append(tagStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            List<String> pathList = webClean.getPathList(url);
            if (pathList != null && !pathList.isEmpty()) {
                try {
                    for (String tagStr : pathList) {
                        if (TextUtils.isEmpty(tagStr)) {
                            continue;
                        }
                        if (tagSet == null) {
                            tagSet = new StringBuilder();
                        } else {
                            tagSet.append(",");
                        }
                        tagSet.append(tagStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String whereClause = C_RSV4 + "=?";
        String[] whereArgs = new String[]{Long.toString(bookId)};
        ContentValues contentValues = new ContentValues();
        // An empty mTitle leaves the stored _state unchanged rather than clearing it.
        if (!TextUtils.isEmpty(mTitle)) {
            contentValues.put(C_STATE, mTitle);
        }
        // state is written even when it is null, so the previous scroll list is always replaced.
        contentValues.put(C_RSV2, state);
        String tagStr = null;
        if (tagSet != null) {
            tagStr = tagSet.toString();
        }
        if (!TextUtils.isEmpty(tagStr)) {
            contentValues.put(C_RSV1, tagStr);
        }
        SQLiteDatabase db = DbBookTab.getInstance(context)
                .getWritableDatabase();
        DbUtil.update(db, DB_TABLE, contentValues,
                whereClause, whereArgs);
    }

    /**
     * Runs one queued request in the background, choosing the write by item.type. On completion it
     * starts the next request. Types 0, 1, 2, 4, 5, 7, 8, 9, 10 and 11 are handled, and any other
     * type does nothing.
     */
    public static class DbTask extends MyAsyncTask {
        @Override
        public Object doInBackground(Object[] objArr) {
            // Only the first element of the array is used, because processQueue always passes a
            // single item.
            DbBookConst.BookItem[] task = (DbBookConst.BookItem[]) objArr;
            if (task == null || task[0] == null || task[0].context == null) {
                return null;
            }
            DbBookConst.BookItem item = task[0];

            if (item.type == 0) {
                DbBookTab.saveItem(item.context, item.tabItem, item.option);
            } else if (item.type == 1) {
                DbBookTab.deleteItem(item.context, item.bookId);
            } else if (item.type == 2) {
                DbBookTab.deleteBySecret(item.context, item.secret);
            } else if (item.type == 4) {
                long bookId = item.bookId;
                String url = item.url;
                String title = item.title;
                Bitmap icon = item.icon;
                // A type 4 request without a positive id or a URL is dropped without any write.
                if (bookId <= 0 || TextUtils.isEmpty(url)) {
                    return null;
                }
                if (TextUtils.isEmpty(title)) {
                    // The bundled shortcut page gets a fixed title. Any other URL falls back to a
                    // title derived from the URL, and the update is dropped if that is empty too.
                    if ("file:///android_asset/shortcut.html".equals(url)) {
                        title = "Soul";
                    } else {
                        title = MainUtil.getTitleFromUrl(url, false);
                    }
                    if (TextUtils.isEmpty(title)) {
                        return null;
                    }
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put(C_SECRET, item.secret ? 1 : 0);
                contentValues.put(C_PATH, url);
                contentValues.put(C_TITLE, title);
                contentValues.put(C_DESK, item.option ? 1 : 0);

                // The key is computed here with false as the second argument, whereas saveItem
                // passes true.
                String newKey = MainUtil.iconKey(url, false);
                String oldKey = null;
                Cursor cursor = null;
                try {
                    String[] columns = new String[]{C_IKEY};
                    String[] selectionArgs = new String[]{Long.toString(bookId)};
                    SQLiteDatabase db = DbBookTab.getInstance(item.context)
                            .getWritableDatabase();
                    cursor = DbUtil.query(db, DB_TABLE, columns,
                            C_RSV4 + "=?", selectionArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        oldKey = cursor.getString(cursor.getColumnIndex(C_IKEY));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed lookup counts as no old key, so a valid new icon will still be
                    // written.
                    oldKey = null;
                }
                if (cursor != null) {
                    cursor.close();
                }

                // the icon is rewritten only when its key changed
                if (!MainUtil.isEquals(newKey, oldKey)) {
                    if (MainUtil.isValidBitmap(icon) && !TextUtils.isEmpty(newKey)) {
                        ByteArrayOutputStream out = null;
                        try {
                            out = new ByteArrayOutputStream();
                            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                            contentValues.put(C_ICON, out.toByteArray());
                            contentValues.put(C_IKEY, newKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (!TextUtils.isEmpty(oldKey)) {
                        try {
                            contentValues.put(C_ICON, new byte[0]);
                            contentValues.put(C_IKEY, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A single update applies the secret flag, URL, title, desk flag and any icon
                // change to the row.
                String[] whereArgs = new String[]{Long.toString(bookId)};
                SQLiteDatabase db = DbBookTab.getInstance(item.context)
                        .getWritableDatabase();
                DbUtil.update(db, DB_TABLE, contentValues, C_RSV4 + "=?", whereArgs);
            } else if (item.type == 7) {
                List<WebTabAdapter.WebTabItem> list = item.tabItems;
                if (list != null && !list.isEmpty()) {
                    for (WebTabAdapter.WebTabItem tabItem : list) {
                        if (tabItem == null) {
                            continue;
                        }
                        long bookId = tabItem.id;
                        // Items with a non-positive id or a negative index are skipped, so only
                        // valid positions are written.
                        if (bookId > 0 && tabItem.flatIndex >= 0) {
                            String[] whereArgs = new String[]{Long.toString(bookId)};
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(C_INDEX, tabItem.flatIndex);
                            SQLiteDatabase db = DbBookTab.getInstance(item.context)
                                    .getWritableDatabase();
                            DbUtil.update(db, DB_TABLE, contentValues, C_RSV4 + "=?", whereArgs);
                        }
                    }
                }
            } else if (item.type == 9) {
                List<WebTabAdapter.WebTabItem> list = item.tabItems;
                if (list != null && !list.isEmpty()) {
                    for (WebTabAdapter.WebTabItem tabItem : list) {
                        if (tabItem != null && tabItem.id > 0 && tabItem.flatIndex >= 0) {
                            // A row that had no book id was given its own _id as one
                            String[] whereArgs = new String[]{Long.toString(tabItem.id),
                                    Long.toString(tabItem.id)};
                            ContentValues contentValues = new ContentValues();
                            // _rsv4 is written as well, which fills in the book id for a row that
                            // was matched through the _id branch.
                            contentValues.put(C_RSV4, tabItem.id);
                            contentValues.put(C_INDEX, tabItem.flatIndex);
                            SQLiteDatabase db = DbBookTab.getInstance(item.context)
                                    .getWritableDatabase();
                            DbUtil.update(db, DB_TABLE, contentValues, C_RSV4 + "=? OR (("
                                    + C_RSV4 + " IS NULL OR " + C_RSV4 + "=0) AND " + C_ID
                                    + "=?)", whereArgs);
                        }
                    }
                }
            } else if (item.type == 11) {
                List<WebTabAdapter.WebTabItem> list = item.tabItems;
                if (list != null && !list.isEmpty()) {
                    for (WebTabAdapter.WebTabItem tabItem : list) {
                        if (tabItem == null) {
                            continue;
                        }
                        long bookId = tabItem.id;
                        // A non-positive id is skipped, so the delete never matches rows whose
                        // _rsv4 is 0.
                        if (bookId <= 0) {
                            continue;
                        }
                        String[] whereArgs = new String[]{Long.toString(bookId)};
                        SQLiteDatabase db = DbBookTab.getInstance(item.context)
                                .getWritableDatabase();
                        DbUtil.delete(db, DB_TABLE, C_RSV4 + "=?", whereArgs);
                    }
                }
            } else if (item.type == 10) {
                long bookId = item.bookId;
                long gid = item.groupId;
                // Unlike type 8, this update requires a positive group id, so it can never clear
                // _gid to 0.
                if (bookId > 0 && gid > 0) {
                    String[] whereArgs = new String[]{Long.toString(bookId)};
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(C_GID, gid);
                    SQLiteDatabase db = DbBookTab.getInstance(item.context)
                            .getWritableDatabase();
                    DbUtil.update(db, DB_TABLE, contentValues, C_RSV4 + "=?", whereArgs);
                }
            } else if (item.type == 8) {
                long bookId = item.bookId;
                int index = item.index;
                // The group fields are written even when groupId is 0, which is how type 8 can
                // remove a tab from its group.
                if (bookId > 0 && index >= 0) {
                    String[] whereArgs = new String[]{Long.toString(bookId)};
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(C_GID, item.groupId);
                    contentValues.put(C_GNAME, item.title);
                    contentValues.put(C_COLOR, item.color);
                    contentValues.put(C_INDEX, index);
                    SQLiteDatabase db = DbBookTab.getInstance(item.context)
                            .getWritableDatabase();
                    DbUtil.update(db, DB_TABLE, contentValues, C_RSV4 + "=?", whereArgs);
                }
            } else if (item.type == 5) {
                // Type 5 passes item.state as the _state text and item.rsv as the _rsv2 list.
                DbBookTab.saveExitTab(item.context, item.bookId, item.url,
                        item.state, item.rsv);
            }
            return null;
        }

        @Override
        public void onCancelled(Object result) {
            // A cancelled task frees the slot but does not call processQueue. Remaining requests
            // wait until the next enqueue starts the queue again.
            task = null;
        }

        @Override
        public void onPostExecute(Object result) {
            // task must be cleared before processQueue runs, or the call would see a running task
            // and return without starting the next request.
            task = null;
            processQueue();
        }
    }
}
