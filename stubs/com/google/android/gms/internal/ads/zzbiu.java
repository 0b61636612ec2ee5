// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): one SDK flag with its
// default value.
package com.google.android.gms.internal.ads;

public final class zzbiu {
    public final Object a;

    public zzbiu(Object defaultValue) {
        this.a = defaultValue;
    }
}
