/*
 * Callback interface with a single no-argument method, zzg.
 */
package com.google.android.gms.android.internal.overlay;

public interface zzz {
    void zzg();
}
