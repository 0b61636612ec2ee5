// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the SDK version parcel
// carried by an ad overlay parcel; it holds no field.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzcgv implements Parcelable {
    public static final Parcelable.Creator<zzcgv> CREATOR = new Parcelable.Creator<zzcgv>() {
        @Override
        public zzcgv createFromParcel(Parcel source) {
            return new zzcgv();
        }

        @Override
        public zzcgv[] newArray(int size) {
            return new zzcgv[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
