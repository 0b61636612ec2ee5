/*
 * Keeps bookmark widget titles keyed by app widget id in a lazily created singleton, holding an
 * in-memory SparseArray alongside a persisted string in PrefMain.widgetBook. getTitle answers from
 * memory when an item exists for the id and otherwise parses the stored string. save rebuilds that
 * string from the items and writes it through PrefSet only when it differs, and clears it when
 * there are no items. Callers fill items themselves, and save keeps the two copies in step.
 */
package com.mycompany.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;

import java.util.List;

public class WidgetBookData {

    public static WidgetBookData instance;
    public static WidgetBookData getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two first callers from both creating an
            // instance.
            synchronized (WidgetBookData.class) {
                if (instance == null) {
                    instance = new WidgetBookData();
                }
            }
        }
        return instance;
    }

    public SparseArray<WidgetBookItem> items;
    /**
     * One widget's title and bookmark children; save persists only the title.
     */
    public static class WidgetBookItem {
        public String title;
        public List<MainItem.ChildItem> children;
    }

    public final String getTitle(int appWidgetId) {
        // Without an in-memory item for the id, the title is read from the stored string instead.
        if (items == null || items.get(appWidgetId) == null) {
            // stored as "id#title" entries separated by ","
            if (TextUtils.isEmpty(PrefMain.widgetBook)) {
                return null;
            }
            String[] infoList = PrefMain.widgetBook.split(",");
            if (infoList == null || infoList.length == 0) {
                return null;
            }
            for (String info : infoList) {
                String[] worry = info.split("#");
                if (worry == null || worry.length != 2) {
                    continue;
                }
                int iKey = MainUtil.parseInt(worry[0]);
                if (appWidgetId == iKey) {
                    return worry[1];
                }
            }
            return null;
        }
        WidgetBookItem initData = null;
        // Id 0 is treated as no widget and yields null.
        if (appWidgetId != 0) {
            if (items != null) {
                try {
                    initData = items.get(appWidgetId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (initData == null) {
            return null;
        }
        return initData.title;
    }

    public final void save(Context context) {
        if (items == null || items.size() == 0) {
            if (TextUtils.isEmpty(PrefMain.widgetBook)) {
                return;
            }
            // An empty item set clears the stored value once; an already empty value needs no
            // write.
            PrefMain.widgetBook = "";
            PrefSet.setString(5, context, "mWidgetBook", "");
            return;
        }
        StringBuilder worry = null;
        int size = items.size();
        // Entries are joined in key order, e.g. ids 7 and 12 give "7#Work,12#News".
        for (int i = 0; i < size; i++) {
            int appWidgetId = 0;
            WidgetBookItem item = null;
            try {
                appWidgetId = items.keyAt(i);
                item = items.get(appWidgetId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null items are skipped, so they drop out of the stored string.
            if (item == null) {
                continue;
            }
            TextUtils.isEmpty(item.title);
            if (worry == null) {
                worry = new StringBuilder();
            } else {
                worry.append(",");
            }
            worry.append(appWidgetId).append("#").append(item.title);
        }
        String newValue = "";
        if (worry != null) {
            newValue = worry.toString();
        }
        // An unchanged value skips the preference write.
        if (MainUtil.isEqualText(PrefMain.widgetBook, newValue)) {
            return;
        }
        PrefMain.widgetBook = newValue;
        PrefSet.setString(5, context, "mWidgetBook", PrefMain.widgetBook);
    }
}
