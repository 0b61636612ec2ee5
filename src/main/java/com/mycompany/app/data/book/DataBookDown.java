/*
 * Offers one lazily created shared instance whose only state is the item cache and search hand-off
 * it inherits.
 */
package com.mycompany.app.data.book;

public class DataBookDown extends DataBookList {

    public static DataBookDown _instance;

    public static DataBookDown getInstance() {
        if (_instance == null) {
            synchronized (DataBookDown.class) {
                if (_instance == null) {
                    _instance = new DataBookDown();
                }
            }
        }
        return _instance;
    }
}
