/*
 * Follows the PrefEditor pattern for a second store in the file "PrefFloat": a lazily created
 * singleton plus a static load that copies its values into public static fields. The values cover
 * three numbered slots, each with an icon, a show flag, a color with alpha and Pos, and four edge
 * coordinates, plus three action ints and a few shared ints. After reading, load derives three
 * ARGB colors with PrefEditor.withAlpha, so the same 0..90 transparency clamp applies here.
 */
package com.mycompany.app.pref;

import android.content.Context;

import com.mycompany.app.main.MainConst;

public class PrefFloat extends PrefCore {
    /**
     * Static caches, 0 or false until load runs; puts on the instance do not change them.
     */
    public static int flt1Alpha = 0;
    public static int flt1Color = 0;
    public static int flt2Alpha = 0;
    public static int flt2Color = 0;
    public static int flt3Alpha = 0;
    public static int flt3Color = 0;
    public static float flt1Pos = 0.0f;
    public static float flt2Pos = 0.0f;
    public static float flt3Pos = 0.0f;

    public static int flt1Icon = 0;
    public static int flt2Icon = 0;
    public static int flt3Icon = 0;

    public static boolean flt1Show = false;
    public static boolean flt2Show = false;
    public static boolean flt3Show = false;

    public static float flt1LtX = 0;
    public static float flt1RtX = 0;
    public static float flt1UpY = 0;
    public static float flt1DnY = 0;

    public static float flt2LtX = 0;
    public static float flt2RtX = 0;
    public static float flt2UpY = 0;
    public static float flt2DnY = 0;

    public static float flt3LtX = 0;
    public static float flt3RtX = 0;
    public static float flt3UpY = 0;
    public static float flt3DnY = 0;

    public static int fltAction = 0;
    public static int fltAction2 = 0;
    public static int fltAction3 = 0;

    public static int mBarColor = 0;
    public static int mBarMode = 0;
    public static int mDisplayMode = 0;
    public static int mDragPosition = 0;
    public static int mFloatIcon = 0;
    public static int mFloatIconSize = 0;

    // All Alpha
    public static int flt1ColorWithAlpha = 0;
    /**
     * Recomputed only by load from the matching color and alpha fields.
     */
    public static int flt2ColorWithAlpha = 0;
    public static int flt3ColorWithAlpha = 0;

    public static PrefFloat instance;
    public static PrefFloat getInstance(Context context, boolean load) {
        if (instance == null) {
            synchronized (PrefFloat.class) {
                if (instance == null) {
                    instance = new PrefFloat(context);
                    // The constructor has just read the file, so a second read is skipped.
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            // Retries init for an instance that was created without a usable context.
            synchronized (PrefFloat.class) {
                instance.init(context, "PrefFloat");
            }
        }
        // Rereads the file for an existing instance, replacing the in-memory object when the file
        // parses.
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public static void load(Context context, boolean load) {
        // A null context leaves every field unchanged.
        if (context == null) return;
        // Initializer
        PrefCore pref = getInstance(context, load);
        // Load
        flt1Icon = pref.getInt(0, "mFlt1Icon");
        flt2Icon = pref.getInt(0, "mFlt2Icon");
        flt3Icon = pref.getInt(0, "mFlt3Icon");
        flt1Show = pref.getBoolean("mFlt1Show", false);
        flt2Show = pref.getBoolean("mFlt2Show", false);
        flt3Show = pref.getBoolean("mFlt3Show", false);
        // Float1 Alpha
        flt1Alpha = pref.getInt(0, "mFlt1Alpha");
        // Float1 Color
        flt1Color = pref.getInt(MainConst.pickerColors[5], "mFlt1Color");
        // Float1 Pos
        flt1Pos = pref.getFloat(MainConst.colorPaletteStops[5], "mFlt1Pos");
        // Float2 Alpha
        flt2Alpha = pref.getInt(0, "mFlt2Alpha");
        // Float2 Color
        flt2Color = pref.getInt(MainConst.pickerColors[5], "mFlt2Color");
        // Float2 Pos
        flt2Pos = pref.getFloat(MainConst.colorPaletteStops[5], "mFlt2Pos");
        // Float3 Alpha
        flt3Alpha = pref.getInt(0, "mFlt3Alpha");
        // Float3 Color
        flt3Color = pref.getInt(MainConst.pickerColors[5], "mFlt3Color");
        // Float3 Pos
        flt3Pos = pref.getFloat(MainConst.colorPaletteStops[5], "mFlt3Pos");
        // Edge coordinates default to -1 rather than 0 when not stored.
        flt1LtX = pref.getFloat(-1, "mFlt1LtX");
        flt1RtX = pref.getFloat(-1, "mFlt1RtX");
        flt1UpY = pref.getFloat(-1, "mFlt1UpY");
        flt1DnY = pref.getFloat(-1, "mFlt1DnY");
        flt2LtX = pref.getFloat(-1, "mFlt2LtX");
        flt2RtX = pref.getFloat(-1, "mFlt2RtX");
        flt2UpY = pref.getFloat(-1, "mFlt2UpY");
        flt2DnY = pref.getFloat(-1, "mFlt2DnY");
        flt3LtX = pref.getFloat(-1, "mFlt3LtX");
        flt3RtX = pref.getFloat(-1, "mFlt3RtX");
        flt3UpY = pref.getFloat(-1, "mFlt3UpY");
        flt3DnY = pref.getFloat(-1, "mFlt3DnY");
        fltAction = pref.getInt(0, "mFltAction");
        fltAction2 = pref.getInt(0, "mFltAction2");
        fltAction3 = pref.getInt(0, "mFltAction3");
        mBarColor = pref.getInt(0, "mBarColor");
        mBarMode = pref.getInt(0, "mBarMode");
        mDisplayMode = pref.getInt(0, "mDisplayMode");
        mDragPosition = pref.getInt(0, "mDragPosition");
        mFloatIcon = pref.getInt(0, "mFloatIcon");
        mFloatIconSize = pref.getInt(0, "mFloatIconSize");
        // All Alpha
        flt1ColorWithAlpha = PrefEditor.withAlpha(flt1Color, flt1Alpha);
        flt2ColorWithAlpha = PrefEditor.withAlpha(flt2Color, flt2Alpha);
        flt3ColorWithAlpha = PrefEditor.withAlpha(flt3Color, flt3Alpha);
    }

    public PrefFloat(Context context) {
        // The fixed file name gives every PrefFloat one file, separate from PrefEditor's.
        super(context, "PrefFloat");
    }
}
