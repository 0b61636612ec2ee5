// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): receives named events
// (with their parameters) from an ad overlay.
package com.google.android.gms.internal.ads;

import java.util.Map;

public interface zzbsn {
    void V(String name, Map params);
}
