// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the interstitial
// parameters parcel carried by an ad overlay parcel; it holds no field.
package com.google.android.gms.android.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzj implements Parcelable {
    public static final Parcelable.Creator<zzj> CREATOR = new Parcelable.Creator<zzj>() {
        @Override
        public zzj createFromParcel(Parcel source) {
            return new zzj();
        }

        @Override
        public zzj[] newArray(int size) {
            return new zzj[size];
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
