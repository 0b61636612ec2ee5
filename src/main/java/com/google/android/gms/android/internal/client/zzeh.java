/*
 * Parcelable holding three version values, written as SafeParcel fields 1 to 3 and read back by
 * zzei; the no-argument constructor fills in fixed defaults.
 */
package com.google.android.gms.android.internal.client;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/** Lite SDK component versions. */
@SafeParcelable.Class(creator = "LiteSdkVersionsParcelCreator")
public final class zzeh extends AbstractSafeParcelable {

  /**
   * The platform unmarshals Parcelables through this static CREATOR, which hands the reading to
   * zzei.
   */
  public static final Creator<zzeh> CREATOR = new zzei();

  @Field(id = 1, getter = "getAdsDynamiteVersion")
  public final int e;
  @Field(id = 2, getter = "getSdkVersionLite")
  public final int f;
  @Field(id = 3, getter = "getGranularVersion")
  public final String g;

  public zzeh() {
    this(
        /* adsDynamiteVersion= */ 223104600,
        /* sdkVersionLite= */ 223104000,
        /* granularVersion= */ "21.3.0");
  }


  @Constructor
  public zzeh(
      @Param(id = 1) int adsDynamiteVersion,
      @Param(id = 2) int sdkVersionLite,
      @Param(id = 3) String granularVersion) {

    this.e = adsDynamiteVersion;
    this.f = sdkVersionLite;
    this.g = granularVersion;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The returned cookie marks where the object's length is written back once finishObjectHeader
    // runs, so every field write must sit between these two calls.
    int cookie = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeInt(dest, 1, e);
    SafeParcelWriter.writeInt(dest, 2, f);
    // With writeNull false, a null g is left out of the parcel entirely, so the reader keeps its
    // null default for field 3.
    SafeParcelWriter.writeString(dest, 3, g, /* writeNull= */ false);
    SafeParcelWriter.finishObjectHeader(dest, cookie);
  }

  /* Lite SDK version. */
  public int zza() {
    return f;
  }
}
