/*
 * Holds display settings for one screen (visibility, portrait and landscape positions, text size,
 * and line and background colour, alpha and stop) as static fields, filled from the preference
 * file named PrefSub. loadPrefs gets the shared instance through getInstance, then copies each
 * stored value, or its default, into the fields. Other code reads the fields, so they keep their
 * old values until loadPrefs runs again. Two values are worked out after loading: the portrait
 * position when it is unset, and the combined line colour.
 */
package com.mycompany.app.pref;

import android.content.Context;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;

public class PrefSub extends PrefCore {

    public static boolean guideSub;

    public static boolean showSub;
    public static int posPort;
    public static int posLand;

    public static int textSize;

    public static int lineSize;
    public static int lineAlpha;
    public static int lineColor;
    public static float linePos;

    public static int lineArgb;

    public static boolean backShow;
    public static int backAlpha;
    public static int backColor;
    public static float backPos;

    public static boolean useAudio;

    public static PrefSub mPrefs;
    /**
     * Builds the single PrefSub on the first call under a class lock, checking again inside the
     * lock so two first calls cannot create two instances. A later call on an instance whose
     * initialized flag is false runs init again with the same file name.
     */
    public static PrefSub getInstance(Context context, boolean apply) {
        boolean fileInit = false;
        if (mPrefs == null) {
            synchronized (PrefSub.class) {
                if (mPrefs == null) {
                    fileInit = true;
                    mPrefs = new PrefSub(context);
                }
            }
        } else {
            if (!mPrefs.initialized) {
                synchronized (PrefSub.class) {
                    mPrefs.init(context, "PrefSub");
                }
            }
        }
        // only an instance that already existed reloads its file
        if (apply && !fileInit) mPrefs.loadFile();
        return mPrefs;
    }

    public PrefSub(Context context) {
        super(context, "PrefSub");
    }

    public static void loadPrefs(Context context, boolean apply) {
        if (context == null) return;

        PrefSub prefs = PrefSub.getInstance(context, apply);

        // Line and background share one default, element 7 of MainConst.pickerColors, paired with
        // the palette stop at that same index.
        int lineColorS = MainConst.pickerColors[7];
        float linePosS = MainConst.colorPaletteStops[7];
        guideSub = prefs.getBoolean("mGuideSub", true);
        showSub = prefs.getBoolean("mShowSub", true);
        // posPort is stored with -1 as its default so the check below can spot an unset value;
        // posLand has no such marker and defaults to 0.
        posPort = prefs.getInt(-1, "mPosPort");
        posLand = prefs.getInt(0, "mPosLand");
        textSize = prefs.getInt(20, "mTextSize");
        lineSize = prefs.getInt(2, "mLineSize");
        lineAlpha = prefs.getInt(0, "mLineAlpha");
        lineColor = prefs.getInt(lineColorS, "mLineColor");
        linePos = prefs.getFloat(linePosS, "mLinePos");
        backShow = prefs.getBoolean("mBackShow", false);
        backAlpha = prefs.getInt(0, "mBackAlpha");
        backColor = prefs.getInt(lineColorS, "mBackColor");
        backPos = prefs.getFloat(linePosS, "mBackPos");
        useAudio = prefs.getBoolean("mUseAudio", true);

        // The replacement is worked out at load time as ten times MainApp.oneDp and is not written
        // back, so it follows that value. A stored -1 is replaced the same way.
        if (posPort == -1) {
            posPort = MainApp.oneDp * 10;
        }

        // lineArgb is rebuilt only here, so changing lineColor or lineAlpha alone leaves it stale
        // until the next loadPrefs.
        lineArgb = PrefEditor.withAlpha(lineColor, lineAlpha);
    }
}
