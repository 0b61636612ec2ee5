package com.mycompany.app.data;

/**
 * The album list (image archives).
 */
public class DataAlbum extends DataList {
    public static DataAlbum mInstance;

    /**
     * Created once on first use, under the class lock.
     */
    public static DataAlbum getInstance() {
        if (mInstance == null) {
            synchronized (DataAlbum.class) {
                if (mInstance == null) {
                    mInstance = new DataAlbum();
                }
            }
        }
        return mInstance;
    }
}
