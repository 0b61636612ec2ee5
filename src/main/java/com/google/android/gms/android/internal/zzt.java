/*
 * Builds one shared set of service objects and hands them out through static getters. A single
 * instance, C, is created when the class is first initialized. Its constructor makes every field
 * once, in a fixed order, and each getter returns one field of C. All fields are final, so every
 * caller of a given getter receives the same object.
 */
package com.google.android.gms.android.internal;

import android.os.Build;

import com.google.android.gms.android.internal.overlay.zzw;
import com.google.android.gms.android.internal.util.zzaa;
import com.google.android.gms.android.internal.util.zzab;
import com.google.android.gms.android.internal.util.zzaw;
import com.google.android.gms.android.internal.util.zzbv;
import com.google.android.gms.android.internal.util.zzbw;
import com.google.android.gms.android.internal.util.zzcg;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.internal.ads.zzbck;
import com.google.android.gms.internal.ads.zzbdx;
import com.google.android.gms.internal.ads.zzbem;
import com.google.android.gms.internal.ads.zzbji;
import com.google.android.gms.internal.ads.zzbsq;
import com.google.android.gms.internal.ads.zzbub;
import com.google.android.gms.internal.ads.zzbvg;
import com.google.android.gms.internal.ads.zzcbk;
import com.google.android.gms.internal.ads.zzceu;
import com.google.android.gms.internal.ads.zzcfy;
import com.google.android.gms.internal.ads.zzchi;
import com.google.android.gms.internal.ads.zzchp;
import com.google.android.gms.internal.ads.zzcku;
import com.google.android.gms.internal.ads.zzcnb;
import com.google.android.gms.internal.ads.zzegy;
import com.google.android.gms.internal.ads.zzegz;

public final class zzt {

    /**
     * Built during class initialization. Until this constructor returns, C is still null, so any
     * constructor below that calls a getter of this class would throw NullPointerException.
     */
    public static final zzt C = new zzt();

    public final com.google.android.gms.android.internal.overlay.zza a;
    public final com.google.android.gms.android.internal.overlay.zzm b;
    public final com.google.android.gms.android.internal.util.zzs c;
    public final zzcnb d;
    public final zzaa e;
    public final zzbck f;
    public final zzcfy g;
    public final zzab h;
    public final zzbdx i;
    public final Clock j;
    public final zze k;
    public final zzbji l;
    public final zzaw m;
    public final zzcbk n;
    public final zzchi o;
    public final zzbub p;
    public final zzbv r;
    public final zzw q;
    public final com.google.android.gms.android.internal.overlay.zzaa s;
    public final com.google.android.gms.android.internal.overlay.zzab t;
    public final zzbvg u;
    public final zzbw v;
    public final zzegy w;
    public final zzbem x;
    public final zzceu y;
    public final zzcg z;
    public final zzcku A;
    public final zzchp B;

    /**
     * Public, so further instances can be made, but the getters never see them because they read
     * only C. Every field gets a new object here except two: e comes from the zzaa.zzm factory and
     * j from DefaultClock.getInstance().
     */
    public zzt() {
        this.a = new com.google.android.gms.android.internal.overlay.zza();
        this.b = new com.google.android.gms.android.internal.overlay.zzm();
        this.c = new com.google.android.gms.android.internal.util.zzs();
        this.d = new zzcnb();
        // The object stored depends on the API level of the device the code runs on. For example,
        // a device reporting SDK_INT 30 passes 30 to zzm.
        this.e = zzaa.zzm(Build.VERSION.SDK_INT);
        this.f = new zzbck();
        this.g = new zzcfy();
        this.h = new zzab();
        this.i = new zzbdx();
        // Reuses the clock returned by DefaultClock.getInstance() rather than constructing a new
        // one.
        this.j = DefaultClock.getInstance();
        this.k = new zze();
        this.l = new zzbji();
        this.m = new zzaw();
        this.n = new zzcbk();
        // Created but not kept.
        new zzbsq();
        this.o = new zzchi();
        this.p = new zzbub();
        // q is assigned before r even though it is declared after it. The constructors run in the
        // order of these assignments, not in the order of the declarations.
        this.q = new zzw();
        this.r = new zzbv();
        this.s = new com.google.android.gms.android.internal.overlay.zzaa();
        this.t = new com.google.android.gms.android.internal.overlay.zzab();
        this.u = new zzbvg();
        this.v = new zzbw();
        this.w = new zzegy();
        this.x = new zzbem();
        this.y = new zzceu();
        this.z = new zzcg();
        this.A = new zzcku();
        this.B = new zzchp();
    }

    /**
     * Returns field w as a zzegz. The field is declared as zzegy, so that type must be assignable
     * to zzegz, and callers see only the wider type.
     */
    public static zzegz zzA() {
        return C.w;
    }

    public static Clock zzB() {
        return C.j;
    }

    public static zze zza() {
        return C.k;
    }

    public static zzbck zzb() {
        return C.f;
    }

    public static zzbdx zzc() {
        return C.i;
    }

    public static zzbem zzd() {
        return C.x;
    }

    public static zzbji zze() {
        return C.l;
    }

    public static zzbub zzf() {
        return C.p;
    }

    public static zzbvg zzg() {
        return C.u;
    }

    public static com.google.android.gms.android.internal.overlay.zza zzh() {
        return C.a;
    }

    public static com.google.android.gms.android.internal.overlay.zzm zzi() {
        return C.b;
    }

    public static zzw zzj() {
        return C.q;
    }

    public static com.google.android.gms.android.internal.overlay.zzaa zzk() {
        return C.s;
    }

    public static com.google.android.gms.android.internal.overlay.zzab zzl() {
        return C.t;
    }

    public static zzcbk zzm() {
        return C.n;
    }

    public static zzceu zzn() {
        return C.y;
    }

    public static zzcfy zzo() {
        return C.g;
    }

    public static com.google.android.gms.android.internal.util.zzs zzp() {
        return C.c;
    }

    public static zzaa zzq() {
        return C.e;
    }

    public static zzab zzr() {
        return C.h;
    }

    public static zzaw zzs() {
        return C.m;
    }

    public static zzbv zzt() {
        return C.r;
    }

    public static zzbw zzu() {
        return C.v;
    }

    public static zzcg zzv() {
        return C.z;
    }

    public static zzchi zzw() {
        return C.o;
    }

    public static zzchp zzx() {
        return C.B;
    }

    public static zzcku zzy() {
        return C.A;
    }

    /**
     * Like every getter here, returns the same object on every call once class initialization has
     * finished.
     */
    public static zzcnb zzz() {
        return C.d;
    }
}
