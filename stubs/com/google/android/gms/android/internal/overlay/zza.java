// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): opens an ad's
// click-through target in another app and reports the outcome.
package com.google.android.gms.android.internal.overlay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.android.internal.util.zze;

public final class zza {

    /**
     * Starts the target's intent, or a view intent for its URL; tells the container (zzg) and the
     * callback (zza) and returns true when an activity took it.
     */
    public static boolean zzb(Context context, zzc target, zzz container, zzx callback) {
        if (target == null) {
            zze.zza("No intent data for launcher overlay.");
            return false;
        }
        Intent intent = target.zzh;
        if (intent == null) {
            if (TextUtils.isEmpty(target.zzb)) {
                zze.zza("Open GMSG did not contain a URL.");
                return false;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target.zzb));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            zze.zza(e.getMessage());
            if (callback != null) {
                callback.zza(false);
            }
            return false;
        }
        if (container != null) {
            container.zzg();
        }
        if (callback != null) {
            callback.zza(true);
        }
        return true;
    }
}
