/*
 * Keeps player settings as static fields loaded from the preference file named PrefVideo: guide
 * flags, rotation, looping, drag gestures, brightness, aspect ratio, notification options, tap
 * actions, touch areas, a saved size and four edge values. loadPrefs gets the shared instance
 * through getInstance and copies each stored value, or its default, into the fields. save goes the
 * other way, but only for the size and edge fields, which other code changes in memory and then
 * writes back. The getInstance rules match PrefSub's, so loadPrefs with apply true re-reads the
 * file before copying.
 */
package com.mycompany.app.pref;

import android.content.Context;

import com.mycompany.app.main.MainApp;

public class PrefVideo extends PrefCore {

    public static float ltX;
    public static float rtX;
    public static float upY;
    public static float dnY;

    public static boolean notiSet;
    public static boolean notiShow;
    public static boolean notiSize;
    public static boolean notiAudio;
    public static int tapLeft;
    public static int tapRight;
    public static int tapCenter;

    public static int portAreaLeft;
    public static int portAreaRight;
    public static int landAreaLeft;
    public static int landAreaRight;

    public static boolean guidePlayer;

    public static boolean guidePip;

    public static boolean guideTap2;

    public static boolean guideArrow;

    public static boolean pipHome;

    public static boolean cutOut;

    public static int rotate;

    public static boolean loop;

    public static boolean dragSeek;
    public static boolean dragVolume;
    public static boolean dragBright;

    public static boolean userBright3;
    public static int bright3;

    public static int ratio2;

    public static int width;
    public static int height;

    public static PrefVideo mPrefs;
    /**
     * Same pattern as PrefSub.getInstance, with the file name PrefVideo. The fileInit flag stops
     * an instance built in this call from reloading its file straight after construction.
     */
    public static PrefVideo getInstance(Context context, boolean apply) {
        boolean fileInit = false;

        if (mPrefs == null) {
            synchronized (PrefVideo.class) {
                if (mPrefs == null) {
                    fileInit = true;
                    mPrefs = new PrefVideo(context);
                }
            }
        } else {
            if (!mPrefs.initialized) {
                synchronized (PrefVideo.class) {
                    mPrefs.init(context, "PrefVideo");
                }
            }
        }
        // only an instance that already existed reloads its file
        if (apply && !fileInit) mPrefs.loadFile();
        return mPrefs;
    }

    public PrefVideo(Context context) {
        super(context, "PrefVideo");
    }

    /**
     * A null context returns early and leaves every field with its earlier value. Each getInt and
     * getFloat call takes the default first and the key second, while getBoolean takes the key
     * first.
     */
    public static void loadPrefs(Context context, boolean apply) {
        if (context == null) return;

        PrefVideo prefs = PrefVideo.getInstance(context, apply);

        guidePlayer = prefs.getBoolean("mGuidePlayer", true);
        guidePip = prefs.getBoolean("mGuidePip", true);
        guideTap2 = prefs.getBoolean("mGuideTap2", true);
        guideArrow = prefs.getBoolean("mGuideArrow", true);
        pipHome = prefs.getBoolean("mPipHome", true);
        cutOut = prefs.getBoolean("mCutOut", true);
        rotate = prefs.getInt(0, "mRotate");
        loop = prefs.getBoolean("mLoop", false);

        dragSeek = prefs.getBoolean("mDragSeek", true);
        dragVolume = prefs.getBoolean("mDragVolume", true);
        dragBright = prefs.getBoolean("mDragBright", true);
        userBright3 = prefs.getBoolean("mUserBright3", false);
        bright3 = prefs.getInt(90, "mBright3");

        ratio2 = prefs.getInt(0, "mRatio2");

        width = prefs.getInt(0, "mWidth");
        height = prefs.getInt(0, "mHeight");

        // The four edge values default to 1F. They and width and height are the only fields that
        // save writes back.
        ltX = prefs.getFloat(1F, "mLtX");
        rtX = prefs.getFloat(1F, "mRtX");
        upY = prefs.getFloat(1F, "mUpY");
        dnY = prefs.getFloat(1F, "mDnY");

        notiSet = prefs.getBoolean("mNotiSet", true);
        notiShow = prefs.getBoolean("mNotiShow", true);
        notiSize = prefs.getBoolean("mNotiSize", true);
        notiAudio = prefs.getBoolean("mNotiAudio", true);
        tapLeft = prefs.getInt(3, "mTapLeft");
        tapRight = prefs.getInt(3, "mTapRight");
        tapCenter = prefs.getInt(3, "mTapCenter");
        // Touch-area defaults come from MainApp.areaSize at load time, and landscape doubles it.
        // For example, an areaSize of 40 gives 40 for each portrait side and 80 for each landscape
        // side.
        portAreaLeft = prefs.getInt(MainApp.areaSize, "mPortAreaLeft");
        portAreaRight = prefs.getInt(MainApp.areaSize, "mPortAreaRight");
        landAreaLeft = prefs.getInt(MainApp.areaSize * 2, "mLandAreaLeft");
        landAreaRight = prefs.getInt(MainApp.areaSize * 2, "mLandAreaRight");
    }

    /**
     * Writes only width, height and the four edge values from the static fields; no other field
     * here is saved by this class. It calls getInstance with apply false, so the file is not
     * reloaded before the puts.
     */
    public static void save(Context context) {
        if (context == null) return;

        PrefVideo prefs = PrefVideo.getInstance(context, false);

        prefs.putInt(width, "mWidth");
        prefs.putInt(height, "mHeight");

        prefs.putFloat(ltX, "mLtX");
        prefs.putFloat(rtX, "mRtX");
        prefs.putFloat(upY, "mUpY");
        prefs.putFloat(dnY, "mDnY");

        // Called once after all six puts rather than after each one.
        prefs.requestSave();
    }
}
