// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the SDK flags that the
// in-tree ads internals read.
package com.google.android.gms.internal.ads;

public final class zzbjc {
    // Whether the ad overlay activity asks for a window without title.
    public static final zzbiu T6 = new zzbiu(Boolean.FALSE);
}
