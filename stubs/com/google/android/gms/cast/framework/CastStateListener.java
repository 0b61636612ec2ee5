// Stand-in for the Google Cast framework (play-services-cast-framework, not served): told when the
// stand-in CastContext's cast state changes.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
