/*
 * Hosts an overlay in an Activity that, on a fresh start, notifies the ad's listeners, launches an
 * intent described by the parcel's zza, and finishes if that launch call returns false. Its other
 * lifecycle hooks forward to the parcel's zzo callbacks when present. Flag g records that zzp has
 * run once; zzq saves it and zzk reads it back, so a recreated activity that had already reached
 * zzp finishes at once. Flag h limits the zzf(4) notification in zzb to a single send.
 */
package com.google.android.gms.android.internal.overlay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.android.internal.client.zzay;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzbiu;
import com.google.android.gms.internal.ads.zzbjc;
import com.google.android.gms.internal.ads.zzbzb;
import com.google.android.gms.internal.ads.zzdkn;

public final class zzy extends zzbzb {
    public final Activity f;
    public final AdOverlayInfoParcel e;
    public boolean h = false;
    public boolean g = false;

    public zzy(Activity activity, AdOverlayInfoParcel adOverlayInfoParcel) {
        this.e = adOverlayInfoParcel;
        this.f = activity;
    }

    // Notifies the overlay listener once that the overlay is closing.
    public final synchronized void zzb() {
        // Because the method is synchronized and checks h, zzf(4) is sent at most once, even
        // though zzl, zzn and zzs may each call zzb while the activity is finishing.
        if (this.h) {
            return;
        }
        zzo overlayCallbacks = this.e.zzc;
        if (overlayCallbacks != null) {
            overlayCallbacks.zzf(4);
        }
        this.h = true;
    }

    @Override
    public final boolean zzE() {
        return false;
    }

    @Override
    public final void zzg(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public final void zzh() {
    }

    @Override
    public final void zzj(IObjectWrapper iObjectWrapper) {
    }

    @Override
    public final void zzk(@Nullable Bundle bundle) {
        boolean hasResumed;
        // Window feature 1 is Window.FEATURE_NO_TITLE, and requestWindowFeature must run before
        // any content is added to the window.
        zzbiu featureFlag = zzbjc.T6;
        if (((Boolean) zzay.zzc().a(featureFlag)).booleanValue()) {
            this.f.requestWindowFeature(1);
        }
        // zzq writes this flag from g; a null bundle or a missing key counts as not yet resumed.
        if (bundle != null && bundle.getBoolean("com.google.android.gms.ads.internal.overlay.hasResumed", false)) {
            hasResumed = true;
        } else {
            hasResumed = false;
        }
        AdOverlayInfoParcel overlayInfo = this.e;
        if (overlayInfo == null) {
            this.f.finish();
            return;
        }
        if (!hasResumed) {
            // Listener callbacks run only on a fresh start; a restored bundle whose flag is false
            // skips them but still relaunches below.
            if (bundle == null) {
                com.google.android.gms.android.internal.client.zza clickListener = overlayInfo.zzb;
                if (clickListener != null) {
                    clickListener.onAdClicked();
                }
                zzdkn secondaryListener = this.e.zzy;
                if (secondaryListener != null) {
                    secondaryListener.K();
                }
                // The extra defaults to true, so zzb on the callbacks is skipped only when the
                // launching intent explicitly sets it to false.
                if (this.f.getIntent() != null && this.f.getIntent().getBooleanExtra("shouldCallOnOverlayOpened", true)) {
                    zzo overlayCallbacks = this.e.zzc;
                    if (overlayCallbacks != null) {
                        overlayCallbacks.zzb();
                    }
                }
            }
            com.google.android.gms.android.internal.zzt.zzh();
            Activity activity = this.f;
            AdOverlayInfoParcel info = this.e;
            zzc launcherIntentInfo = info.zza;
            // When the launch call returns true the activity stays open; otherwise it is finished
            // immediately.
            if (zza.zzb(activity, launcherIntentInfo, info.zzi, launcherIntentInfo.zzi)) {
                return;
            }
            this.f.finish();
            return;
        }
        this.f.finish();
    }

    @Override
    public final void zzl() {
        if (this.f.isFinishing()) {
            zzb();
        }
    }

    @Override
    public final void zzn() {
        zzo overlayCallbacks = this.e.zzc;
        if (overlayCallbacks != null) {
            overlayCallbacks.zzbr();
        }
        if (this.f.isFinishing()) {
            zzb();
        }
    }

    @Override
    public final void zzo() {
    }

    @Override
    public final void zzp() {
        // On the first call g is false, so it becomes true and zzbK is sent; any later call
        // finishes the activity instead.
        if (this.g) {
            this.f.finish();
            return;
        }
        this.g = true;
        zzo overlayCallbacks = this.e.zzc;
        if (overlayCallbacks != null) {
            overlayCallbacks.zzbK();
        }
    }

    @Override
    public final void zzq(Bundle bundle) {
        bundle.putBoolean("com.google.android.gms.ads.internal.overlay.hasResumed", this.g);
    }

    @Override
    public final void zzr() {
    }

    @Override
    public final void zzs() {
        if (this.f.isFinishing()) {
            zzb();
        }
    }

    @Override
    public final void zzt() {
        zzo overlayCallbacks = this.e.zzc;
        if (overlayCallbacks != null) {
            overlayCallbacks.zze();
        }
    }

    @Override
    public final void zzv() {
    }
}
