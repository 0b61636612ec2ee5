// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): reads SDK flags; with no
// flag server every flag has its default.
package com.google.android.gms.internal.ads;

public final class zzbja {

    public final Object a(zzbiu flag) {
        return flag.a;
    }
}
