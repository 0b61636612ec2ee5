/*
 * Shares one stateless button listener whose onClick ignores the dialog and the pressed option.
 */
package com.google.android.gms.android.internal.util;

import android.content.DialogInterface;

// Click listener that does nothing.
public final class zzae implements DialogInterface.OnClickListener {
  /**
   * Holds no state, so any number of dialogs can reuse this instance.
   */
  public static final zzae zza = new zzae();

  @Override
  public final void onClick(DialogInterface dialogInterface, int selectedOption) {}
}
