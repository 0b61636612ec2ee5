package com.mycompany.app.data.book;

/**
 * Holds one lazily created shared instance with no members beyond the inherited item cache and
 * search hand-off.
 */
public class DataBookPms extends DataBookList {

    public static DataBookPms _instance;

    public static DataBookPms getInstance() {
        if (_instance == null) {
            synchronized (DataBookPms.class) {
                if (_instance == null) {
                    _instance = new DataBookPms();
                }
            }
        }
        return _instance;
    }
}
