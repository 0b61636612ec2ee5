// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the response info of an
// ad (adapter class name and response id), which client.zzef fills.
package com.google.android.gms.android.internal.client;

public abstract class zzct {
    public abstract String zze();

    public abstract String zzf();
}
