/*
 * The AtomicInteger comes from the caller, so whoever holds it sees each click. A later click
 * overwrites earlier ones. zzal reads a counter of this kind.
 */
package com.google.android.gms.android.internal.util;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

// Stores the index of the clicked dialog item.
public final class zzaj implements DialogInterface.OnClickListener {
  public final AtomicInteger zza;

  public zzaj(AtomicInteger selectedOption) {
    zza = selectedOption;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int clickedOption) {
    zza.set(clickedOption);
  }
}
