/*
 * Runnable that calls a on the held zzas, passing that transport's own a_3 field; zzai queues it
 * on an executor.
 */
package com.google.android.gms.android.internal.util;

public final class zzaf implements Runnable {
  public final zzas zza;

  public zzaf(zzas networkTransport) {
    zza = networkTransport;
  }

  @Override
  public final void run() {
    zzas transport = zza;
    transport.a(transport.a_3);
  }
}
