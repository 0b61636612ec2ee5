/*
 * Works like zzai but queues zzaq. zzj on the zzt.zzs() store checks the transport's a_3, d and e.
 * If zzj returns false, zzd gets those values and run returns early.
 */
package com.google.android.gms.android.internal.util;

import com.google.android.gms.internal.ads.zzfzq;

import java.util.concurrent.Executor;

// Checks the debug link and, if it holds, runs zzaq on the given executor.
public final class zzao implements Runnable {
  public final zzas zza;
  public final zzfzq zzb;

  public zzao(zzas networkTransport, zzfzq executor) {
    zza = networkTransport;
    zzb = executor;
  }

  @Override
  public final void run() {
    zzas transport = zza;
    Executor executor = zzb;

    if (!com.google.android.gms.android.internal.zzt.zzs().zzj(transport.a_3, transport.d, transport.e)) {
      com.google.android.gms.android.internal.zzt.zzs().zzd(transport.a_3, transport.d, transport.e);
      return;
    }
    // zzaq then calls zzc later on the executor's thread.
    executor.execute(new zzaq(transport));
  }
}
