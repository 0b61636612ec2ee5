package com.mycompany.app.cast;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class QueueDataProvider
{
    /**
     * Not static, so each instance is tied to an enclosing QueueDataProvider and is created as
     * provider.new MyRemoteMediaClientCallback().
     */
    public class MyRemoteMediaClientCallback extends RemoteMediaClient.Callback
    {
        @Override
        public final void c() {
            throw null;
        }
        @Override
        public final void d() {
            throw null;
        }
        @Override
        public final void e() {
            throw null;
        }
    }

    /**
     * Likewise non-static; construct it through an existing QueueDataProvider instance.
     */
    public class MySessionManagerListener implements SessionManagerListener
    {
        @Override
        public final void d(Session session, int i) {

        }
        @Override
        public final void e(Session session, String s) {

        }

        @Override
        public final void f(Session session, int i) {
            throw null;
        }

        @Override
        public final void h(Session session, String s)
        {
            throw null;
        }

        @Override
        public final void j(Session session, int i) {

        }

        @Override
        public final void k(Session session, boolean wasSuspended) {
            throw null;
        }

        @Override
        public final void m(Session session, int i) {

        }

        @Override
        public final void n(Session session) {

        }

        @Override
        public final void o(Session session) {

        }
    }

    /**
     * Declares no methods; as a member interface it is implicitly static, so it needs no enclosing
     * instance.
     */
    public  interface OnQueueDataChangedListener
    {
    }
}
