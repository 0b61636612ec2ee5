// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the listener of an ad
// overlay's life (opened, paused, resumed, closed).
package com.google.android.gms.android.internal.overlay;

public interface zzo {
    void zzb();

    void zzbK();

    void zzbr();

    void zze();

    void zzf(int reason);
}
