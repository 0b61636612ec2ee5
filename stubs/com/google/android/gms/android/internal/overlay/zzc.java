// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the click-through target
// of an ad (URL or intent) and the callback zzi told whether it opened.
package com.google.android.gms.android.internal.overlay;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class zzc implements Parcelable {
    public static final Parcelable.Creator<zzc> CREATOR = new Parcelable.Creator<zzc>() {
        @Override
        public zzc createFromParcel(Parcel source) {
            String url = source.readString();
            Intent intent = source.readParcelable(Intent.class.getClassLoader());
            return new zzc(url, intent, null);
        }

        @Override
        public zzc[] newArray(int size) {
            return new zzc[size];
        }
    };

    public final String zzb;
    public final Intent zzh;
    public final zzx zzi;

    public zzc(String url, Intent intent, zzx callback) {
        this.zzb = url;
        this.zzh = intent;
        this.zzi = callback;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zzb);
        dest.writeParcelable(zzh, flags);
    }
}
