/*
 * Background thread that prepares filter and block data for a WebClean object. When
 * PrefPdf.mFilterInit is set, it seeds the filter database with a base list and, outside Korean
 * mode, one list matched to the device language. It records in preferences which lists were added
 * and clears the flag. It then groups the block table's images by path into clean.blockMap,
 * reloads filters, and loads every filter whose _use column is "0", recording the ids of known
 * ones. Last, it downloads a default list if clean.needDefault was set. All of these steps run in
 * this order on this one thread.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookBlock;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.dialog.DialogSetFilter;
import com.mycompany.app.main.MainFilterDown;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

class WebClean$1 extends Thread {
    public final WebClean clean;
    public final Context context;

    public WebClean$1(WebClean clean, Context context) {
        super();
        this.clean = clean;
        this.context = context;
    }

    @Override
    public final void run() {
        String addEasy;
        String addAll;
        List<String> addList;
        String defaultUrl;
        if (PrefPdf.mFilterInit) {
            final Context context = this.context;
            final boolean korean = this.clean.useKorean;
            DbBookFilter dbFilter = DbBookFilter.mInstance;
            // The flag is read again together with the context, so without a context seeding is
            // skipped and the flag stays set for a later run.
            if (PrefPdf.mFilterInit && context != null) {
                StringBuilder easyBuilder = DbBookFilter.appendFilter(context, null, 0);
                String[][] filterList = DialogSetFilter.ADGUARD_FILTERS;
                String[] baseItem = filterList[1];
                // Row 1 of the filter table is always inserted, so the list of added rows starts
                // with "1".
                DbBookFilter.insertItem(context, baseItem[1], baseItem[0]);
                StringBuilder addlistBuilder = new StringBuilder();
                addlistBuilder.append(1);
                int langIndex = -1;
                // Korean mode appends three more entries to the easy-filter string instead of
                // adding a language list, so the added list stays "1".
                if (korean) {
                    easyBuilder = DbBookFilter.appendFilter(context, easyBuilder, 45);
                    easyBuilder = DbBookFilter.appendFilter(context, easyBuilder, 44);
                    easyBuilder = DbBookFilter.appendFilter(context, easyBuilder, 43);
                } else {
                    Locale locale = Locale.getDefault();
                    if (locale != null) {
                        String language = locale.getLanguage();
                        if (!TextUtils.isEmpty(language)) {
                            language = language.toLowerCase(Locale.US);
                            // Example: a French default locale gives langIndex 11, inserts
                            // filterList[11] and makes the added list "1/11". Spanish and
                            // Portuguese share index 15. Any other language leaves langIndex at
                            // -1, and nothing more is added.
                            if ("zh".equals(language)) {
                                langIndex = 9;
                            } else if ("nl".equals(language)) {
                                langIndex = 10;
                            } else if ("fr".equals(language)) {
                                langIndex = 11;
                            } else if ("de".equals(language)) {
                                langIndex = 12;
                            } else if ("ja".equals(language)) {
                                langIndex = 13;
                            } else if ("ru".equals(language)) {
                                langIndex = 14;
                            } else if ("es".equals(language) || "pt".equals(language)) {
                                langIndex = 15;
                            } else if ("tr".equals(language)) {
                                langIndex = 16;
                            }
                        }
                    }
                    // The bounds check keeps the lookup inside the first 17 rows.
                    if (langIndex >= 0 && langIndex < 17) {
                        String[] langItem = filterList[langIndex];
                        DbBookFilter.insertItem(context, langItem[1], langItem[0]);
                        addlistBuilder.append("/");
                        addlistBuilder.append(langIndex);
                    }
                }
                PrefCore core = PrefPdf.getPrefCore(context, false);
                // The flag is cleared both in memory and in stored preferences, so seeding happens
                // once.
                PrefPdf.mFilterInit = false;
                core.putBoolean("mFilterInit", false);
                // An existing filter time and day count are kept; only zero values get defaults,
                // the current time and 7 days.
                if (PrefPdf.filterTime == 0) {
                    PrefPdf.filterTime = System.currentTimeMillis();
                    core.putLong(PrefPdf.filterTime, "mFilterTime");
                }
                if (PrefPdf.filterDays == 0) {
                    PrefPdf.filterDays = 7;
                    core.putInt(7, "mFilterDay");
                }
                core.requestSave();
                if (easyBuilder != null) {
                    addEasy = easyBuilder.toString();
                    addAll = PrefAlbum.mFilterAdd4;
                    // Each preference is written only when its value changed.
                    if (!MainUtil.isEqual(addAll, addEasy)) {
                        PrefAlbum.mFilterAdd4 = addEasy;
                        PrefSet.setString(0, context, "mFilterAdd4", addEasy);
                    }
                }
                addEasy = addlistBuilder.toString();
                addAll = PrefAlbum.mAdguardAdd2;
                if (!MainUtil.isEqual(addAll, addEasy)) {
                    PrefAlbum.mAdguardAdd2 = addEasy;
                    PrefSet.setString(0, context, "mAdguardAdd2", addEasy);
                }
            }
        }
        WebClean clean = this.clean;
        final Context context2 = this.context;
        clean.getClass();
        HashMap hashMap = new HashMap();
        Cursor cursor = null;
        try {
            String[] columns = {"_path", "_image"};
            SQLiteDatabase db = DbBookBlock.getInstance(context2).getWritableDatabase();
            String[] queryColumns = columns;
            // Sorting by _path makes the rows of one path contiguous, which the grouping below
            // relies on.
            cursor = DbUtil.query(db, "DbBookBlock_table", queryColumns, null, null, "_path ASC");
            if (cursor != null && cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndex("_path");
                int imageIndex = cursor.getColumnIndex("_image");
                addList = null;
                addEasy = null;
                // addEasy holds the current path and addList its images; when the path changes,
                // the finished group is stored. Example: rows (a,x), (a,y), (b,z) give {a=[x,y],
                // b=[z]}. Rows with an empty path or image are skipped.
                do {
                    String path = cursor.getString(pathIndex);
                    if (!TextUtils.isEmpty(path)) {
                        String image = cursor.getString(imageIndex);
                        if (!TextUtils.isEmpty(image)) {
                            if (!MainUtil.isEqual(path, addEasy)) {
                                if (!TextUtils.isEmpty(addEasy) && addList != null && !addList.isEmpty()) {
                                    hashMap.put(addEasy, addList);
                                }
                                addList = null;
                                addEasy = path;
                            }
                            if (addList == null) {
                                addList = new ArrayList<>();
                            }
                            addList.add(image);
                        }
                    }
                } while (cursor.moveToNext());
                // The last group has no later path change, so it is stored here.
                if (!TextUtils.isEmpty(addEasy) && addList != null && !addList.isEmpty()) {
                    hashMap.put(addEasy, addList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor is closed whether or not the query failed; after an error the map holds the
        // groups stored so far.
        if (cursor != null) {
            cursor.close();
        }

        // blockMap is replaced, not merged, and is set before reloadFilters runs.
        clean.blockMap = hashMap;
        this.clean.reloadFilters(this.context, false, true);
        clean.getClass();
        ArrayList<String> addList2 = null;
        ArrayList<Integer> addList3 = null;
        Cursor cursor2 = null;
        try {
            String[] columns = {"_path"};
            // Only rows whose _use column is "0" are loaded here.
            cursor2 = DbUtil.query(DbBookFilter.getInstance(context2).getWritableDatabase(), "DbBookFilter_table", columns, "_use=?", new String[]{"0"}, null);
            if (cursor2 != null && cursor2.moveToFirst()) {
                int pathIndex = cursor2.getColumnIndex("_path");
                do {
                    addEasy = cursor2.getString(pathIndex);
                    if (!TextUtils.isEmpty(addEasy)) {
                        // When getFilterId returns -1, the stored path is kept. An id from 0 to 11
                        // with a non-empty title in MAPPED_FILTERS replaces the path with that
                        // title and records the id. Any other id keeps the path and is not
                        // recorded.
                        int id = WebClean.getFilterId(addEasy);
                        if (id != -1) {
                            String title = null;
                            if (id >= 0) {
                                String[][] item = DialogSetFilter.MAPPED_FILTERS;
                                if (id < 12) {
                                    title = item[id][1];
                                }
                            }
                            if (!TextUtils.isEmpty(title)) {
                                if (addList3 == null) {
                                    addList3 = new ArrayList<>();
                                }
                                addList3.add(id);
                                addEasy = title;
                            }
                        }
                        if (addList2 == null) {
                            addList2 = new ArrayList<>();
                        }
                        addList2.add(addEasy);
                    }
                } while (cursor2.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor2 != null) {
            cursor2.close();
        }
        if (addList3 != null && !addList3.isEmpty()) {
            // The recorded ids are saved before any filter is loaded.
            WebClean.saveFilterIds(context2, addList3);
        }
        if (addList2 != null && !addList2.isEmpty()) {
            for (String url : addList2) {
                // Each entry, whether a path or a mapped title, is loaded with the file location
                // that MainUtil.getFilterPath gives for it.
                clean.loadFilter(context2, url, MainUtil.getFilterPath(context2, url));
            }
        }
        if (clean.needDefault) {
            // The flag is cleared before the download starts, so the download is requested once
            // each time needDefault is set.
            clean.needDefault = false;
            String[][] defaultFilters = DialogSetFilter.DEFAULT_FILTERS;
            defaultUrl = "https://github.com/List-KR/List-KR/raw/master/filter.txt";
            if (!TextUtils.isEmpty(defaultUrl)) {
                new MainFilterDown(null).downloadFilter(context2, defaultUrl, null);
            }
        }
    }
}
