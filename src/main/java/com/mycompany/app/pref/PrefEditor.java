/*
 * Loads one shared PrefEditor store, backed by the file "PrefEditor", and copies its values into
 * public static fields that other code reads directly. load gets the singleton through getInstance
 * and reads each key with a fixed default. It then derives nine ARGB colors by folding each
 * color's transparency percentage into its top byte with withAlpha. The static fields are not
 * linked to the stored object: a put does not update them, and they change only when load runs
 * again.
 */
package com.mycompany.app.pref;

import android.content.Context;

import com.mycompany.app.main.MainConst;

public class PrefEditor extends PrefCore {
    /**
     * Cached copies of stored values; all start at 0 and hold the stored value or load's default
     * only after load has run.
     */
    public static int iconColor = 0;
    public static float iconPos = 0.0f;
    public static int ttsColor = 0;
    public static float ttsPos = 0.0f;
    public static int zoomColor = 0;
    public static float zoomPos = 0.0f;
    public static int scrFilUse = 0;
    public static int scrFilColor = 0;
    public static float scrFilPos = 0.0f;
    public static int tabColor = 0;
    public static float tabPos = 0.0f;
    public static int newsColor = 0;
    public static float newsPos = 0.0f;
    public static int handColor = 0;
    public static float handPos = 0.0f;
    public static int passColor = 0;
    public static float passPos = 0.0f;
    public static int trnsColor = 0;
    public static float trnsPos = 0.0f;
    public static int iconAlpha = 0;
    public static int ttsAlpha = 0;
    public static int zoomAlpha = 0;
    public static int botAlpha = 0;
    public static int scrFilAlpha = 0;
    public static int upAlpha = 0;
    public static int tabAlpha = 0;
    public static int newsAlpha = 0;
    public static int handAlpha = 0;
    public static int passAlpha = 0;
    public static int trnsAlpha = 0;
    public static int barAlpha = 0;
    public static int barStyle = 0;
    public static int upBtnStyle = 0;
    public static int downColor = 0;
    public static int tabLineColor = 0;
    public static int menuFloatColor = 0;
    public static int albumFloatColor = 0;
    public static int backFloatColor = 0;
    public static int newsFloatColor = 0;
    public static int mStatusHeight = 0;
    public static int mAdCount = 0;
    public static int mBarGravity = 0;
    public static int mBarHeight = 0;
    public static int mDownType = 0;
    public static int mEditorLevel = 0;
    public static int mEditorMode = 0;
    public static int mEditorType = 0;
    public static int mTabCount = 0;

    // All Alpha
    public static int iconColorWithAlpha = 0;
    /**
     * Each derived field is recomputed only by load, so setting a color or alpha field directly
     * leaves these unchanged until the next load.
     */
    public static int ttsColorWithAlpha = 0;
    public static int zoomColorWithAlpha = 0;
    public static int scrFilColorWithAlpha = 0;
    public static int tabColorWithAlpha = 0;
    public static int newsColorWithAlpha = 0;
    public static int handColorWithAlpha = 0;
    public static int passColorWithAlpha = 0;
    public static int trnsColorWithAlpha = 0;

    /**
     * Lazily created singleton shared by getInstance and load.
     */
    public static PrefEditor instance;

    // alpha is a transparency percentage (clamped to 0..90), turned into the color's alpha byte
    public static int withAlpha(int color, int alpha) {
        // The clamp caps transparency at 90 percent, so the result keeps an alpha of at least 26
        // (10 * 255 / 100 = 25.5, rounded up).
        if (alpha < 0) alpha = 0;
        else if (alpha > 90) alpha = 90;
        // Converts percent transparency to opacity on the 0..255 scale: 0 gives 255, 25 gives
        // round(191.25) = 191, and 60 gives 102.
        int alphaInt = Math.round((100 - alpha) * 255 / 100f);
        // Any alpha already in color is dropped and replaced; 0x123456 with alpha 0 becomes
        // 0xFF123456, which is a negative int.
        return (color & 0x00ffffff) | (alphaInt << 24);
    }

    public static PrefEditor getInstance(Context context, boolean load) {
        if (instance == null) {
            synchronized (PrefEditor.class) {
                if (instance == null) {
                    instance = new PrefEditor(context);
                    // A new instance has already read its file in the constructor, so load is
                    // cleared to avoid reading it twice.
                    load = false;
                }
            }
        } else if (!instance.initialized) {
            // An instance built without a usable context gets init retried with this context and
            // the same file name.
            synchronized (PrefEditor.class) {
                instance.init(context, "PrefEditor");
            }
        }
        // Rereads the file for an existing instance; a file that parses replaces the whole
        // in-memory object, including puts not yet saved.
        if (load) {
            instance.loadFile();
        }
        return instance;
    }

    public static void load(Context context, boolean load) {
        // A null context returns before touching the singleton, leaving every static field as it
        // was.
        if (context == null) return;
        // Initializer
        PrefCore pref = getInstance(context, load);
        // Load
        iconAlpha = pref.getInt(0, "mIconAlpha");
        // Color defaults come from MainConst.pickerColors, and the matching Pos default from
        // colorPaletteStops at the same index, 5 here; the screen filter uses index 7.
        iconColor = pref.getInt(MainConst.pickerColors[5], "mIconColor");
        iconPos = pref.getFloat(MainConst.colorPaletteStops[5], "mIconPos");
        // Tts Alpha
        ttsAlpha = pref.getInt(0, "mTtsAlpha");
        // Tts Color
        ttsColor = pref.getInt(MainConst.pickerColors[5], "mTtsColor");
        // Tts Pos
        ttsPos = pref.getFloat(MainConst.colorPaletteStops[5], "mTtsPos");
        // Zoom Alpha
        zoomAlpha = pref.getInt(0, "mZoomAlpha");
        // Zoom Color
        zoomColor = pref.getInt(MainConst.pickerColors[5], "mZoomColor");
        // Zoom Pos
        zoomPos = pref.getFloat(MainConst.colorPaletteStops[5], "mZoomPos");
        // Screen Filter Use
        scrFilUse = pref.getInt(0, "mScrFilUse");
        // Screen Filter Alpha
        scrFilAlpha = pref.getInt(60, "mScrFilAlpha");
        // Screen Filter Color
        scrFilColor = pref.getInt(MainConst.pickerColors[7], "mScrFilColor");
        // Screen Filter Pos
        scrFilPos = pref.getFloat(MainConst.colorPaletteStops[7], "mScrFilPos");
        // Tab Alpha
        tabAlpha = pref.getInt(0, "mTabAlpha");
        // Tab Color
        tabColor = pref.getInt(MainConst.pickerColors[5], "mTabColor");
        // Tab Pos
        tabPos = pref.getFloat(MainConst.colorPaletteStops[5], "mTabPos");
        // Bot Alpha
        botAlpha = pref.getInt(0, "mBotAlpha");
        // Up Alpha
        upAlpha = pref.getInt(25, "mUpAlpha");
        // News Alpha
        newsAlpha = pref.getInt(0, "mNewsAlpha");
        // News Color
        newsColor = pref.getInt(MainConst.pickerColors[5], "mNewsColor");
        // News Pos
        newsPos = pref.getFloat(MainConst.colorPaletteStops[5], "mNewsPos");
        // Hand Alpha
        handAlpha = pref.getInt(0, "mHandAlpha");
        // Hand Color
        handColor = pref.getInt(MainConst.pickerColors[5], "mHandColor");
        // Hand Pos
        handPos = pref.getFloat(MainConst.colorPaletteStops[5], "mHandPos");
        // Pass Alpha
        passAlpha = pref.getInt(0, "mPassAlpha");
        // Pass Color
        passColor = pref.getInt(MainConst.pickerColors[5], "mPassColor");
        // Pass Pos
        passPos = pref.getFloat(MainConst.colorPaletteStops[5], "mPassPos");
        // Trns Alpha
        trnsAlpha = pref.getInt(0, "mTrnsAlpha");
        // Trns Color
        trnsColor = pref.getInt(MainConst.pickerColors[5], "mTrnsColor");
        // Trns Pos
        trnsPos = pref.getFloat(MainConst.colorPaletteStops[5], "mTrnsPos");
        // These keys get no derived color; barAlpha, botAlpha and upAlpha stay plain percentages.
        barAlpha = pref.getInt(0, "mBarAlpha");
        barStyle = pref.getInt(0, "mBarStyle");
        upBtnStyle = pref.getInt(0, "mUpBtnStyle");
        downColor = pref.getInt(MainConst.pickerColors[5], "mDownColor");
        tabLineColor = pref.getInt(MainConst.pickerColors[5], "mTabLineColor");
        menuFloatColor = pref.getInt(MainConst.pickerColors[5], "mMenuFloatColor");
        albumFloatColor = pref.getInt(MainConst.pickerColors[5], "mAlbumFloatColor");
        backFloatColor = pref.getInt(MainConst.pickerColors[5], "mBackFloatColor");
        newsFloatColor = pref.getInt(MainConst.pickerColors[5], "mNewsFloatColor");
        mStatusHeight = pref.getInt(0, "mStatusHeight");
        mAdCount = pref.getInt(0, "mAdCount");
        mBarGravity = pref.getInt(0, "mBarGravity");
        mBarHeight = pref.getInt(0, "mBarHeight");
        mDownType = pref.getInt(0, "mDownType");
        mEditorLevel = pref.getInt(0, "mEditorLevel");
        mEditorMode = pref.getInt(0, "mEditorMode");
        mEditorType = pref.getInt(0, "mEditorType");
        mTabCount = pref.getInt(0, "mTabCount");
        // All Alphas
        iconColorWithAlpha = withAlpha(iconColor, iconAlpha);
        ttsColorWithAlpha = withAlpha(ttsColor, ttsAlpha);
        zoomColorWithAlpha = withAlpha(zoomColor, zoomAlpha);
        // With nothing stored, scrFilAlpha is 60, so this is the RGB of pickerColors[7] with alpha
        // byte 102 (0x66).
        scrFilColorWithAlpha = withAlpha(scrFilColor, scrFilAlpha);
        tabColorWithAlpha = withAlpha(tabColor, tabAlpha);
        newsColorWithAlpha = withAlpha(newsColor, newsAlpha);
        handColorWithAlpha = withAlpha(handColor, handAlpha);
        passColorWithAlpha = withAlpha(passColor, passAlpha);
        trnsColorWithAlpha = withAlpha(trnsColor, trnsAlpha);
    }

    public PrefEditor(Context context) {
        // The fixed name makes every PrefEditor read and write the same file.
        super(context, "PrefEditor");
    }
}
