// Stand-in for the Google Cast framework (play-services-cast-framework, not served): the cast state
// values that CastContext.getCastState() reports.
package com.google.android.gms.cast.framework;

public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;
    public static final int NOT_CONNECTED = 2;
    public static final int CONNECTED = 4;
}
