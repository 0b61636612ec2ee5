/*
 * Builds the cast screen's media list in the background and hands it to a ListTaskListener.
 * updateList, loadList, loadPath and setFilter each cancel any running ListTask and start a new
 * one, which snapshots the outer object's search state and one-shot noFocus flag. The task starts
 * from the items cached in DataCast, or in DataSearch while a search filter is set. It may rescan
 * the folder chosen for photos, audio or video through the Storage Access Framework, then filters,
 * sorts and indexes the children under a single group. The result is written back to DataCast and,
 * unless cancelled, passed to the listener's onLoaded.
 */
package com.mycompany.app.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.DataCast;
import com.mycompany.app.data.DataList;
import com.mycompany.app.data.DataSearch;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefPath;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds the search state and the single running task; a new request replaces the old task rather
 * than queueing behind it.
 */
public class ListTaskCast extends com.mycompany.app.list.ListTask {

    /**
     * Receives onUpdate when a task is created, and onLoaded or onCancel when it ends; every use
     * is null-checked, so it may be null.
     */
    public ListTaskListener listener;

    /**
     * Used for the content resolver when querying the folder and when checking that cached paths
     * still exist.
     */
    public Context context;
    /**
     * Decides the type of the single group that is produced: 1 when grouped, otherwise 0.
     */
    public boolean grouped;
    /**
     * One-shot flag: each ListTask constructor copies it and resets it to false, so it suppresses
     * focusing only for the next task.
     */
    public boolean noFocus;
    /**
     * Selects search mode: cached items come from DataSearch instead of DataCast, no rescan or
     * sorting happens, and names are filtered by searchText.
     */
    public boolean isSearch;
    public String searchText;
    /**
     * The task currently running, or null; cancel, onPostExecute and onCancelled clear it.
     */
    public ListTask task;

    public ListTaskCast(Context context, boolean grouped, ListTaskListener listener) {
        this.context = context;
        this.grouped = grouped;
        this.listener = listener;
    }

    /**
     * Fills baseName and extension from the lower-cased name, split at the last dot:
     * "Clip.Final.MP4" gives "clip.final" and "mp4", "a." gives "a" and "". A name without a dot
     * gets a null extension. A null item, or an empty or null name, leaves the fields unchanged.
     */
    public static void splitExtension(MainItem.ChildItem item) {
        if (item == null) {
            return;
        }

        if (!TextUtils.isEmpty(item.name)) {
            String name = item.name.toLowerCase(Locale.US);
            int extPos = name.lastIndexOf(".");
            if (extPos != -1) {
                item.baseName = name.substring(0, extPos);
                item.extension = name.substring(extPos + 1);
            } else {
                item.baseName = name;
                item.extension = null;
            }
        }
    }

    /**
     * Requests cancellation with false, so a running doInBackground is not interrupted; it stops
     * at its next check of the cancelled flag. The reference is dropped even if the task had
     * already finished.
     */
    @Override
    public final void cancel() {
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        task = null;
    }

    /**
     * The updateFile argument becomes the task's updateGroup flag, so cached items whose paths no
     * longer exist are dropped; checkList marks items as selected.
     */
    @Override
    public final void updateList(boolean updateFile, ArrayList<String> checkList) {
        startTask(false, updateFile, null, false, null, checkList);
    }

    /**
     * Always starts a task that rescans the folder; of the three arguments, only update is used,
     * and it suppresses focusing for that one task.
     */
    @Override
    public final void loadList(boolean updateFile, boolean updateGroup, boolean update) {
        noFocus = update;
        startTask(true, false, null, false, null, null);
    }

    /**
     * Sets the search state before constructing the task, because the constructor copies isSearch
     * and searchText at that moment.
     */
    @Override
    public final void setFilter(String searchFilter) {
        cancel();
        noFocus = true;
        isSearch = true;
        searchText = searchFilter;
        task = new ListTask(this, false, false, null, null);
        task.execute();
    }

    /**
     * newPath is the item to focus once the list is built; updateFile decides whether the folder
     * is rescanned.
     */
    @Override
    public final void loadPath(String newPath, boolean updateFile, boolean isMime) {
        startTask(updateFile, false, newPath, false, null, null);
    }

    /**
     * Only clears the search state and starts no task; the next task started reads DataCast
     * instead of DataSearch.
     */
    @Override
    public final void reload() {
        isSearch = false;
        searchText = null;
    }

    /**
     * Cancels first so that only one task ever writes to DataCast and reports to the listener.
     */
    public final void startTask(boolean updateFile, boolean updateGroup, String newPath, boolean isMime,
                                List<String> pathList, ArrayList<String> checkList) {
        cancel();
        task = new ListTask(this, updateFile, updateGroup, newPath, checkList);
        task.execute();
    }

    /**
     * Does the list building on a background thread and delivers the result on completion; every
     * step checks the cancelled flag so a replaced task stops early.
     */
    public static class ListTask extends MyAsyncTask<Void, Void, Void> {
        /**
         * Weak, so a pending task does not keep the outer object alive; each callback returns
         * quietly once it has been collected.
         */
        public final WeakReference<ListTaskCast> listRef;
        public boolean updateFile;
        public boolean updateGroup;
        public String newPath;
        public boolean isSearch;
        public String searchText;
        public boolean noFocus;
        /**
         * Set on entry to doInBackground; onCancelled reports onCancel only when the work had
         * actually started.
         */
        public boolean started;
        public MainItem.ChildItem focusItem;
        public ArrayList<MainItem.GroupItem> items;
        public ArrayList<MainItem.ChildItem> itemList;
        public ArrayList<String> itemListPath;
        public boolean[] itemChecked;
        /**
         * Paths to mark as selected, which are separate from the adapter's checked paths used for
         * check mode.
         */
        public List<String> checkList;
        public int checkedCount;
        /**
         * The group index last added to selectGroups, used to skip repeated contains checks while
         * consecutive selected items share a group.
         */
        public int lastGroup = -1;
        public ArrayList<Integer> selectGroups;
        /**
         * listIndex of the first selected item, or -1 when none is selected; passed on as the
         * config's page.
         */
        public int selectIndex = -1;
        public boolean[] boolChecked;
        public int[] intChecked;
        public boolean checkMode;
        public boolean isVideo;
        /**
         * Maps a subtitle file's base name to its document URIs, with .vtt entries ahead of .srt;
         * created lazily during a video rescan.
         */
        public HashMap<String, List<String>> subtitleMap; // Cast

        /**
         * Runs on the caller's thread and copies the outer state here, so later changes to the
         * outer object do not affect this task.
         */
        public ListTask(ListTaskCast listAsync, boolean updateFile, boolean updateGroup,
                 String newPath, ArrayList<String> checkList) {
            listRef = new WeakReference<>(listAsync);
            ListTaskCast listTask = listRef.get();
            if (listTask == null) {
                return;
            }
            this.updateFile = updateFile;
            this.updateGroup = updateGroup;
            this.newPath = newPath;
            this.checkList = checkList;
            isSearch = listTask.isSearch;
            searchText = listTask.searchText;
            noFocus = listTask.noFocus;
            // Resets the outer flag so that a later task focuses normally unless noFocus is set
            // again.
            listTask.noFocus = false;
            ListTaskListener listener = listTask.listener;
            if (listener != null) {
                listener.onUpdate();
            }
        }

        @Override
        public final Void doInBackground(Void... params) {
            started = true;
            // listRef is always assigned in the constructor, so this check and the later ones in
            // the callbacks only guard against a null field.
            if (listRef == null) {
                return null;
            }
            ListTaskCast listTask = listRef.get();
            if (listTask == null || cancelled) {
                return null;
            }
            boolean isFilter;
            List<String> pathList;
            // In search mode an empty filter yields no cached items, so the result is an empty
            // group.
            if (isSearch) {
                pathList = null;
                isFilter = !TextUtils.isEmpty(searchText);
            } else {
                ListTaskListener listener = listTask.listener;
                if (listener != null) {
                    MainListAdapter adapter = listener.getAdapter();
                    // When the adapter is in select mode, its checked paths are carried into the
                    // new list and check-mode arrays are produced.
                    if (adapter != null && adapter.isSelect) {
                        checkMode = true;
                        pathList = adapter.getCheckedList();
                    } else {
                        pathList = null;
                    }
                } else {
                    pathList = null;
                }
                isFilter = false;
            }

            itemList = new ArrayList<>();
            itemListPath = new ArrayList<>();
            List<MainItem.ChildItem> dataItems;
            if (isSearch) {
                if (isFilter) {
                    dataItems = DataSearch.getInstance().items;
                } else {
                    dataItems = null;
                }
            } else {
                dataItems = DataCast.getInstance().items;
            }
            if (dataItems != null && !dataItems.isEmpty()) {
                // Iterates a copy, so changes to the shared singleton list during the loop cannot
                // break the iteration.
                ArrayList<MainItem.ChildItem> copyList = new ArrayList<>(dataItems);
                int checkSize = pathList != null ? pathList.size() : 0;
                int selectSize = checkList != null ? checkList.size() : 0;
                int selectFound = 0;
                int checkFound = 0;
                for (MainItem.ChildItem item : copyList) {
                    if (cancelled) {
                        return null;
                    }
                    if (!updateGroup || MainUri.exists(listTask.context, item.path)) {
                        // Once every checked path has been found, later items are set false
                        // without searching the list; with two checked paths, lookups stop after
                        // the second match.
                        if (checkFound < checkSize) {
                            item.isChecked = pathList.contains(item.path);
                            if (item.isChecked) {
                                checkFound++;
                            }
                        } else {
                            item.isChecked = false;
                        }
                        if (selectFound < selectSize) {
                            item.isSelected = checkList.contains(item.path);
                            if (item.isSelected) {
                                selectFound++;
                            }
                        } else {
                            item.isSelected = false;
                        }
                        // Fills baseName and extension while the list is sorted below; the
                        // indexing loop clears them again.
                        if (!isSearch) {
                            splitExtension(item);
                        }
                        itemList.add(item);
                        itemListPath.add(item.path);
                    }
                }
            }
            if (cancelled) {
                return null;
            }

            // 4 selects photos and 6 selects audio; any other value is treated as video casting.
            int listType = PrefList.mCastType;

            // Refresh
            int size;
            int i;
            int j;
            boolean findFocus;
            // Rescans when asked to, or when no cached item survived; in search mode the folder is
            // never rescanned.
            if (!isSearch && (updateFile || itemList.isEmpty())) {
                String uriSource;
                if (listType == 4) {
                    uriSource = PrefPath.photoPath;
                } else if (listType == 6) {
                    uriSource = PrefPath.audioPath;
                } else {
                    uriSource = PrefPath.castPath;
                    // isVideo is only set on a video rescan, so subtitles are attached only on
                    // tasks that scanned the folder.
                    isVideo = true;
                }
                // No folder has been chosen; returning here leaves items null, and onLoaded
                // receives a null group list.
                if (TextUtils.isEmpty(uriSource)) {
                    return null;
                }

                Cursor cursor = null;
                try {
                    Uri uri = Uri.parse(uriSource);
                    // Lists only the direct children of the tree's root document; subfolders are
                    // not descended into.
                    String docId = DocumentsContract.getTreeDocumentId(uri);
                    Uri docUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, docId);
                    String[] projection = { (DocumentsContract.Document.COLUMN_DOCUMENT_ID), (DocumentsContract.Document.COLUMN_MIME_TYPE), (DocumentsContract.Document.COLUMN_DISPLAY_NAME), (DocumentsContract.Document.COLUMN_LAST_MODIFIED), (DocumentsContract.Document.COLUMN_SIZE) };
                    cursor = listTask.context.getContentResolver().query(docUri, projection, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID);
                        int typeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE);
                        int nameIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
                        int timeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
                        int sizeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_SIZE);
                        // On an update rescan, i is the number of cached paths; rows matching them
                        // are skipped, and once j reaches i no more lookups are needed. When
                        // rescanning an empty list, i stays 0.
                        i = 0;
                        if (updateFile) {
                            i = itemListPath.size();
                        }
                        j = 0;
                        // A continue inside this do-while jumps to the moveToNext condition, so
                        // skipped rows still advance the cursor.
                        do {
                            String fileName;
                            if (cancelled) {
                                return null;
                            }
                            fileName = cursor.getString(nameIndex);
                            if (TextUtils.isEmpty(fileName)) {
                                continue;
                            }
                            if (listType == 4) {
                                String mime = cursor.getString(typeIndex);
                                // Photo mode keeps image types other than SVG; a missing MIME type
                                // skips the row.
                                if (TextUtils.isEmpty(mime) || mime.equals("image/svg+xml")
                                        || !mime.startsWith("image")) {
                                    continue;
                                }
                            } else if (listType == 6) {
                                String mime = cursor.getString(typeIndex);
                                if (!TextUtils.isEmpty(mime)) {
                                    // Audio mode keeps audio types plus the two Ogg application
                                    // types.
                                    if (!mime.startsWith("audio") && !mime.equals("application/ogg")
                                            && !mime.equals("application/x-ogg")) {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }
                            } else { // Cast
                                String mime = cursor.getString(typeIndex);
                                // In video mode any non-video row is considered only as a
                                // subtitle; if it is not .vtt or .srt, it is dropped.
                                if (TextUtils.isEmpty(mime) || !mime.startsWith("video")) {
                                    // subtitle files are collected by base name, vtt first
                                    String ext = MainUtil.getExtension(fileName);
                                    boolean isVtt = "vtt".equals(ext);
                                    if (!isVtt && !"srt".equals(ext)) {
                                        continue;
                                    }
                                    if (cursor.getLong(sizeIndex) == 0L) {
                                        continue;
                                    }
                                    Uri fileUri = DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(idIndex));
                                    if (fileUri == null) {
                                        continue;
                                    }
                                    String path = fileUri.toString();
                                    if (TextUtils.isEmpty(path)) {
                                        continue;
                                    }
                                    // Subtitles are matched to videos by base name, so "movie.srt"
                                    // and "movie.vtt" both attach to the video whose base name is
                                    // "movie".
                                    String key = MainUtil.getBaseName(fileName);
                                    if (TextUtils.isEmpty(key)) {
                                        continue;
                                    }
                                    List<String> lines;
                                    if (subtitleMap == null) {
                                        subtitleMap = new HashMap<>();
                                        lines = null;
                                    } else {
                                        lines = subtitleMap.get(key);
                                    }
                                    if (lines == null) {
                                        lines = new ArrayList<>();
                                        lines.add(path);
                                    } else if (isVtt) {
                                        lines.add(0, path);
                                    } else {
                                        lines.add(path);
                                    }
                                    // Needed for a newly created list; for an existing one it
                                    // stores the same list again.
                                    subtitleMap.put(key, lines);
                                    continue;
                                }
                            }
                            // Empty files are skipped for every media type.
                            long fileSize = cursor.getLong(sizeIndex);
                            if (fileSize == 0L) {
                                continue;
                            }
                            Uri fileUri = DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(idIndex));
                            if (fileUri == null) {
                                continue;
                            }
                            String path = fileUri.toString();
                            if (TextUtils.isEmpty(path)) {
                                continue;
                            }
                            // Avoids duplicating an item already kept from the cached list.
                            if (j < i && itemListPath.contains(path)) {
                                ++j;
                                continue;
                            }
                            MainItem.ChildItem item = new MainItem.ChildItem();
                            item.path = path;
                            item.name = fileName;
                            item.modified = cursor.getLong(timeIndex);
                            item.time = item.modified;
                            item.size = fileSize;
                            item.type = listType;
                            item.textColor = -855310;
                            item.dateText = MainUtil.formatDate(item.modified);
                            item.sizeText = MainUtil.formatSize(item.size);
                            // Icon and media type follow the list type, so every item from one
                            // scan gets the same icon.
                            if (item.type == 4) {
                                item.iconType = 1;
                                item.iconRes = com.mycompany.app.soulbrowser.R.drawable.outline_image_black_24;
                            } else if (item.type == 6) {
                                item.iconType = 3;
                                item.iconRes = com.mycompany.app.soulbrowser.R.drawable.baseline_music_note_black_24;
                                item.mediaType = MainUtil.getMediaType(item.name);
                            } else { // Cast
                                item.iconType = 2;
                                item.iconRes = com.mycompany.app.soulbrowser.R.drawable.baseline_play_arrow_black_24;
                                item.mediaType = MainUtil.getMediaType(item.name);
                            }
                            splitExtension(item);
                            itemList.add(item);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // Any exception while parsing the URI or reading the cursor ends the scan;
                    // items added before it remain in the list.
                    e.printStackTrace();
                }
                // Closed outside the try, so it is also closed after an exception.
                if (cursor != null) {
                    cursor.close();
                }
                if (cancelled) {
                    return null;
                }
            }

            items = new ArrayList<>();
            itemListPath = new ArrayList<>();
            // Keeps the names whose lower-cased form contains searchText as given; items without a
            // name are dropped.
            if (isFilter && !itemList.isEmpty()) {
                ArrayList<MainItem.ChildItem> tempList = new ArrayList<>();
                for (MainItem.ChildItem item : itemList) {
                    if (cancelled) {
                        return null;
                    }
                    if (TextUtils.isEmpty(item.name)
                            || !item.name.toLowerCase(Locale.US).contains(searchText)) {
                        continue;
                    }
                    tempList.add(item);
                }
                itemList = tempList;
            }
            if (!itemList.isEmpty()) {
                // Search results keep their cached order; only the full list is sorted, by the
                // sort type and order from PrefList.
                if (!isSearch) {
                    MainUtil.sortList(itemList, MainUtil.getComparator(0, PrefList.sortType, PrefList.sortOrder));
                }
                size = 0;
                // itemChecked has one slot per child, indexed by listIndex.
                if (checkMode) {
                    size = itemList.size();
                    itemChecked = new boolean[size];
                }
                i = 0;
                j = 0;
                // Focus goes to the first item whose path equals newPath, unless noFocus was set.
                findFocus = !noFocus && !TextUtils.isEmpty(newPath);
                for (MainItem.ChildItem item : itemList) {
                    if (cancelled) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    itemListPath.add(item.path);
                    // With a single group, childIndex and listIndex both count the non-null items,
                    // so the two values are always equal.
                    item.groupIndex = 0; // group index
                    item.childIndex = i++; // child index
                    item.listIndex = j++; // list index
                    // Each video gets the subtitle list keyed by its base name, or null when there
                    // is no match.
                    if (isVideo) { // Cast
                        if (subtitleMap != null) {
                            String key = MainUtil.getBaseName(item.name);
                            if (!TextUtils.isEmpty(key)) {
                                item.subtitles = subtitleMap.get(key);
                            } else {
                                item.subtitles = null;
                            }
                        } else {
                            item.subtitles = null;
                        }
                    }
                    if (findFocus && item.path.equals(newPath)) {
                        focusItem = item;
                        findFocus = false;
                    }
                    // Counts checked children; checkedCount later decides whether the group is
                    // fully checked.
                    if (item.isChecked && itemChecked != null && item.listIndex < size) {
                        itemChecked[item.listIndex] = true;
                        ++checkedCount;
                    }
                    if (item.isSelected) {
                        // With only group 0, selectGroups ends up either null or [0].
                        if (lastGroup != item.groupIndex) {
                            lastGroup = item.groupIndex;
                            if (selectGroups == null) {
                                selectGroups = new ArrayList<>();
                            }
                            if (!selectGroups.contains(item.groupIndex)) {
                                selectGroups.add(item.groupIndex);
                            }
                        }
                        if (selectIndex == -1) {
                            selectIndex = item.listIndex;
                        }
                    }
                    // Clears the fields used during sorting now that the order is fixed.
                    item.baseName = null;
                    item.extension = null;
                    item.sortKey = null;
                    item.sortValue = null;
                }
            }

            // add group
            MainItem.GroupItem group = new MainItem.GroupItem();
            // The whole list becomes one group holding every child.
            group.type = listTask.grouped ? 1 : 0;
            group.childCount = itemList.size();
            group.checkedCount = checkedCount;
            // An empty list gives 0 == 0, so an empty group is reported as checked.
            group.isChecked = group.checkedCount == group.childCount;
            items.add(group);
            // Per-group arrays indexed by each group's index; with one group, both arrays have
            // length 1.
            if (checkMode && !items.isEmpty()) {
                size = items.size();
                boolChecked = new boolean[size];
                intChecked = new int[size];
                for (MainItem.GroupItem item : items) {
                    if (cancelled) {
                        return null;
                    }
                    boolChecked[item.index] = item.isChecked;
                    intChecked[item.index] = item.checkedCount;
                }
            }

            // Save
            DataList dataList = DataCast.getInstance();
            // Stores the result in DataCast even for a search, so the next non-search task starts
            // from this list.
            dataList.items = itemList;
            dataList.pathList = itemListPath;
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            if (listRef == null) {
                return;
            }
            ListTaskCast listTask = listRef.get();
            if (listTask == null) {
                return;
            }
            // Clears the outer reference only if it still points here; a newer task may already
            // have replaced it.
            if (listTask.task == this) {
                listTask.task = null;
            }
            // A task cancelled before doInBackground ran sends no onCancel.
            if (started) {
                ListTaskListener listener = listTask.listener;
                if (listener != null) {
                    listener.onCancel();
                }
            }
            // Releases the built lists so that a cancelled task holds no item data.
            newPath = null;
            focusItem = null;
            items = null;
            itemList = null;
            itemListPath = null;
            boolChecked = null;
            intChecked = null;
            itemChecked = null;
            checkList = null;
            selectGroups = null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (listRef == null) {
                return;
            }
            ListTaskCast listTask = listRef.get();
            if (listTask == null) {
                return;
            }
            // Cleared without comparing, unlike onCancelled, since a completed task is assumed to
            // be the current one.
            listTask.task = null;
            // A task whose cancel came too late to stop doInBackground still returns here, so the
            // listener never gets its results.
            if (cancelled) {
                return;
            }
            if (listTask.listener != null) {
                // page ends up holding selectIndex, which is -1 when no item is selected; title
                // carries the search text, or null outside search mode.
                ListTaskConfig config = new ListTaskConfig();
                config.groupItems = items;
                config.childItems = itemList;
                config.names = itemListPath;
                config.checked = boolChecked;
                config.positions = intChecked;
                config.selected = itemChecked;
                config.checkedCount = checkedCount;
                config.page = -1;
                config.indexes = selectGroups;
                config.page = selectIndex;
                config.childItem = focusItem;
                config.isAlbumList = checkMode;
                config.title = searchText;
                listTask.listener.onLoaded(config);
            }
            // The config now holds these objects for the listener; the task drops its own
            // references.
            newPath = null;
            focusItem = null;
            items = null;
            itemList = null;
            itemListPath = null;
            boolChecked = null;
            intChecked = null;
            itemChecked = null;
            checkList = null;
            selectGroups = null;
        }
    }
}
