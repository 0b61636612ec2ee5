/*
 * zzbn implementation that keeps only a zzbf listener: apart from zzl, every setter-style override
 * ignores its arguments. zze and zzc both return a new zzen built around this object, so each call
 * yields a separate instance rather than a shared one.
 */
package com.google.android.gms.android.internal.client;

import androidx.annotation.Nullable;

import com.google.android.gms.android.formats.AdManagerAdViewOptions;
import com.google.android.gms.android.formats.PublisherAdViewOptions;
import com.google.android.gms.internal.ads.zzbls;
import com.google.android.gms.internal.ads.zzbnc;
import com.google.android.gms.internal.ads.zzbnf;
import com.google.android.gms.internal.ads.zzbni;
import com.google.android.gms.internal.ads.zzbnl;
import com.google.android.gms.internal.ads.zzbnp;
import com.google.android.gms.internal.ads.zzbns;
import com.google.android.gms.internal.ads.zzbsc;
import com.google.android.gms.internal.ads.zzbsl;

public final class zzeo extends zzbn {

  /**
   * Set only by zzl; stays null until then, and a later call replaces the earlier listener.
   */
  public zzbf e;

  @Override
  public zzbl zze() {
    // Delegates to zzc, so each call builds a fresh zzen instead of reusing one.
    return zzc();
  }

  @Override
  public void zzf(zzbnc value) {
    // No Actions.
  }

  @Override
  public void zzg(zzbnf value) {
    // No Actions.
  }

  @Override
  public void zzh(String name, zzbnl value, @Nullable zzbni optionalValue) {
    // No Actions.
  }

  @Override
  public void zzi(zzbsl value) {
    // No Actions.
  }

  @Override
  public void zzj(zzbnp value, zzq params) {
    // No Actions.
  }

  @Override
  public void zzk(zzbns value) {
    // No Actions.
  }

  @Override
  public void zzl(zzbf listener) {
    this.e = listener;
  }

  @Override
  public void zzm(AdManagerAdViewOptions adManagerAdViewOptions) {
    // No Actions.
  }

  @Override
  public void zzn(zzbsc value) {
    // No Actions.
  }

  @Override
  public void zzo(zzbls value) {
    // No Actions.
  }

  @Override
  public void zzp(PublisherAdViewOptions publisherAdViewOptions) {
    // No Actions.
  }

  @Override
  public void zzq(zzcd value) {
    // No Actions.
  }

  public zzbl zzc() {
    // Hands this object itself to the new zzen, not a copy of its fields.
    return new zzen(this);
  }
}
