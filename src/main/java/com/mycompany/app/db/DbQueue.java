package com.mycompany.app.db;

import java.util.List;

/**
 * Runs the jobs a store queues on one background thread. Producers add to the store's list under
 * its lock and then call start; a call while the worker drains leaves the new jobs to it.
 */
public abstract class DbQueue<T> {
    public final Object mLock;
    public boolean mRunning;

    public DbQueue(Object lock) {
        mLock = lock;
    }

    // The store's list of waiting jobs; read under the lock
    public abstract List<T> list();

    public abstract void work(T item);

    public final void start() {
        synchronized (mLock) {
            // mRunning is tested and set under the lock, so a queue has at most one worker thread.
            if (mRunning || list() == null || list().isEmpty()) {
                return;
            }
            mRunning = true;
        }
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    T item;
                    synchronized (mLock) {
                        if (list() == null || list().isEmpty()) {
                            // Cleared under the same lock as the empty check, so a job added after
                            // this starts a new worker on the next start call.
                            mRunning = false;
                            return;
                        }
                        // Jobs run in the order they were added.
                        item = list().remove(0);
                    }
                    // Runs outside the lock, so a slow job does not block producers.
                    work(item);
                }
            }
        }.start();
    }
}
