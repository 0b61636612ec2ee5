package com.mycompany.app.data.book;

/**
 * Offers one lazily created shared instance that uses only the inherited item cache and search
 * hand-off.
 */
public class DataBookPdf extends DataBookList {

    public static DataBookPdf _instance;

    public static DataBookPdf getInstance() {
        if (_instance == null) {
            synchronized (DataBookPdf.class) {
                if (_instance == null) {
                    _instance = new DataBookPdf();
                }
            }
        }
        return _instance;
    }
}
