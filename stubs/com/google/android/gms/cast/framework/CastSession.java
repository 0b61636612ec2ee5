// Stand-in for the Google Cast framework (play-services-cast-framework, not served): a cast session
// with the stand-in device; its RemoteMediaClient keeps what was loaded.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    public final String deviceName;
    public final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    public CastSession(String sessionId, String deviceName) {
        super(sessionId);
        this.deviceName = deviceName;
    }

    public final RemoteMediaClient getRemoteMediaClient() {
        return connected ? remoteMediaClient : null;
    }
}
