package com.mycompany.app.pref;

import android.content.Context;

/**
 * Saves one value into one of the preference files, chosen by index: 0 PrefAlbum, 1 PrefEditor,
 * 3 PrefImage, 4 PrefList, 5 PrefMain, 6 PrefPath, 7 PrefPdf, 8 PrefRead, 9 PrefSecret,
 * 10 PrefSub, 11 PrefSync, 12 PrefTts, 13 PrefVideo, 14 PrefWeb, 15 PrefZone, 16 PrefZtwo.
 * Callers update the matching static field themselves.
 */
public class PrefSet {

    /**
     * Index 2 and anything outside 0 to 16 hit the default and give null, which every setter
     * treats as a silent no-op. Each call passes load false, so no file is reread.
     */
    public static PrefCore getCore(int index, Context context) {
        switch (index) {
            case 0:
                return PrefAlbum.getPrefCore(context, false);
            case 1:
                // PrefEditor, PrefSub and PrefVideo are reached through getInstance rather than
                // getPrefCore.
                return PrefEditor.getInstance(context, false);
            case 3:
                return PrefImage.getPrefCore(context, false);
            case 4:
                return PrefList.getPrefCore(context, false);
            case 5:
                return PrefMain.getPrefCore(context, false);
            case 6:
                return PrefPath.getPrefCore(context, false);
            case 7:
                return PrefPdf.getPrefCore(context, false);
            case 8:
                return PrefRead.getPrefCore(context, false);
            case 9:
                return PrefSecret.getPrefCore(context, false);
            case 10:
                return PrefSub.getInstance(context, false);
            case 11:
                return PrefSync.getPrefCore(context, false);
            case 12:
                return PrefTts.getPrefCore(context, false);
            case 13:
                return PrefVideo.getInstance(context, false);
            case 14:
                return PrefWeb.getPrefCore(context, false);
            case 15:
                return PrefZone.getPrefCore(context, false);
            case 16:
                return PrefZtwo.getPrefCore(context, false);
            default:
                return null;
        }
    }

    public static void setBoolean(int index, Context context, String key, boolean value) {
        // Only the stored value changes. The static field stays as it was until the caller sets it
        // or load runs again.
        if (context == null) return;
        PrefCore core = getCore(index, context);
        if (core == null) return;
        core.putBoolean(key, value);
        core.requestSave();
    }

    /**
     * Writes the file on the calling thread, for when the process may end before a queued save.
     */
    public static void setBooleanNow(int index, Context context, String key, boolean value) {
        if (context == null) return;
        PrefCore core = getCore(index, context);
        if (core == null) return;
        core.putBoolean(key, value);
        core.save();
    }

    /**
     * The arguments come in a different order here: context before index, and value before key,
     * matching PrefCore.putInt.
     */
    public static void setInt(Context context, int index, int value, String key) {
        if (context == null) return;
        PrefCore core = getCore(index, context);
        if (core == null) return;
        core.putInt(value, key);
        core.requestSave();
    }

    public static void setString(int index, Context context, String key, String value) {
        if (context == null) return;
        PrefCore core = getCore(index, context);
        if (core == null) return;
        core.putString(key, value);
        core.requestSave();
    }
}
