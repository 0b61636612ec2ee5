/*
 * Gives one lazily created shared instance that adds no members and relies on the item cache and
 * search hand-off it inherits.
 */
package com.mycompany.app.data.book;

public class DataBookHistory extends DataBookList {

    public static DataBookHistory _instance;

    public static DataBookHistory getInstance() {
        if (_instance == null) {
            synchronized (DataBookHistory.class) {
                if (_instance == null) {
                    _instance = new DataBookHistory();
                }
            }
        }
        return _instance;
    }
}
