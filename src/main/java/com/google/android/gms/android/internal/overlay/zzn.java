/*
 * Rebuilds an AdOverlayInfoParcel from a Parcel in the SafeParcel format, acting as its
 * Parcelable.Creator. createFromParcel reads the object header to find where the object ends. It
 * then loops over tagged fields, routing each one by its numeric ID into a local. Finally it
 * passes those locals to the AdOverlayInfoParcel constructor in ascending ID order. Fields that
 * are never present keep their defaults: null for objects, false for the flag and 0 for the
 * integers.
 */
package com.google.android.gms.android.internal.overlay;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzcgv;

public final class zzn implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader checks the header and returns the parcel position just past this
        // object's data; the loop stops there so fields of whatever follows in the same parcel are
        // not consumed.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        zzc field2Info = null;
        IBinder field3Binder = null;
        IBinder field4Binder = null;
        IBinder field5Binder = null;
        IBinder field6Binder = null;
        String field7String = null;
        String field9String = null;
        IBinder field10Binder = null;
        String field13String = null;
        zzcgv field14Info = null;
        String field16String = null;
        com.google.android.gms.android.internal.zzj field17Info = null;
        IBinder field18Binder = null;
        String field19String = null;
        IBinder field20Binder = null;
        IBinder field21Binder = null;
        IBinder field22Binder = null;
        IBinder field23Binder = null;
        String field24String = null;
        String field25String = null;
        IBinder field26Binder = null;
        IBinder field27Binder = null;
        // Primitives default to false and 0 rather than null, so a parcel missing field 8, 11 or
        // 12 cannot be told apart from one that wrote those values explicitly.
        boolean field8Flag = false;
        int field11Int = 0;
        int field12Int = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            // Each header packs a field ID and the field's length; getFieldId extracts the ID, and
            // each reader uses the length to advance exactly past the payload.
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 2:
                    // Nested parcelables are decoded through their own CREATOR: field 2 becomes a
                    // zzc, field 14 a zzcgv and field 17 an internal zzj.
                    field2Info = SafeParcelReader.createParcelable(parcel, readHeader, zzc.CREATOR);
                    break;
                case 3:
                    field3Binder = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 4:
                    field4Binder = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 5:
                    field5Binder = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 6:
                    field6Binder = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 7:
                    field7String = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 8:
                    field8Flag = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 9:
                    field9String = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 10:
                    field10Binder = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 11:
                    field11Int = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 12:
                    field12Int = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 13:
                    field13String = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 14:
                    field14Info = SafeParcelReader.createParcelable(parcel, readHeader, zzcgv.CREATOR);
                    break;
                case 16:
                    field16String = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 17:
                    field17Info = SafeParcelReader.createParcelable(parcel, readHeader, com.google.android.gms.android.internal.zzj.CREATOR);
                    break;
                case 18:
                    field18Binder = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 19:
                    field19String = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 20:
                    field20Binder = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 21:
                    field21Binder = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 22:
                    field22Binder = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 23:
                    field23Binder = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 24:
                    field24String = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 25:
                    field25String = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 26:
                    field26Binder = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 27:
                    field27Binder = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                // IDs with no case, such as 1 and 15 or any ID added by a newer writer, are
                // skipped by their length, which keeps the reader aligned.
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // ensureAtEnd fails if the loop did not stop exactly at the computed end position, which
        // catches a field whose length overran the object.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Arguments follow field ID order: the flag read for ID 8 goes seventh, between the
        // strings for IDs 7 and 9, and ID 15 has no argument, so edits here must match the
        // constructor's parameter order.
        return new AdOverlayInfoParcel(field2Info, field3Binder, field4Binder, field5Binder, field6Binder, field7String, field8Flag, field9String, field10Binder, field11Int, field12Int, field13String, field14Info, field16String, field17Info, field18Binder, field19String, field20Binder, field21Binder, field22Binder, field23Binder, field24String, field25String, field26Binder, field27Binder);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new AdOverlayInfoParcel[size];
    }
}
