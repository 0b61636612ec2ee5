// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the SDK's logger, writing
// to the Android log under tag "Ads".
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzcgp {
    public static final String TAG = "Ads";

    public static void zze(String message) {
        Log.i(TAG, message);
    }

    public static void zzk(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
