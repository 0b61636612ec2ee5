/*
 * Runnable that, when run, delivers an event name and parameter map to the dispatcher held in
 * zza's c field.
 */
package com.google.android.gms.android.internal.overlay;

import com.google.android.gms.internal.ads.zzbsn;

import java.util.Map;

public final class zzu implements Runnable {
    public final zzw zza;
    public final String zzb;
    public final Map zzc;

    public zzu(zzw webHost, String eventName, Map eventParams) {
        this.zza = webHost;
        this.zzb = eventName;
        this.zzc = eventParams;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // c is read once when run, so the null check and the call use the same reference, and a
        // dispatcher absent at that moment is skipped.
        zzbsn dispatcher = this.zza.c;
        if (dispatcher != null) {
            dispatcher.V(this.zzb, this.zzc);
        }
    }
}
