/*
 * Cancel listener that calls zzr, so a cancelled dialog gets the same transport call as zzak's
 * button.
 */
package com.google.android.gms.android.internal.util;

import android.content.DialogInterface;

public final class zzam implements DialogInterface.OnCancelListener {
  public final zzas zza;

  public zzam(zzas networkTransport) {
    zza = networkTransport;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    zza.zzr();
  }
}
