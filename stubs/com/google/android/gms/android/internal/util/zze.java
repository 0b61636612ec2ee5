// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the SDK's error log,
// under tag "Ads".
package com.google.android.gms.android.internal.util;

import android.util.Log;

public final class zze {

    public static void zza(String message) {
        Log.e("Ads", message);
    }
}
