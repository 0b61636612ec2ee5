// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the ad loader builder:
// listeners and options go in, zze() gives the loader.
package com.google.android.gms.android.internal.client;

import com.google.android.gms.android.formats.AdManagerAdViewOptions;
import com.google.android.gms.android.formats.PublisherAdViewOptions;
import com.google.android.gms.internal.ads.zzbls;
import com.google.android.gms.internal.ads.zzbnc;
import com.google.android.gms.internal.ads.zzbnf;
import com.google.android.gms.internal.ads.zzbni;
import com.google.android.gms.internal.ads.zzbnl;
import com.google.android.gms.internal.ads.zzbnp;
import com.google.android.gms.internal.ads.zzbns;
import com.google.android.gms.internal.ads.zzbsc;
import com.google.android.gms.internal.ads.zzbsl;

public abstract class zzbn {
    public abstract zzbl zze();

    public abstract void zzf(zzbnc value);

    public abstract void zzg(zzbnf value);

    public abstract void zzh(String name, zzbnl value, zzbni optionalValue);

    public abstract void zzi(zzbsl value);

    public abstract void zzj(zzbnp value, zzq params);

    public abstract void zzk(zzbns value);

    public abstract void zzl(zzbf listener);

    public abstract void zzm(AdManagerAdViewOptions options);

    public abstract void zzn(zzbsc value);

    public abstract void zzo(zzbls value);

    public abstract void zzp(PublisherAdViewOptions options);

    public abstract void zzq(zzcd value);
}
