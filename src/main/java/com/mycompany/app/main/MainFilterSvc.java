/*
 * Runs a bound foreground service that refreshes the enabled filter lists one entry at a time and
 * shows progress in a notification. A client binds and sends message what=1 with a replyTo
 * messenger. The handler then reads the enabled rows with a non-empty path on a background thread,
 * builds one shared MainFilterDown whose cancel check reads the service flag and the current task,
 * and starts the first DialogTask. Each task fetches and records its entry, then posts the next
 * index to the main thread until the list runs out. finishUpdate then broadcasts a change if
 * anything was stored, replies what=2, stops the service and removes the notification.
 */
package com.mycompany.app.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.dialog.DialogSetFilter;
import com.mycompany.app.soulbrowser.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainFilterSvc extends Service {
    /**
     * Index of the first entry; the task at this index also fetches one extra fixed filter after
     * its own entry.
     */
    private static final int START_INDEX = 0;
    public static final int DEFAULT_CODE = 0;

    /**
     * Set in onCreate and cleared in onDestroy; tasks and listeners reach the platform through it.
     */
    public Context appContext;
    public Handler mainHandler;
    /**
     * Created on the first bind, so later binds return the same binder and handler.
     */
    public Messenger serviceMessenger;
    /**
     * Taken from message what=1; finishUpdate sends what=2 to it when the run ends.
     */
    public Messenger replyMessenger;
    /**
     * The only task of the run; cancelTask clears it before a new one starts, and each task clears
     * it when it ends.
     */
    public DialogTask dialogTask;
    /**
     * Built once per what=1 message and shared by every task of that run.
     */
    public MainFilterDown downloader;
    public EventReceiver cancelReceiver;

    /**
     * Non-null while the progress notification is up; showNotification does nothing while it is
     * set, and finishUpdate and onDestroy null it and cancel the notification.
     */
    public NotificationCompat.Builder notifyBuilder;
    /**
     * Makes the Cancel button get added to the builder once; showNotification resets it for each
     * new builder.
     */
    public boolean cancelActionAdded;
    /**
     * Set only by the cancel receiver; it stops the row loop and the task chain and blocks the
     * updated broadcast.
     */
    public boolean cancelled;
    /**
     * Set when any entry is recorded; finishUpdate reads it and then resets it.
     */
    public boolean updated;

    /**
     * Runs on the main looper and holds the service weakly; once the service is collected,
     * messages are dropped.
     */
    public static class EventHandler extends Handler {
        public final WeakReference<MainFilterSvc> svcRef;

        public EventHandler(MainFilterSvc svc) {
            super(Looper.getMainLooper());
            svcRef = new WeakReference<>(svc);
        }

        @Override
        public final void handleMessage(Message msg) {
            MainFilterSvc svc = svcRef.get();
            if (svc == null) {
                return;
            }
            // Only what=1 starts work; other codes are ignored.
            switch (msg.what) {
                case 1:
                    // Stored before any work so finishUpdate can answer even when the list turns
                    // out empty.
                    svc.replyMessenger = msg.replyTo;
                    // The database read runs off the main thread; startDialogTask is then called
                    // from this worker thread.
                    new Thread() {
                        @Override
                        public final void run() {
                            WeakReference<MainFilterSvc> svcRef = EventHandler.this.svcRef;
                            if (svcRef == null) {
                                return;
                            }
                            MainFilterSvc svc = svcRef.get();
                            if (svc == null) {
                                return;
                            }
                            List<MainItem.ChildItem> filterList = null;
                            Cursor cursor = null;
                            try {
                                // Reads every row with no selection; the filtering happens in the
                                // loop below.
                                cursor = DbUtil.query(DbBookFilter.getInstance(svc.appContext).getWritableDatabase(),
                                        "DbBookFilter_table",
                                        null, null, null, null);
                                // An empty table makes moveToFirst false, leaving filterList null,
                                // and startDialogTask then ends the run at once.
                                if (cursor != null && cursor.moveToFirst()) {
                                    int pathIdx = cursor.getColumnIndex("_path");
                                    int titleIdx = cursor.getColumnIndex("_title");
                                    int useIdx = cursor.getColumnIndex("_use");

                                    // In a do-while, continue jumps to the condition, so skipped
                                    // rows still advance and cancelled is checked after each row.
                                    do {
                                        // Rows (use 1, path "a"), (use 0, path "b") and (use 1,
                                        // empty path) give a list holding only "a".
                                        if (cursor.getInt(useIdx) != 1) {
                                            continue;
                                        }
                                        String path = cursor.getString(pathIdx);
                                        if (TextUtils.isEmpty(path)) {
                                            continue;
                                        }
                                        MainItem.ChildItem item = new MainItem.ChildItem();
                                        item.path = path;
                                        item.title = cursor.getString(titleIdx);
                                        // Created lazily, so a table with nothing enabled yields
                                        // null rather than an empty list; both end the run.
                                        if (filterList == null) {
                                            filterList = new ArrayList<>();
                                        }
                                        filterList.add(item);
                                    } while (!svc.cancelled && cursor.moveToNext());
                                }
                            } catch (Exception e) {
                                // A query error is only printed; the rows read before it are still
                                // used.
                                e.printStackTrace();
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                            // The download counts as cancelled when the service is cancelled or
                            // the current task is cancelled; with no current task it only follows
                            // the service flag.
                            svc.downloader = new MainFilterDown(new MainUtil.LoopCancelListener() {
                                private final MainFilterSvc service = svc;

                                @Override
                                public boolean isCancelled() {
                                    boolean isCancelled = false;
                                    if (!service.cancelled) {
                                        MyAsyncTask task = service.dialogTask;
                                        if (task == null || !task.cancelled) {
                                            return isCancelled;
                                        }
                                    }
                                    isCancelled = true;
                                    return isCancelled;
                                }
                            });
                            // Called with START_INDEX even when filterList is null;
                            // startDialogTask treats that as the end of the run.
                            svc.startDialogTask(START_INDEX, filterList);
                        }
                    }.start();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One task per list entry. The constructor updates the notification on the calling thread,
     * doInBackground fetches and records the entry, and onPostExecute chains the next index.
     */
    public static class DialogTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<MainFilterSvc> serviceRef;
        public String title;
        public String path;
        public List<MainItem.ChildItem> items;
        public int index;
        public boolean downloaded;

        public DialogTask(MainFilterSvc service, List<MainItem.ChildItem> list, int listIdx) {
            serviceRef = new WeakReference<>(service);
            MainFilterSvc svc = serviceRef.get();
            if (svc == null) {
                return;
            }
            // Stored before the range checks, so onPostExecute can still step on from this index.
            items = list;
            index = listIdx;
            if (list == null || listIdx >= list.size()) {
                return;
            }
            MainItem.ChildItem item = list.get(listIdx);
            if (item == null) {
                return;
            }
            path = item.path;
            title = item.title;

            int size = list.size();
            NotificationCompat.Builder notifyBuilder = svc.notifyBuilder;
            if (notifyBuilder == null || svc.appContext == null) {
                return;
            }
            NotificationManager notiManager = (NotificationManager)svc.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notiManager == null) {
                return;
            }
            // One-based position clamped to the size; index 2 of 5 entries shows "3 / 5" with the
            // bar at 3 of 5.
            int barIdx = listIdx + 1;
            if (barIdx > size) {
                barIdx = size;
            }
            notifyBuilder.setContentTitle(title);
            notifyBuilder.setContentText(barIdx + " / " + size);
            notifyBuilder.setProgress(size, barIdx, false);
            // The builder keeps its actions between builds, so adding the button once keeps it
            // from repeating for each entry.
            if (!svc.cancelActionAdded) {
                svc.cancelActionAdded = true;
                // The broadcast is limited to this package and is caught by EventReceiver.
                Intent editIntent = new Intent("com.mycompany.app.soulbrowser.ACTION_FILTER_CANCEL");
                editIntent.setPackage(svc.getPackageName());
                PendingIntent editPending = PendingIntent.getBroadcast(svc.appContext,
                        10, editIntent,
                        MainUtil.getPendingFlags());
                notifyBuilder.addAction(new NotificationCompat.Action(
                        R.drawable.outline_close_black_24, svc.getString(R.string.cancel), editPending));
            }
            // Uses the same id as the foreground notification, so this replaces it instead of
            // adding a second one.
            notiManager.notify(2147483640, notifyBuilder.build());
        }

        @Override
        public final Void doInBackground(Void... params) {
            WeakReference<MainFilterSvc> svcRef = serviceRef;
            if (svcRef == null) {
                return null;
            }
            MainFilterSvc svc = svcRef.get();
            // This is the task's own cancelled flag, not the service's.
            if (svc == null || cancelled) {
                return null;
            }

            // Only network addresses are fetched; any other path is treated as already downloaded.
            if (URLUtil.isNetworkUrl(path)) {
                // With the network off, downloaded stays false, so the entry is not recorded, but
                // the chain still moves on.
                if (!MainUtil.isNetworkOff(svc.appContext)) {
                    MainFilterDown downloader = svc.downloader;
                    downloaded = downloader != null &&
                            downloader.downloadFilter(svc.appContext, path, null);
                    if (!downloaded) {
                        boolean altDone = false;
                        Context context = svc.appContext;
                        String oriPath = path;
                        if (context != null) {
                            String localPath = MainUtil.getLocalPath(context, oriPath);
                            // retry from the alternate address only when the local file is empty
                            if (!TextUtils.isEmpty(localPath) && new File(localPath).length() <= 0L) {
                                String altPath = DialogSetFilter.getAltUrl(oriPath);
                                if (!TextUtils.isEmpty(altPath)) {
                                    MainFilterDown altDownloader = svc.downloader;
                                    if (altDownloader != null) {
                                        altDone = altDownloader.downloadFilter(context, altPath, oriPath);
                                    }
                                }
                            }
                        }
                        // Takes the result of the alternate attempt, which stays false when no
                        // retry was made.
                        downloaded = altDone;
                    }
                }
            } else {
                downloaded = true;
            }

            // A recorded entry marks the run updated, so finishUpdate sends the updated broadcast.
            if (downloaded) {
                DbBookFilter.insertItem(svc.appContext, path, title);
                svc.updated = true;
            }

            // Only the first task makes this extra fetch; its result changes neither downloaded
            // nor updated.
            if (index == START_INDEX) {
                if (!MainUtil.isNetworkOff(svc.appContext)) {
                    MainFilterDown downloader = svc.downloader;
                    if (downloader != null) {
                        downloader.downloadFilter(svc.appContext,
                                "https://downloads.example/Image/test2.txt", null);
                    }
                }
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            WeakReference<MainFilterSvc> svcRef = serviceRef;
            if (svcRef == null) {
                return;
            }
            MainFilterSvc svc = svcRef.get();
            if (svc == null) {
                return;
            }
            // Clears the reference before finishing so finishUpdate runs with no current task.
            svc.dialogTask = null;
            MainUtil.showToast(svc.appContext, R.string.cancelled);
            svc.finishUpdate();
        }

        @Override
        public final void onPostExecute(Void result) {
            WeakReference<MainFilterSvc> svcRef = serviceRef;
            if (svcRef == null) {
                return;
            }
            MainFilterSvc svc = svcRef.get();
            if (svc == null) {
                return;
            }
            svc.dialogTask = null;
            // A cancel that arrives during the download ends the run here instead of starting the
            // next entry.
            if (svc.cancelled) {
                MainUtil.showToast(svc.appContext, R.string.cancelled);
                svc.finishUpdate();
                return;
            }
            // The next entry starts from a new main-thread message after this callback returns;
            // after onDestroy the handler is null and nothing more runs.
            Handler handler = svc.mainHandler;
            if (handler != null) {
                handler.post(new Runnable() {
                    private final MainFilterSvc service = svc;
                    private final DialogTask task = DialogTask.this;

                    @Override
                    public void run() {
                        service.startDialogTask(task.index + 1, task.items);
                    }
                });
            }
        }
    }

    /**
     * An inner class, so it reads and writes the service fields directly.
     */
    public class EventReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "com.mycompany.app.soulbrowser.ACTION_FILTER_CANCEL":
                    // The guard makes repeated taps on Cancel act only once.
                    if (!cancelled) {
                        cancelled = true;
                        cancelTask();
                        MainUtil.showToast(appContext, R.string.cancelled);
                        finishUpdate();
                    }
                    break;
            }
        }
    }

    /**
     * The handler is created here, not in onCreate, so messages can arrive only after a client
     * binds.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        if (serviceMessenger == null) {
            serviceMessenger = new Messenger(new EventHandler(this));
        }
        return serviceMessenger.getBinder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        if (cancelReceiver == null) {
            cancelReceiver = new EventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_FILTER_CANCEL");
            // Android 13 and later need an export flag for runtime receivers;
            // RECEIVER_NOT_EXPORTED keeps it to this app's own broadcasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(cancelReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(cancelReceiver, filter);
            }
        }
        // Posts the notification as soon as the service exists, before the first message arrives.
        showNotification();
    }

    @Override
    public final void onDestroy() {
        // Unregistered first so no cancel broadcast can arrive while the fields below are being
        // cleared.
        if (cancelReceiver != null) {
            unregisterReceiver(cancelReceiver);
            cancelReceiver = null;
        }
        cancelTask();

        if (notifyBuilder != null) {
            notifyBuilder = null;
            NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notiManager != null) {
                notiManager.cancel(2147483640);
            }
        }
        appContext = null;
        mainHandler = null;
        replyMessenger = null;
        serviceMessenger = null;
        downloader = null;
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Does nothing while the builder exists; after finishUpdate nulls it, a new start posts a
        // fresh notification.
        showNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    public final void cancelTask() {
        // Only a task not yet FINISHED is cancelled; the field is cleared either way.
        if (dialogTask != null && dialogTask.status != MyAsyncTask.Status.FINISHED) {
            dialogTask.cancel(false);
        }
        dialogTask = null;
    }

    public final void startDialogTask(int index, List list) {
        // The end of the list, a null list and a cancellation all end the run; with 3 entries,
        // index 3 finishes.
        if (cancelled || list == null || index >= list.size()) {
            finishUpdate();
            return;
        }
        // Cancels any earlier task so only one runs at a time.
        cancelTask();

        dialogTask = new DialogTask(this, list, index);
        dialogTask.execute();
    }

    public final void showNotification() {
        if (notifyBuilder != null) {
            return;
        }
        if (appContext == null) {
            return;
        }
        NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notiManager == null) {
            return;
        }
        // A new builder has no actions yet, so the Cancel button must be added again.
        cancelActionAdded = false;

        String title = getString(R.string.ads_filter);
        String text = getString(R.string.update);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(appContext, "AdBlockFilter");
        builder.setSmallIcon(R.drawable.outline_verified_user_white_24);
        builder.setContentTitle(title + " " + text);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setGroup("com.mycompany.app.soulbrowser.NOTI_GROUP_FILTER");
        notifyBuilder = builder;

        Notification noti = builder.build();
        // the progress notification must not be cleared or auto-cancelled while updating
        noti.flags |= Notification.FLAG_NO_CLEAR;
        noti.flags &= ~Notification.FLAG_AUTO_CANCEL;
        // On Android O and later the channel must exist before posting, and its id matches the one
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notiManager.createNotificationChannel(
                    new NotificationChannel("AdBlockFilter",
                            "AdBlockFilter",
                            NotificationManager.IMPORTANCE_LOW));
        }
        // Runs as a foreground service on N and later; older versions only post the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            startForeground(2147483640, noti);
        } else {
            notiManager.notify(2147483640, noti);
        }
    }

    public final void finishUpdate() {
        // Broadcasts only when something was recorded and the run was not cancelled.
        if (updated && !cancelled) {
            Intent intent = new Intent("com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
        updated = false;

        // tell the bound client that the update has finished
        if (replyMessenger != null) {
            try {
                Message msg = Message.obtain(null, 2);
                replyMessenger.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stops the service first, then removes the notification if it is still up.
        stopSelf();

        if (notifyBuilder != null) {
            notifyBuilder = null;
            NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notiManager != null) {
                notiManager.cancel(2147483640);
            }
        }
    }
}
