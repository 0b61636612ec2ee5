package com.mycompany.app.data;

import com.mycompany.app.quick.QuickAdapter;

import java.util.List;

/**
 * The news items shown on the start page and the time they were loaded.
 */
public class DataNews {
    public static DataNews mInstance;

    public static DataNews getInstance() {
        if (mInstance == null) {
            synchronized (DataNews.class) {
                if (mInstance == null) {
                    mInstance = new DataNews();
                }
            }
        }
        return mInstance;
    }

    public List<QuickAdapter.QuickItem> items;
    public long updateTime;

    // A null list drops the news, so they load again
    public final void setList(List<QuickAdapter.QuickItem> list) {
        items = list;
        updateTime = list == null ? 0 : System.currentTimeMillis();
    }
}
