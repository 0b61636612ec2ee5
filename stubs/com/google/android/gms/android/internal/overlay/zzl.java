// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the ad overlay activity's
// delegate. The stand-in serves no ad, so there is never an overlay to show and zzk (onCreate)
// closes the activity.
package com.google.android.gms.android.internal.overlay;

import android.app.Activity;
import android.os.Bundle;

public class zzl {
    public final Activity e;
    // Why the overlay closed.
    public int x;

    public zzl(Activity activity) {
        this.e = activity;
    }

    public void zzk(Bundle savedInstanceState) {
        e.finish();
    }
}
