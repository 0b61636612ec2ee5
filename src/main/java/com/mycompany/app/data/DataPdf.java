package com.mycompany.app.data;

/**
 * The PDF list.
 */
public class DataPdf extends DataList {
    public static DataPdf mInstance;

    public static DataPdf getInstance() {
        if (mInstance == null) {
            synchronized (DataPdf.class) {
                if (mInstance == null) {
                    mInstance = new DataPdf();
                }
            }
        }
        return mInstance;
    }
}
