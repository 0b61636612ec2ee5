/*
 * Subclass of zzl whose zzk handles an overlay without usable parameters: it logs an error, sets x
 * to 4 and calls finish on e.
 */
package com.google.android.gms.android.internal.overlay;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public final class zzt extends zzl {
    public zzt(Activity activity) {
        super(activity);
    }

    @Override // com.google.android.gms.android.internal.overlay.zzl
    public final void zzk(@Nullable Bundle bundle) {
        com.google.android.gms.android.internal.util.zze.zza("AdOverlayParcel is null or does not contain valid overlay type.");
        this.x = 4;
        this.e.finish();
    }
}
