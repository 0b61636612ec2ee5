package com.mycompany.app.web;

import java.util.ArrayList;

/**
 * The user's own search engines, kept in memory once the search list has been read: id (list
 * ids above 100 select them), title, address template and colour.
 */
public class WebSearch {
    public static class WebSchItem {
        public long id;
        public String title;
        public String text;
        public int color;
    }

    public static WebSearch mInstance;

    public ArrayList<WebSchItem> schItems;

    /**
     * Created lazily. schItems stays null until something fills it.
     */
    public static WebSearch getInstance() {
        if (mInstance == null) {
            synchronized (WebSearch.class) {
                if (mInstance == null) {
                    mInstance = new WebSearch();
                }
            }
        }
        return mInstance;
    }
}
