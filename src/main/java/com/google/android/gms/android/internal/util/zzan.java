/*
 * Calls zzc on the zzt.zzs() store with the transport's a_3, without the zzj check that zzao makes
 * before queuing zzaq.
 */
package com.google.android.gms.android.internal.util;

public final class zzan implements Runnable {
  public final zzas zza;

  public zzan(zzas networkTransport) {
    zza = networkTransport;
  }

  @Override
  public final void run() {
    zzas transport = zza;
    com.google.android.gms.android.internal.zzt.zzs().zzc(transport.a_3);
  }
}
