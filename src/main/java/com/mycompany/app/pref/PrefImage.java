package com.mycompany.app.pref;

import android.content.Context;

/**
 * Image viewer settings, in the "PrefImage" file (PrefSet index 3).
 */
public class PrefImage extends PrefCore {
    public static int backColor;
    public static float backPos;
    public static int bgColor;
    public static boolean mFitLand;
    public static boolean mFitPort;
    public static boolean mImageMode;
    public static int keepScreen;
    public static int layoutLand;
    public static int layoutPort;
    public static int leftAreaLand;
    public static int leftAreaPort;
    public static int leftTap;
    public static int mMarginLand;
    public static int mMarginPort;
    public static int pageColor;
    public static boolean mPageMode;
    public static boolean playGif;
    public static boolean reverseMode;
    public static int rightAreaLand;
    public static int rightAreaPort;
    public static int rightTap;
    public static int rotateType;
    public static int rotation;
    public static boolean showNoti;
    public static boolean mSplitLand;
    public static boolean mSplitPort;
    public static int mViewLand;
    public static int mViewPort;
    public static boolean volumeKey;

    public static PrefImage instance;

    /**
     * A fresh instance has just read its file, so load is forced off for it.
     */
    public static PrefImage getPrefCore(Context context, boolean load) {
        if (instance == null) {
            synchronized (PrefImage.class) {
                if (instance == null) {
                    instance = new PrefImage(context);
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            synchronized (PrefImage.class) {
                instance.init(context, "PrefImage");
            }
        }
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public PrefImage(Context context) {
        super(context, "PrefImage");
    }

    public static void load(Context context, boolean load) {
        if (context == null) return;
        PrefCore pref = getPrefCore(context, load);
        backColor = pref.getInt(0, "mBackColor");
        backPos = pref.getFloat(0f, "mBackPos");
        bgColor = pref.getInt(0, "mBgColor");
        mFitLand = pref.getBoolean("mFitLand", false);
        mFitPort = pref.getBoolean("mFitPort", false);
        mImageMode = pref.getBoolean("mImageMode", false);
        keepScreen = pref.getInt(0, "mKeepScreen");
        layoutLand = pref.getInt(0, "mLayoutLand");
        layoutPort = pref.getInt(0, "mLayoutPort");
        leftAreaLand = pref.getInt(0, "mLeftAreaLand");
        leftAreaPort = pref.getInt(0, "mLeftAreaPort");
        leftTap = pref.getInt(0, "mLeftTap");
        mMarginLand = pref.getInt(0, "mMarginLand");
        mMarginPort = pref.getInt(0, "mMarginPort");
        pageColor = pref.getInt(0, "mPageColor");
        mPageMode = pref.getBoolean("mPageMode", false);
        playGif = pref.getBoolean("mPlayGif", false);
        reverseMode = pref.getBoolean("mReverse", false);
        rightAreaLand = pref.getInt(0, "mRightAreaLand");
        rightAreaPort = pref.getInt(0, "mRightAreaPort");
        rightTap = pref.getInt(0, "mRightTap");
        rotateType = pref.getInt(0, "mRotateType");
        rotation = pref.getInt(0, "mRotate");
        showNoti = pref.getBoolean("mShowNoti", false);
        mSplitLand = pref.getBoolean("mSplitLand", false);
        mSplitPort = pref.getBoolean("mSplitPort", false);
        mViewLand = pref.getInt(0, "mViewLand");
        mViewPort = pref.getInt(0, "mViewPort");
        volumeKey = pref.getBoolean("mVolumeKey", false);
    }

    /**
     * Writes the fields that change while the app runs. With now set, the file is written on the
     * calling thread, for when the process may end before a queued save runs.
     */
    public static void saveSettings(Context context, boolean now) {
        if (context == null) return;
        PrefCore pref = getPrefCore(context, false);
        pref.putBoolean("mReverse", reverseMode);
        pref.putInt(rotation, "mRotate");
        if (now) {
            pref.save();
        } else {
            pref.requestSave();
        }
    }
}
