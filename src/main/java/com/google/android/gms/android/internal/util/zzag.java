/*
 * Checks the debug-signal link again with zzj on the zzt.zzs() store, using the transport's a_3, d
 * and e, and saves the result through zzh. It then branches on zzm. If the device is linked, it
 * logs and calls zzaw.a. Otherwise zzd receives the same context, d and e.
 */
package com.google.android.gms.android.internal.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.zzcgp;

// Links the device for debug signals and reports success; otherwise hands off to zzd.
public final class zzag implements Runnable {
  public final zzas zza;

  public zzag(zzas networkTransport) {
    zza = networkTransport;
  }

  @Override
  public final void run() {
    zzas transport = zza;

    zzaw preferenceStore = com.google.android.gms.android.internal.zzt.zzs();
    Context context = transport.a_3;

    String decodedPayload = transport.d;
    String debugToken = transport.e;
    String latestEnvironment = transport.f;
    // This is read before zzh changes the stored state, so the branch below can tell a new link
    // from one that already existed.
    boolean alreadyLinked = preferenceStore.zzm();

    preferenceStore.zzh(preferenceStore.zzj(context, decodedPayload, debugToken));
    if (preferenceStore.zzm()) {
      // zze runs only on the change from unlinked to linked, and only when f is non-empty; isEmpty
      // also treats null as empty.
      if (!alreadyLinked && !TextUtils.isEmpty(latestEnvironment)) {
        preferenceStore.zze(context, debugToken, latestEnvironment, decodedPayload);
      }

      zzcgp.zze("Device is linked for debug signals.");
      zzaw.a(context, "The device is successfully linked for troubleshooting.", false, true);
    } else {
      preferenceStore.zzd(context, decodedPayload, debugToken);
    }
  }
}
