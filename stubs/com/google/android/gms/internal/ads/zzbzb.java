// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the delegate type of the
// ad overlay activity, one method per activity event.
package com.google.android.gms.internal.ads;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.dynamic.IObjectWrapper;

public abstract class zzbzb {
    // Whether the delegate handles the back press itself.
    public abstract boolean zzE();

    public abstract void zzg(int requestCode, int resultCode, Intent intent);

    public abstract void zzh();

    public abstract void zzj(IObjectWrapper view);

    // Called from the activity's onCreate.
    public abstract void zzk(Bundle savedInstanceState);

    public abstract void zzl();

    public abstract void zzn();

    public abstract void zzo();

    public abstract void zzp();

    // Called from the activity's onSaveInstanceState.
    public abstract void zzq(Bundle outState);

    public abstract void zzr();

    public abstract void zzs();

    public abstract void zzt();

    public abstract void zzv();
}
