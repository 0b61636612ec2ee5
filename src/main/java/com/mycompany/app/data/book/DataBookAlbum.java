/*
 * Gives one lazily created shared instance that relies only on the item cache and search hand-off
 * it inherits, with no members of its own.
 */
package com.mycompany.app.data.book;

public class DataBookAlbum extends DataBookList {

    public static DataBookAlbum _instance;

    public static DataBookAlbum getInstance() {
        if (_instance == null) {
            synchronized (DataBookAlbum.class) {
                if (_instance == null) {
                    _instance = new DataBookAlbum();
                }
            }
        }
        return _instance;
    }
}
