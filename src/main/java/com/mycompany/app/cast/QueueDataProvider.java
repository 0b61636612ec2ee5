/*
 * Tracks what a cast session's remote media client is playing, keeping currentInfo in step with
 * it. When its session listener is called, start and resume pass the session to attach, and end
 * passes null. attach moves the single shared callback from the old client to the new one, then
 * refreshes. Each status, metadata or queue update on the followed client then re-reads its media
 * info through syncQueue.
 */
package com.mycompany.app.cast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class QueueDataProvider
{
    // Client of the session being followed, and what it plays now
    public RemoteMediaClient client;
    public MediaInfo currentInfo;
    public final MyRemoteMediaClientCallback callback = new MyRemoteMediaClientCallback();

    public class MyRemoteMediaClientCallback extends RemoteMediaClient.Callback
    {
        @Override
        public final void onStatusUpdated() {
            syncQueue();
        }
        @Override
        public final void onMetadataUpdated() {
            syncQueue();
        }
        @Override
        public final void onQueueStatusUpdated() {
            syncQueue();
        }
    }

    public class MySessionManagerListener implements SessionManagerListener
    {
        /**
         * Failures, suspension and transitional events leave the followed client as it is.
         */
        @Override
        public final void onSessionStartFailed(Session session, int i) {

        }
        @Override
        public final void onSessionResuming(Session session, String s) {

        }

        @Override
        public final void onSessionEnded(Session session, int i) {
            attach(null);
        }

        @Override
        public final void onSessionStarted(Session session, String s)
        {
            attach(session);
        }

        @Override
        public final void onSessionResumeFailed(Session session, int i) {

        }

        @Override
        public final void onSessionResumed(Session session, boolean wasSuspended) {
            attach(session);
        }

        @Override
        public final void onSessionSuspended(Session session, int i) {

        }

        @Override
        public final void onSessionStarting(Session session) {

        }

        @Override
        public final void onSessionEnding(Session session) {

        }
    }

    /** Follows the media client of a cast session, or stops following (null). */
    public final void attach(Session session) {
        // Unregister from the old client first so an ended session's client stops driving
        // syncQueue.
        if (client != null) {
            client.unregisterCallback(callback);
        }
        // A null or non-cast session gives a null client, so nothing is followed.
        client = session instanceof CastSession ? ((CastSession) session).getRemoteMediaClient() : null;
        if (client != null) {
            client.registerCallback(callback);
        }
        // Refresh at once so currentInfo matches the new client, or becomes null when detaching.
        syncQueue();
    }

    public final void syncQueue() {
        // With no client there is no current media.
        currentInfo = client == null ? null : client.getMediaInfo();
    }

    public  interface OnQueueDataChangedListener
    {
    }
}
