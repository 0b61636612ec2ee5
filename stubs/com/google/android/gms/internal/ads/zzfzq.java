// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the SDK's background
// executor type.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public interface zzfzq extends Executor {
}
