// Stand-in for the Google Cast framework (play-services-cast-framework, not served): a session with
// the stand-in device, connected from start until SessionManager ends it.
package com.google.android.gms.cast.framework;

public abstract class Session {
    public final String sessionId;
    public boolean connected;

    public Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public final boolean isConnected() {
        return connected;
    }
}
