/*
 * Subclass of zzl that only forwards the activity to zzl's constructor.
 */
package com.google.android.gms.android.internal.overlay;

import android.app.Activity;

public final class zzs extends zzl {
    public zzs(Activity activity) {
        super(activity);
    }
}
