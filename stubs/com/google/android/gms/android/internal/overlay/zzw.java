// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the host of an ad's web
// page, whose event dispatcher c gets the page's named events.
package com.google.android.gms.android.internal.overlay;

import com.google.android.gms.internal.ads.zzbsn;

public final class zzw {
    public zzbsn c;
}
