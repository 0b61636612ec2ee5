package com.mycompany.app.pref;

import android.content.Context;

/**
 * Reader and guide settings, in the "PrefRead" file (PrefSet index 8).
 */
public class PrefRead extends PrefCore {
    public static int mEraseSize;
    public static boolean filterHelp;
    public static String fontName;
    public static String fontPath;
    public static boolean mGuideApp;
    public static boolean mGuideCap2;
    public static boolean mGuideDown;
    public static boolean guideFilter;
    public static boolean mGuidePrev;
    public static boolean mGuideTsFile;
    public static boolean mGuideTxt;
    public static int highlightColor;
    public static boolean openAppConfirm;
    public static boolean mReadMode;
    public static int readPos;
    public static int mTextSize;
    public static boolean mUseDialog;
    public static boolean useFont;

    public static PrefRead instance;

    /**
     * A fresh instance has just read its file, so load is forced off for it.
     */
    public static PrefRead getPrefCore(Context context, boolean load) {
        // Same creation and reload rules as PrefMain.getPrefCore.
        if (instance == null) {
            synchronized (PrefRead.class) {
                if (instance == null) {
                    instance = new PrefRead(context);
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            synchronized (PrefRead.class) {
                instance.init(context, "PrefRead");
            }
        }
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public PrefRead(Context context) {
        super(context, "PrefRead");
    }

    public static void load(Context context, boolean load) {
        // A null context keeps the previous values.
        if (context == null) return;
        PrefCore pref = getPrefCore(context, load);
        mEraseSize = pref.getInt(0, "mEraseSize");
        filterHelp = pref.getBoolean("mFilterHelp", false);
        // Both default to empty. Each is written by its own PrefSet call with index 8, so the two
        // can be out of step between writes.
        fontName = pref.getString("mFontName", "");
        fontPath = pref.getString("mFontPath", "");
        // The guide flags default to true, so a missing key counts as on. The other flags default
        // to false.
        mGuideApp = pref.getBoolean("mGuideApp", true);
        mGuideCap2 = pref.getBoolean("mGuideCap2", true);
        mGuideDown = pref.getBoolean("mGuideDown", true);
        guideFilter = pref.getBoolean("mGuideFilter", true);
        mGuidePrev = pref.getBoolean("mGuidePrev", true);
        mGuideTsFile = pref.getBoolean("mGuideTsFile", true);
        mGuideTxt = pref.getBoolean("mGuideTxt", true);
        highlightColor = pref.getInt(0, "mHighlightColor");
        openAppConfirm = pref.getBoolean("mOpenAppConfirm", false);
        mReadMode = pref.getBoolean("mReadMode", false);
        readPos = pref.getInt(0, "mReadPos");
        // The only nonzero int default in this file: a missing mTextSize reads as 18, not 0.
        mTextSize = pref.getInt(18, "mTextSize");
        mUseDialog = pref.getBoolean("mUseDialog", false);
        useFont = pref.getBoolean("mUseFont", false);
    }
}
