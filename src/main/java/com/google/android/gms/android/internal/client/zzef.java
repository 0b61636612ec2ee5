/*
 * Immutable pair of strings: zze returns the first constructor argument and zzf the second.
 */
package com.google.android.gms.android.internal.client;

public final class zzef extends zzct {

  public final String e;
  public final String f;

  public zzef(String first, String second) {
    this.e = first;
    this.f = second;
  }

  @Override
  public String zze() {
    return e;
  }

  @Override
  public String zzf() {
    return f;
  }
}
