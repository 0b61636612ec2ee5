/*
 * Holds one lazily created shared instance. Its items and itemIds receive a list's cache on
 * startFind, and endFind hands them back or drops them.
 */
package com.mycompany.app.data.book;

import com.mycompany.app.main.MainItem;

import java.util.List;

public class DataBookSearch {

    public static DataBookSearch _instance;

    public static DataBookSearch getInstance() {
        if (_instance == null) {
            synchronized (DataBookSearch.class) {
                if (_instance == null) {
                    _instance = new DataBookSearch();
                }
            }
        }
        return _instance;
    }

    public List<MainItem.ChildItem> items;

    public List<Long> itemIds;

    // The result of the last query and the query itself
    public List<MainItem.ChildItem> searchList;
    public String searchText;
}
