/*
 * Button listener that ignores the dialog and which option was clicked, and always calls zzr on
 * the transport.
 */
package com.google.android.gms.android.internal.util;

import android.content.DialogInterface;

public final class zzak implements DialogInterface.OnClickListener {
  public final zzas zza;

  public zzak(zzas networkTransport) {
    zza = networkTransport;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int clickedOption) {
    zza.zzr();
  }
}
