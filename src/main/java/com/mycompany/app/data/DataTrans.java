package com.mycompany.app.data;

import java.util.List;

/**
 * The target languages offered by the page translator, read once from its page, and the
 * listener of the translation running in the browser.
 */
public class DataTrans {
    public static DataTrans mInstance;

    public static DataTrans getInstance() {
        if (mInstance == null) {
            synchronized (DataTrans.class) {
                if (mInstance == null) {
                    mInstance = new DataTrans();
                }
            }
        }
        return mInstance;
    }

    public interface TransListener {
        void onTransChanged();
    }

    /**
     * Read once from the translator page.
     */
    public List<String> langList;
    public TransListener listener;

    public final boolean isLoaded() {
        // A null list and an empty one both count as not loaded.
        List<String> list = langList;
        return list != null && !list.isEmpty();
    }

    // A translation is running while a screen listens to it
    public final boolean isActive() {
        // Only the presence of a listener is checked.
        return listener != null;
    }
}
