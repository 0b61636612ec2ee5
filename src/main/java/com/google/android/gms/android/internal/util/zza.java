/*
 * Adapts a zzb task to Runnable: run calls its zza method on the executing thread.
 */
package com.google.android.gms.android.internal.util;

final class zza implements Runnable {
  public final zzb e;

  public zza(zzb task) {
    e = task;
  }

  @Override
  public final void run() {
    Thread.currentThread();
    e.zza();
  }
}
