/*
 * Rebuilds a zzeh from a SafeParcel by reading tagged fields until the object's end, so the order
 * of fields in the parcel does not matter.
 */
package com.google.android.gms.android.internal.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzei implements Parcelable.Creator<zzeh> {

  @Override
  public zzeh createFromParcel(Parcel parcel) {

    // validateObjectHeader returns the end position of this object, which bounds the loop below.
    int begin = SafeParcelReader.validateObjectHeader(parcel);

    int adsDynamiteVersion = 0;

    String granularVersion = null;

    int sdkVersionLite = 0;

    int header;

    while (parcel.dataPosition() < begin) {

      header = SafeParcelReader.readHeader(parcel);

      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          adsDynamiteVersion = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          sdkVersionLite = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          granularVersion = SafeParcelReader.createString(parcel, header);
          break;

        // Unknown ids are skipped rather than rejected, so a parcel with extra fields still reads;
        // absent fields keep 0 or null.
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }

    SafeParcelReader.ensureAtEnd(parcel, begin);

    return new zzeh(adsDynamiteVersion, sdkVersionLite, granularVersion);
  }

  @Override
  public zzeh[] newArray(int size) {
    return new zzeh[size];
  }
}
