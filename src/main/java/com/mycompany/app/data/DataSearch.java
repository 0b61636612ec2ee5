package com.mycompany.app.data;

import com.mycompany.app.main.MainItem;

import java.util.List;

/**
 * Where a file list parks its full items and paths while a find runs (see DataList.startFind).
 */
public class DataSearch {
    public static DataSearch mInstance;

    public static DataSearch getInstance() {
        if (mInstance == null) {
            synchronized (DataSearch.class) {
                if (mInstance == null) {
                    mInstance = new DataSearch();
                }
            }
        }
        return mInstance;
    }

    /**
     * These hold the list's own objects from startFind until endFind, which sets both back to
     * null.
     */
    public List<MainItem.ChildItem> items;
    public List<String> pathList;
}
