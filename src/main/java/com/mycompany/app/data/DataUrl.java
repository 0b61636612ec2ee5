package com.mycompany.app.data;

import android.text.TextUtils;

import java.util.List;

/**
 * The web images handed from a page to the image viewer: their addresses, names and count.
 * pageList holds the page options of a multi-page gallery, one per image slot.
 */
public class DataUrl {
    public static DataUrl mInstance;

    public static DataUrl getInstance() {
        if (mInstance == null) {
            synchronized (DataUrl.class) {
                if (mInstance == null) {
                    mInstance = new DataUrl();
                }
            }
        }
        return mInstance;
    }

    public static class ImgCntItem {
        public int count;
    }

    public List<String> urlList;
    public List<String> nameList;
    public List<String> orgList;
    public List<String> pageList;
    public ImgCntItem cntItem;
    // Pages the images were taken from
    public String mainUrl;
    public String subUrl;
    public String extraUrl;

    /**
     * Counted from urlList alone.
     */
    public final int getCount() {
        List<String> list = urlList;
        return list == null ? 0 : list.size();
    }

    // Puts newUrl where oldUrl stood, once a placeholder got its real address
    public final void replaceUrl(String oldUrl, String newUrl) {
        List<String> list = urlList;
        // Nothing changes without a list or with either address empty.
        if (list == null || TextUtils.isEmpty(oldUrl) || TextUtils.isEmpty(newUrl)) {
            return;
        }
        // A failing set, for example on an unmodifiable list, is printed and leaves the list as it
        // was.
        try {
            // Only the first match is replaced.
            int index = list.indexOf(oldUrl);
            if (index >= 0) {
                list.set(index, newUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
