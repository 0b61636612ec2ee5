package com.mycompany.app.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small AsyncTask: doInBackground runs on a pooled thread, while onPreExecute, progress and the
 * result callbacks run on the main Looper. Subclasses read the cancel flag through cancelled.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {
    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * Cached pool: a task takes an idle thread or gets a new one, so tasks never queue behind each
     * other. Daemon threads do not keep the process alive.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "MyAsyncTask");
        thread.setDaemon(true);
        return thread;
    });
    public static Handler mainHandler;

    public volatile Status status = Status.PENDING;
    public volatile boolean cancelled;
    public volatile Thread worker;

    public static Handler getHandler() {
        // The class lock makes concurrent first calls create only one Handler.
        synchronized (MyAsyncTask.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    public void onProgressUpdate(Progress... values) {
    }

    public void onCancelled(Result result) {
    }

    /**
     * Must be called on the main thread, once per task.
     */
    @SafeVarargs
    public final MyAsyncTask<Params, Progress, Result> execute(Params... params) {
        // A task runs once; even a cancelled pending task is FINISHED and throws here.
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: status " + status);
        }
        status = Status.RUNNING;
        onPreExecute();
        EXECUTOR.execute(() -> {
            Result result = null;
            // Published so that cancel(true) can interrupt this thread. It is cleared before the
            // thread goes back to the pool.
            worker = Thread.currentThread();
            try {
                // A task cancelled before it starts skips doInBackground, so onCancelled receives
                // null.
                if (!cancelled) {
                    result = doInBackground(params);
                }
            } catch (Throwable e) {
                // A throwing doInBackground still finishes the task, with a null result.
                e.printStackTrace();
            }
            worker = null;
            // a pending interrupt must not leak into the next task of this pooled thread
            Thread.interrupted();
            final Result done = result;
            // finish and its callbacks always run on the main Looper.
            getHandler().post(() -> finish(done));
        });
        return this;
    }

    public final boolean cancel(boolean mayInterrupt) {
        if (status == Status.FINISHED || cancelled) {
            return false;
        }
        cancelled = true;
        Thread thread = worker;
        if (mayInterrupt && thread != null) {
            thread.interrupt();
        }
        // A running task stays RUNNING, and finish() later picks onCancelled. A pending one is
        // finished at once.
        if (status == Status.PENDING) {
            status = Status.FINISHED;
        }
        return true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final Status getStatus() {
        return status;
    }

    /**
     * Called from doInBackground; the values reach onProgressUpdate on the main thread unless the
     * task was cancelled meanwhile.
     */
    @SafeVarargs
    public final void publishProgress(Progress... values) {
        if (cancelled) return;
        getHandler().post(() -> {
            // Checked again on the main thread, because cancel can happen between the post and
            // this run.
            if (!cancelled) {
                onProgressUpdate(values);
            }
        });
    }

    public final void finish(Result result) {
        // Makes onPostExecute or onCancelled run at most once.
        if (status == Status.FINISHED) return;
        status = Status.FINISHED;
        if (cancelled) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
    }
}
