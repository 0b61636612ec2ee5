// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the helper for the
// device's API level that internal.zzt picks at start.
package com.google.android.gms.android.internal.util;

public final class zzaa {
    public final int a;

    public zzaa(int sdkInt) {
        this.a = sdkInt;
    }

    public static zzaa zzm(int sdkInt) {
        return new zzaa(sdkInt);
    }
}
