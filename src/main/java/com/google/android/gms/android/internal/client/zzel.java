/*
 * Runnable that, when run, passes error code 1 to the zzbf listener reached through the zzen it
 * was given, doing nothing if that listener is null.
 */
package com.google.android.gms.android.internal.client;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzcgp;

final class zzel implements Runnable {

  public final zzen e;

  public zzel(zzen loader) {
    this.e = loader;
  }

  @Override
  public void run() {
    zzbf listener = e.e.e;

    if (listener != null) {

      try {
        listener.zze(/* error= */ 1);
      } catch (RemoteException ex) {
        zzcgp.zzk("Could not notify onAdFailedToLoad event.", ex);
      }
    }
  }
}
