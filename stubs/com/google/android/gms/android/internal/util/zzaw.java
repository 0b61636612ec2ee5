// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the store of the device's
// debug-signal link. Linking asks a debug server that is not there, so zzj always answers false and
// the device stays unlinked.
package com.google.android.gms.android.internal.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class zzaw {
    public boolean a;
    public String b;

    // Whether the device is linked.
    public final synchronized boolean zzm() {
        return a;
    }

    public final synchronized void zzh(boolean linked) {
        this.a = linked;
    }

    // Asks the debug server to link the device; there is none, so the link fails.
    public final boolean zzj(Context context, String payload, String token) {
        return false;
    }

    // Keeps the environment that the link was made for.
    public final synchronized void zze(Context context, String token, String environment,
                                       String payload) {
        this.b = environment;
    }

    // Reports a failed link.
    public final void zzd(Context context, String payload, String token) {
        a(context, "Failed to link the device for troubleshooting.", false, true);
    }

    // Unlinks the device.
    public final synchronized void zzc(Context context) {
        a = false;
        b = null;
    }

    public static void a(Context context, String message, boolean longToast, boolean show) {
        zze.zza(message);
        if (!show) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message,
                longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }
}
