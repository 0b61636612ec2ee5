/*
 * Supplies one lazily created shared instance with no members of its own, so it works only through
 * the item cache it inherits.
 */
package com.mycompany.app.data.book;

public class DataBookBlock extends DataBookList {

    public static DataBookBlock _instance;

    public static DataBookBlock getInstance() {
        if (_instance == null) {
            synchronized (DataBookBlock.class) {
                if (_instance == null) {
                    _instance = new DataBookBlock();
                }
            }
        }
        return _instance;
    }
}
