// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): a background task;
// util.zza runs its zza() on a thread.
package com.google.android.gms.android.internal.util;

public abstract class zzb {
    public abstract void zza();
}
