// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the loader that
// client.zzeo builds: it serves no ad, and each load reports failure (error 1) to zzeo's listener
// on the main thread through zzel.
package com.google.android.gms.android.internal.client;

import android.os.Handler;
import android.os.Looper;

public final class zzen extends zzbl {
    public final zzeo e;

    public zzen(zzeo builder) {
        this.e = builder;
    }

    @Override
    public final void zzg() {
        new Handler(Looper.getMainLooper()).post(new zzel(this));
    }
}
