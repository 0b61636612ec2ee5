/*
 * Provides one lazily created shared instance that adds nothing to the inherited item cache and
 * its search hand-off.
 */
package com.mycompany.app.data.book;

public class DataBookCmp extends DataBookList {

    public static DataBookCmp _instance;

    public static DataBookCmp getInstance() {
        if (_instance == null) {
            synchronized (DataBookCmp.class) {
                if (_instance == null) {
                    _instance = new DataBookCmp();
                }
            }
        }
        return _instance;
    }
}
