/*
 * When confirmed, reads the index saved in zzb and maps it to a gesture for transport.b.j. The zzd
 * index gives SHAKE, the zze index gives FLICK, and any other index gives NONE.
 */
package com.google.android.gms.android.internal.util;

import android.content.DialogInterface;

import com.google.android.gms.internal.ads.zzeag;

import java.util.concurrent.atomic.AtomicInteger;

// Applies the gesture selected in the dialog unless the unchanged option is chosen.
public final class zzal implements DialogInterface.OnClickListener {
  public final zzas zza;
  public final AtomicInteger zzb;
  public final int zzc;
  public final int zzd;
  public final int zze;

  public zzal(
      zzas networkTransport,
      AtomicInteger selectedModeIndex,
      int offIndex,
      int shakeIndex,
      int flickIndex) {
    zza = networkTransport;
    zzb = selectedModeIndex;
    zzc = offIndex;
    zzd = shakeIndex;
    zze = flickIndex;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int clickedOption) {
    zzas transport = zza;

    // If zzb holds zzc, j is skipped. zzc is tested first, so it wins if it equals zzd or zze.
    // With zzc=0, zzd=1 and zze=2, a stored 3 sends NONE.
    if (zzb.get() != zzc) {
      if (zzb.get() == zzd) {
        transport.b.j(zzeag.SHAKE, true);
      } else if (zzb.get() == zze) {
        transport.b.j(zzeag.FLICK, true);
      } else {
        transport.b.j(zzeag.NONE, true);
      }
    }

    // zzr runs on every path, including when j was skipped.
    transport.zzr();
  }
}
