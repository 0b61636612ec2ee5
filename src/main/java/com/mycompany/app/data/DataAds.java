package com.mycompany.app.data;

/**
 * Whether the start page wants its ad slot filled. No ad library is served for the build, so
 * nothing is fetched; the request is only remembered until release.
 */
public class DataAds {
    /**
     * Created on first use. The lock keeps two threads from making two.
     */
    public static DataAds mInstance;

    public static DataAds getInstance() {
        if (mInstance == null) {
            synchronized (DataAds.class) {
                if (mInstance == null) {
                    mInstance = new DataAds();
                }
            }
        }
        return mInstance;
    }

    /**
     * Set by loadAds and cleared by release. Nothing else reads the ad slot here.
     */
    public boolean requested;

    public final void loadAds() {
        requested = true;
    }

    public final void release() {
        requested = false;
    }
}
