// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the type under which
// internal.zzt.zzA() hands out its zzegy helper.
package com.google.android.gms.internal.ads;

public interface zzegz {
}
