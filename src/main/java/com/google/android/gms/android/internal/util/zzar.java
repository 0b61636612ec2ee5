/*
 * Runnable that stores 4 in the transport's g field and then calls zzr on it.
 */
package com.google.android.gms.android.internal.util;

public final class zzar implements Runnable {
  public final zzas zza;

  public zzar(zzas networkTransport) {
    zza = networkTransport;
  }

  @Override
  public final void run() {
    zzas transport = zza;
    transport.g = 4;
    transport.zzr();
  }
}
