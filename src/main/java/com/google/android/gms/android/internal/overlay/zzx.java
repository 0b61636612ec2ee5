/*
 * Callback interface with one method taking an int and one taking a boolean.
 */
package com.google.android.gms.android.internal.overlay;

public interface zzx {
    void zzb(int value);

    void zza(boolean flag);
}
