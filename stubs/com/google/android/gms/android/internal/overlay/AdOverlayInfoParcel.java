// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): what an ad overlay
// activity is started with. Of the fields that overlay.zzn reads, it keeps the click-through
// target, the listeners and the container; the others (web view, texts, versions) have no use
// without an ad.
package com.google.android.gms.android.internal.overlay;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.android.internal.zzj;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzcgv;
import com.google.android.gms.internal.ads.zzdkn;

public final class AdOverlayInfoParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator CREATOR = new zzn();

    public final zzc zza;
    // Click listener (client.zza, not this package's zza).
    public final com.google.android.gms.android.internal.client.zza zzb;
    public final zzo zzc;
    public final zzz zzi;
    public final zzdkn zzy;

    public AdOverlayInfoParcel(zzc target,
                               com.google.android.gms.android.internal.client.zza clickListener,
                               zzo overlayListener, zzz container, zzdkn clickCounter) {
        this.zza = target;
        this.zzb = clickListener;
        this.zzc = overlayListener;
        this.zzi = container;
        this.zzy = clickCounter;
    }

    /** Built by overlay.zzn from the parcel's fields 2 to 27, in field order. */
    public AdOverlayInfoParcel(zzc f2, IBinder f3, IBinder f4, IBinder f5, IBinder f6, String f7,
                               boolean f8, String f9, IBinder f10, int f11, int f12, String f13,
                               zzcgv f14, String f16, zzj f17, IBinder f18, String f19,
                               IBinder f20, IBinder f21, IBinder f22, IBinder f23, String f24,
                               String f25, IBinder f26, IBinder f27) {
        this(f2, (com.google.android.gms.android.internal.client.zza) unwrap(f3),
                (zzo) unwrap(f4), (zzz) unwrap(f10), (zzdkn) unwrap(f27));
    }

    // The listeners travel as ObjectWrapper binders, which hand back the object in this process.
    public static Object unwrap(IBinder binder) {
        if (binder == null) {
            return null;
        }
        return ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(binder));
    }

    public static IBinder wrap(Object object) {
        return object == null ? null : ObjectWrapper.wrap(object).asBinder();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeParcelable(dest, 2, zza, flags, false);
        SafeParcelWriter.writeIBinder(dest, 3, wrap(zzb), false);
        SafeParcelWriter.writeIBinder(dest, 4, wrap(zzc), false);
        SafeParcelWriter.writeIBinder(dest, 10, wrap(zzi), false);
        SafeParcelWriter.writeIBinder(dest, 27, wrap(zzy), false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
