// Stand-in for the Google Cast framework (play-services-cast-framework, not served): starts a
// session only with the stand-in device that a test's own CastContext.setDevice call put there.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;

/**
 * This never sends the start-failed, resume or suspend callbacks, which the Cast framework sends
 * on those events.
 */
public class SessionManager {
    public final CastContext castContext;
    public final ArrayList<SessionManagerListener<Session>> listeners = new ArrayList<>();
    public CastSession currentSession;
    public int sessionCount;

    public SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public final void addSessionManagerListener(SessionManagerListener<Session> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.remove(listener);
    }

    public final CastSession getCurrentCastSession() {
        return currentSession;
    }

    /**
     * Joins the device set by CastContext.setDevice, as picking it in the route chooser would.
     * Returns false when there is no device or a session already runs.
     */
    public final boolean startSession() {
        String device = CastContext.deviceName;
        if (device == null || currentSession != null) {
            return false;
        }
        CastSession session = new CastSession("stand-in-" + (++sessionCount), device);
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        session.connected = true;
        currentSession = session;
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, session.sessionId);
        }
        castContext.notifyCastState();
        return true;
    }

    public final void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnding(session);
        }
        if (stopCasting) {
            session.remoteMediaClient.stop();
        }
        session.connected = false;
        currentSession = null;
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(session, 0);
        }
        castContext.notifyCastState();
    }
}
