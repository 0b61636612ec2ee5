package com.mycompany.app.data;

/**
 * The cast list.
 */
public class DataCast extends DataList {
    public static DataCast mInstance;

    /**
     * Created once on first use, under the class lock.
     */
    public static DataCast getInstance() {
        if (mInstance == null) {
            synchronized (DataCast.class) {
                if (mInstance == null) {
                    mInstance = new DataCast();
                }
            }
        }
        return mInstance;
    }
}
