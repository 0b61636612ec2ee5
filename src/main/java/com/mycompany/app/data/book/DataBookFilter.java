/*
 * Keeps one lazily created shared instance that declares no members and uses only the inherited
 * item cache and its search hand-off.
 */
package com.mycompany.app.data.book;

public class DataBookFilter extends DataBookList {

    public static DataBookFilter _instance;

    public static DataBookFilter getInstance() {
        if (_instance == null) {
            synchronized (DataBookFilter.class) {
                if (_instance == null) {
                    _instance = new DataBookFilter();
                }
            }
        }
        return _instance;
    }
}
