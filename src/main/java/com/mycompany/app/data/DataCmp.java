package com.mycompany.app.data;

/**
 * The archive list.
 */
public class DataCmp extends DataList {
    public static DataCmp mInstance;

    /**
     * Created once on first use, under the class lock.
     */
    public static DataCmp getInstance() {
        if (mInstance == null) {
            synchronized (DataCmp.class) {
                if (mInstance == null) {
                    mInstance = new DataCmp();
                }
            }
        }
        return mInstance;
    }
}
