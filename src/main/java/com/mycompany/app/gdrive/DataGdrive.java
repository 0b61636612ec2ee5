package com.mycompany.app.gdrive;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Drive file ids of the files listed from Google Drive, by their shown path.
 */
public class DataGdrive {
    public static DataGdrive mInstance;

    public static DataGdrive getInstance() {
        // Made on first use; every caller shares the one map.
        if (mInstance == null) {
            synchronized (DataGdrive.class) {
                if (mInstance == null) {
                    mInstance = new DataGdrive();
                }
            }
        }
        return mInstance;
    }

    /**
     * Keys are paths such as "/a/b". Every access locks this map.
     */
    public final HashMap<String, String> fileIds = new HashMap<>();

    public final void putFileId(String path, String id) {
        // Empty paths and ids are not stored, so a failed lookup leaves no entry.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(id)) {
            return;
        }
        synchronized (fileIds) {
            fileIds.put(path, id);
        }
    }
}
