// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): holds the chosen debug
// gesture (zzeag).
package com.google.android.gms.internal.ads;

public final class zzeah {
    public zzeag a = zzeag.NONE;
    public boolean b;

    /** Sets the gesture; {@code saved} tells that the user picked it in the debug menu. */
    public final void j(zzeag gesture, boolean saved) {
        this.a = gesture;
        this.b = saved;
    }
}
