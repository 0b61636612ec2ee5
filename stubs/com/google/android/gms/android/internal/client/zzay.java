// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): gives the SDK flag
// reader; with no flag server each flag has its default.
package com.google.android.gms.android.internal.client;

import com.google.android.gms.internal.ads.zzbja;

public final class zzay {
    public static final zzbja FLAGS = new zzbja();

    public static zzbja zzc() {
        return FLAGS;
    }
}
