// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the debug menu of the SDK
// (device linking for debug signals, debug gesture). With no debug server here the menu has nothing
// to show: a(Context) only logs, and zzr() closes it, logging the close reason g.
package com.google.android.gms.android.internal.util;

import android.content.Context;

import com.google.android.gms.internal.ads.zzeah;

public final class zzas {
    public final Context a_3;
    public final zzeah b = new zzeah();
    // Debug payload, debug token and latest environment of the linking request.
    public String d;
    public String e;
    public String f;
    // Close reason; set before zzr() runs (util.zzar sets 4).
    public int g;

    public zzas(Context context) {
        this.a_3 = context;
    }

    public final void a(Context context) {
        zze.zza("Debug menu is not available.");
    }

    public final void zzr() {
        zze.zza("Debug menu closed: " + g);
        g = 0;
    }
}
