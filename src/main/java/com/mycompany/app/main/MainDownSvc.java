package com.mycompany.app.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.down.DownParseDzen;
import com.mycompany.app.down.DownParseKakao;
import com.mycompany.app.down.DownParseM3u8;
import com.mycompany.app.down.DownParseReddit;
import com.mycompany.app.down.DownParseTsfile;
import com.mycompany.app.down.DownParseVimeo;
import com.mycompany.app.down.DownSavePath;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.torrent.TorrentStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The download service. A download is a DownItem: a plain HTTP file saved with ranged requests
 * so it can be paused and resumed, a segmented stream (HLS m3u8, DASH lists, ts files) saved split
 * by split into a temp folder and merged, or a torrent. Item states: 0 waiting, 1 running,
 * 2 paused, 3 done, 4 error, 6 stopping, 7 finishing.
 */
public class MainDownSvc extends Service {
    public static final String CHANNEL_ID = "DownloadService";
    public static final String ACTION_DOWN_PAUSE = "com.mycompany.app.soulbrowser.DOWN_PAUSE";
    public static final String ACTION_DOWN_COMPLETE = "com.mycompany.app.soulbrowser.ACTION_DOWN_COMPLETE";
    public static final String ACTION_DOWN_PROGRESS = "com.mycompany.app.soulbrowser.ACTION_DOWN_PROGRESS";
    public static final String ACTION_DOWN_STATE = "com.mycompany.app.soulbrowser.ACTION_DOWN_STATE";
    public static final int FOREGROUND_ID = 1127;
    // prefixes of the download urls whose text encodes a parsed stream (see getDownType)
    public static final String[] ITEM_PREFIX = {"m3u8:", "reddit:", "kakao:", "dzen:", "vimeo:",
            "tsfile:", "torrent:", "dash:"};
    /**
     * Urls found to be live are only added here, never removed, and last as long as the process.
     */
    public static final Set<String> livePaths = new HashSet<>();

    public final Object downLock = new Object();
    public final Object mergeLock = new Object();
    public final List<DownItem> downList = new ArrayList<>();
    public Handler handler;
    public Messenger messenger;
    public NotificationManager notiManager;
    public DownSaveListener saveListener;
    public ConnectivityManager.NetworkCallback netCallback;
    /**
     * A value of 0 or less lifts the limit on running items.
     */
    public int maxCount = 3;
    public int threadCount = 3;
    public int downMode;
    public boolean networkLimited;
    public boolean isForeground;
    public boolean ticking;
    public static long lastTime;

    public static class DownItem {
        public long id;
        public int state;
        public boolean isAutoPause;
        public boolean changing;
        public boolean stopped;
        public boolean isActive;
        public boolean isDone;
        public boolean isMulti;
        public boolean convert;
        public int downType;
        public int fileType;
        public String downUrl;
        public String userAgent;
        public String referer;
        public String title;
        public String filePath;
        public String errorText;
        public MainUri.UriItem uriItem;
        public long addTime;
        public long startTime;
        public long updateTime;
        public long lastSize;
        public long totalSize;
        public long downSize;
        public long fileSize;
        public long progSize;
        // splits: files in tempPath named by getSplitPath / getEncPath, renamed by getDonePath
        public int splitCount;
        public long splitSize;
        public boolean splitCheck;
        public String splitBase;
        public String tempPath;
        public int threadCount;
        // a list holds the main stream, then the sub (audio) stream
        public int mainCount;
        public int subCount;
        public int segCount;
        public int normalTotal;
        public int normalDone;
        public long normalSize;
        public int encTotal;
        public int encDone;
        public long encSize;
        public long encDefSize;
        public List<EncItem> keyList;
        public ArrayList<EncItem> ivList;
        public List<EncItem> encKeyList;
        public ArrayList<EncItem> encIvList;
        public TorrentStream torrentStream;
        public Thread worker;
        public List<Thread> splitThreads;
    }

    /**
     * A stream found in a playlist or manifest (name, url, score for sorting), or the parts of an
     * encoded download url (link, info, data and the audio pair).
     */
    public static class M3u8Item {
        public String name;
        public String url;
        public int score;
        public String referer;
        public String listUrl;
        public String audioGroup;
        public String audioUrl;
        public String link;
        public String info;
        public String data;
        public String audioInfo;
        public String audioData;
    }

    /**
     * A key or IV of a segment. index -1 holds the path; any other index points at the item that
     * holds it. data is the key once loaded.
     */
    public static class EncItem {
        public int index;
        public String path;
        public byte[] data;
    }

    public interface DownSaveListener {
        void onDownUpdate(DownItem item);

        void onDownPart(DownItem item);

        void onNetworkError(DownItem item);

        void onDownFail(DownItem item);

        void onDownDone(DownItem item);

        void onComplete(DownItem item);
    }

    public interface DownListListener {
        void onListUpdate(List<MainItem.ChildItem> itemList);

        boolean isRunning();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Anonymous classes here would take the names of the MainDownSvc$N helpers, so lambdas
        // and named classes are used.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            // 10: the download list was emptied
            if (msg.what == 10) {
                clearAll();
            }
            return true;
        });
        messenger = new Messenger(handler);
        saveListener = new MainDownSvcListener(this);
        notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notiManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notiManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.download), NotificationManager.IMPORTANCE_LOW));
        }
        networkLimited = MainUtil.isNetworkLimited(this);
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                netCallback = new NetCallback(this);
                cm.registerDefaultNetworkCallback(netCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService must call startForeground soon, so every
        // command enters the foreground first. checkService leaves it again when nothing is
        // active.
        showForeground();
        String action = intent == null ? null : intent.getAction();
        // With no action there is nothing to do except drop the foreground if the service is idle.
        if (TextUtils.isEmpty(action)) {
            checkService(false);
            return START_NOT_STICKY;
        }
        switch (action) {
            case MainApp.ACTION_DOWN_ADD:
                addItem(intent.getStringExtra("EXTRA_URL"), null, intent.getStringExtra("EXTRA_REFERER"),
                        intent.getStringExtra("EXTRA_PATH"), intent.getStringExtra("EXTRA_NAME"), true, false);
                break;
            case MainApp.ACTION_DOWN_START:
                addItem(intent.getStringExtra("EXTRA_URL"), intent.getStringExtra("EXTRA_AGENT"), null,
                        intent.getStringExtra("EXTRA_PATH"), intent.getStringExtra("EXTRA_NAME"), false,
                        intent.getBooleanExtra("EXTRA_BACK", false));
                break;
            case MainApp.ACTION_DOWN_IMAGES:
                addImages(intent.getParcelableArrayListExtra("EXTRA_LIST"));
                break;
            case MainApp.ACTION_DOWN_RESUME:
                resumeItem(intent.getLongExtra("EXTRA_ID", 0), intent.getBooleanExtra("EXTRA_START", false));
                break;
            case ACTION_DOWN_PAUSE:
                pauseItem(intent.getLongExtra("EXTRA_ID", 0));
                break;
            case MainApp.ACTION_DOWN_CANCEL:
                cancelItem(intent.getLongExtra("EXTRA_ID", 0), intent.getBooleanExtra("EXTRA_DELETE", false), false);
                break;
            case MainApp.ACTION_DOWN_REMOVE:
                cancelItem(intent.getLongExtra("EXTRA_ID", 0), intent.getBooleanExtra("EXTRA_DELETE", false), true);
                break;
            case MainApp.ACTION_DOWN_BOOKMARK:
                updateBookmark(intent.getStringExtra("EXTRA_PATH"), intent.getBooleanExtra("EXTRA_NOTI", false));
                break;
            default:
                checkService(false);
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Waiting and running items are saved as automatically paused, so the list shows them as
        // resumable.
        synchronized (downLock) {
            for (DownItem item : downList) {
                if (item != null && (item.state == 0 || item.state == 1)) {
                    item.state = 2;
                    item.isAutoPause = true;
                    stopItem(item);
                    DbBookDown.updateSize(getApplicationContext(), item.id, item.totalSize, item.downSize, true);
                }
            }
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && netCallback != null) {
                cm.unregisterNetworkCallback(netCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        netCallback = null;
        if (handler != null) {
            // Pending toasts and ticks are dropped once the service is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public static class NetCallback extends ConnectivityManager.NetworkCallback {
        public final MainDownSvc svc;

        public NetCallback(MainDownSvc svc) {
            this.svc = svc;
        }

        @Override
        public void onAvailable(Network network) {
            svc.onNetworkChanged();
        }

        @Override
        public void onLost(Network network) {
            svc.onNetworkChanged();
        }
    }

    /**
     * Network callbacks arrive off the main thread, so the work is posted to the main handler.
     */
    public final void onNetworkChanged() {
        if (handler != null) {
            handler.post(new MainDownSvc$23(this));
        }
    }

    /**
     * Queues a new download of url into the file at path. A request for a file that another
     * running item already writes is refused.
     */
    public final void addItem(String url, String agent, String referer, String path, String name,
            boolean confirm, boolean background) {
        Context context = getApplicationContext();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            MainUtil.showToast(context, R.string.down_fail);
            checkService(false);
            return;
        }
        synchronized (downLock) {
            for (DownItem item : downList) {
                // A file that is waiting, running or finishing is already being written. Paused,
                // done and failed items may be replaced by a new request.
                if (item != null && path.equals(item.filePath) && (item.state == 0 || item.state == 1 || item.state == 7)) {
                    handler.post(new MainDownSvc$1(this));
                    return;
                }
            }
        }
        DownItem item = new DownItem();
        item.downUrl = url;
        item.userAgent = agent;
        item.referer = referer;
        item.filePath = path;
        item.title = TextUtils.isEmpty(name) ? MainUtil.getFileName(path, false) : name;
        item.uriItem = makeUriItem(path, item.title);
        item.downType = getDownType(url);
        item.fileType = MainUtil.getFileType(item.title);
        item.addTime = nextTime();
        item.state = 0;
        // The returned id is the item's list key and also its notification id, after an int cast.
        item.id = DbBookDown.updateItem(context, 1, item.fileType, url, item.title, item.uriItem,
                0, 0, false, item.addTime, downMode, false);
        synchronized (downLock) {
            downList.add(item);
        }
        if (confirm) {
            handler.post(new MainDownSvc$2(this, item));
        } else {
            startDown(context, item);
            if (!background) {
                handler.post(new MainDownSvc$3(this));
            }
        }
    }

    public final void addImages(ArrayList<MainParceImage.ImageItem> list) {
        if (list == null || list.isEmpty()) {
            checkService(false);
            return;
        }
        Context context = getApplicationContext();
        for (MainParceImage.ImageItem image : list) {
            if (image == null || TextUtils.isEmpty(image.imageUrl) || TextUtils.isEmpty(image.fileName)) {
                continue;
            }
            MainUri.UriItem uriItem = MainUri.createFile(context, image.uriPath, image.dirPath, image.fileName);
            if (uriItem == null) {
                continue;
            }
            DownItem item = new DownItem();
            item.downUrl = image.imageUrl;
            item.referer = image.refererUrl;
            item.filePath = uriItem.path;
            item.title = image.fileName;
            item.uriItem = uriItem;
            item.convert = image.isConvert;
            item.downType = getDownType(image.imageUrl);
            item.fileType = MainUtil.getFileType(image.fileName);
            item.addTime = nextTime();
            item.id = DbBookDown.updateItem(context, 1, item.fileType, item.downUrl, item.title, uriItem,
                    0, 0, false, item.addTime, downMode, false);
            synchronized (downLock) {
                downList.add(item);
            }
            startDown(context, item);
        }
        handler.post(new MainDownSvc$3(this));
    }

    /**
     * A new item's time, unique: its list entry is keyed by it.
     */
    public static synchronized long nextTime() {
        long time = System.currentTimeMillis();
        // Two calls in the same millisecond get distinct values, since the second takes lastTime +
        // 1 (1000, then 1001). A clock that steps back still gives rising values.
        lastTime = time > lastTime ? time : lastTime + 1;
        return lastTime;
    }

    public final MainUri.UriItem makeUriItem(String path, String name) {
        MainUri.UriItem uriItem = new MainUri.UriItem();
        uriItem.path = path;
        uriItem.name = name;
        if (!TextUtils.isEmpty(path) && !path.startsWith("content://")) {
            File parent = new File(path).getParentFile();
            if (parent != null) {
                uriItem.dir = parent.getPath();
                uriItem.dirName = parent.getName();
            }
        }
        return uriItem;
    }

    public final DownItem findItem(long id) {
        synchronized (downLock) {
            for (DownItem item : downList) {
                if (item != null && item.id == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Starts the item at once, or leaves it waiting (state 0) while maxCount items run.
     */
    public final void startDown(Context context, DownItem item) {
        if (context == null || item == null) {
            return;
        }
        // Without a network the item is not started. It is marked as an automatic pause, as a lost
        // network does elsewhere.
        if (MainUtil.isNetworkError(context)) {
            item.state = 2;
            item.isAutoPause = true;
            DbBookDown.updateSize(context, item.id, item.totalSize, item.downSize, true);
            sendState(item.state, item.id, false);
            updateNoti(context, item);
            handler.post(new MainDownSvc$15(this));
            return;
        }
        synchronized (downLock) {
            int running = 0;
            for (DownItem down : downList) {
                // The item itself is left out, so restarting an item that still says running does
                // not count against it. Finishing (7) items still hold a slot.
                if (down != null && down != item && (down.state == 1 || down.state == 7)) {
                    running++;
                }
            }
            // A maxCount of 0 or less means there is no limit.
            if (maxCount > 0 && running >= maxCount) {
                item.state = 0;
                item.stopped = false;
                updateNoti(context, item);
                return;
            }
            item.state = 1;
        }
        item.isActive = true;
        item.stopped = false;
        item.isAutoPause = false;
        item.startTime = System.currentTimeMillis();
        item.updateTime = 0;
        DbBookDown.updateSize(context, item.id, item.totalSize, item.downSize, false);
        showForeground();
        sendState(item.state, item.id, false);
        updateNoti(context, item);
        startTicker();
        List<Thread> previous = new ArrayList<>();
        // The old threads are collected before item.worker is replaced. stopItem only sets flags
        // and interrupts nothing, so the new run waits up to 5 s on each old thread.
        if (item.worker != null) {
            previous.add(item.worker);
        }
        if (item.splitThreads != null) {
            previous.addAll(item.splitThreads);
        }
        item.worker = new Thread(() -> {
            // a paused run may still be writing its last chunk
            for (Thread thread : previous) {
                try {
                    thread.join(5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            runDown(item);
        });
        item.worker.start();
    }

    /**
     * Starts again an item that was set back to running (state 1).
     */
    public final void resumeDown(DownItem item) {
        if (item == null) {
            return;
        }
        // The item goes back to waiting so that startDown either runs it or queues it.
        item.state = 0;
        startDown(getApplicationContext(), item);
    }

    public final void resumeItem(long id, boolean start) {
        Context context = getApplicationContext();
        DownItem item = findItem(id);
        if (item == null) {
            // not in memory any more: rebuild the item from its list entry
            String url = DbBookDown.getDownPath(context, id);
            String path = DbBookDown.getFilePath(context, id);
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
                checkService(false);
                return;
            }
            item = new DownItem();
            item.id = id;
            item.downUrl = url;
            item.filePath = path;
            item.title = MainUtil.getFileName(path, false);
            item.uriItem = makeUriItem(path, item.title);
            item.downType = getDownType(url);
            item.fileType = MainUtil.getFileType(item.title);
            item.addTime = nextTime();
            synchronized (downLock) {
                downList.add(item);
            }
        } else if (item.changing || item.state == 1 || item.state == 7) {
            if (start) {
                handler.post(new MainDownSvc$16(this));
            }
            return;
        }
        if (MainUtil.isNetworkError(context)) {
            handler.post(new MainDownSvc$19(this));
        }
        item.state = 0;
        item.errorText = null;
        startDown(context, item);
    }

    public final void pauseItem(long id) {
        DownItem item = findItem(id);
        if (item == null) {
            return;
        }
        // A pause can't interrupt a switch or the merge of a finishing item.
        if (item.changing || item.state == 7) {
            handler.post(new MainDownSvc$20(this));
            return;
        }
        if (item.state != 0 && item.state != 1) {
            return;
        }
        item.state = 2;
        item.isAutoPause = false;
        stopItem(item);
        Context context = getApplicationContext();
        DbBookDown.updateSize(context, item.id, item.totalSize, item.downSize, true);
        sendState(item.state, item.id, false);
        updateNoti(context, item);
        startNext(item);
        checkService(false);
    }

    /**
     * Stops the item and drops it from the service. delete removes its partial file; remove also
     * deletes its list entry.
     */
    public final void cancelItem(long id, boolean delete, boolean remove) {
        Context context = getApplicationContext();
        DownItem item = findItem(id);
        if (item != null) {
            // A finishing item is merging its splits and can't be cancelled until the merge ends.
            if (item.state == 7) {
                handler.post(new MainDownSvc$20(this));
                return;
            }
            item.state = 6;
            stopItem(item);
            synchronized (downLock) {
                downList.remove(item);
            }
            if (notiManager != null) {
                notiManager.cancel((int) item.id);
            }
            if (!TextUtils.isEmpty(item.tempPath)) {
                MainUtil.deleteDir(item.tempPath);
            }
            // A completed file is never deleted by a cancel.
            if (delete && !item.isDone) {
                MainUtil.deleteFile(context, item.filePath);
            }
            sendState(item.state, item.id, true);
            startNext(item);
        }
        if (remove) {
            // An item no longer in memory still has its list entry removed, using the path stored
            // with it.
            String path = item != null ? item.filePath : DbBookDown.getFilePath(context, id);
            DbBookDown.deleteItem(context, id, path, null, delete);
        }
        checkService(false);
    }

    public final void stopItem(DownItem item) {
        item.stopped = true;
        item.isActive = false;
        if (item.torrentStream != null) {
            item.torrentStream.stop();
            item.torrentStream = null;
        }
    }

    public final void clearAll() {
        synchronized (downLock) {
            for (DownItem item : downList) {
                if (item == null) {
                    continue;
                }
                // Only waiting and running items are stopped. Every item leaves the list and loses
                // its notification.
                if (item.state == 0 || item.state == 1) {
                    item.state = 6;
                    stopItem(item);
                }
                if (notiManager != null) {
                    notiManager.cancel((int) item.id);
                }
            }
            downList.clear();
        }
        checkService(false);
    }

    public final void updateBookmark(String path, boolean noti) {
        if (TextUtils.isEmpty(path)) {
            checkService(false);
            return;
        }
        Context context = getApplicationContext();
        synchronized (downLock) {
            for (DownItem item : downList) {
                if (item != null && item.isDone && path.equals(item.filePath)) {
                    long size = MainUtil.getFileLength(context, path);
                    DbBookDown.updateSize(context, item.id, size, size, false);
                    DbBookDown.setComplete(context, item.id, path, item.title, true);
                }
            }
        }
        if (noti) {
            MainUtil.notifyMedia(context, path);
        }
        checkService(false);
    }

    /**
     * Runs on the item's own thread: parses the source when it is a stream, then saves it.
     */
    public final void runDown(DownItem item) {
        Context context = getApplicationContext();
        // The progress counters start from zero on every run.
        item.downSize = 0;
        item.progSize = 0;
        item.normalDone = 0;
        item.normalSize = 0;
        item.encDone = 0;
        item.encSize = 0;
        try {
            switch (item.downType) {
                case 0:
                    saveFile(context, item);
                    break;
                case 12:
                    saveTorrent(item);
                    break;
                case 13:
                    saveData(context, item);
                    break;
                case 14:
                    saveDash(context, item);
                    break;
                default:
                    saveList(context, item);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception after a pause or cancel is not reported as a failure, because the state
            // is no longer 1.
            if (item.state == 1) {
                saveListener.onDownFail(item);
            }
        }
    }

    /**
     * A plain file: the size is read first, then DownSavePath writes it, resuming after the bytes
     * already in the file.
     */
    public final void saveFile(Context context, DownItem item) {
        item.splitCount = 1;
        item.splitCheck = false;
        // The size is asked for only once, so a resumed item keeps the size from its first run.
        if (item.totalSize == 0) {
            // A referer, when present, is passed to readSize in place of the user agent.
            item.totalSize = readSize(item.downUrl, item.referer != null ? item.referer : item.userAgent);
        }
        // The HEAD request can block, so a pause or cancel made meanwhile is checked for before
        // writing.
        if (item.state != 1) {
            return;
        }
        DbBookDown.updateSize(context, item.id, item.totalSize, 0, false);
        DownSavePath.saveItem(context, item, item.downUrl, null, 0, 1, 3, saveListener);
    }

    public static long readSize(String url, String agent) {
        HttpURLConnection conn = MainUtil.getConnection(0, 0, url, agent, false);
        if (conn == null) {
            return 0;
        }
        long size = 0;
        try {
            conn.setRequestMethod("HEAD");
            conn.connect();
            // Only a 2xx answer gives a size. An unknown length comes back as -1 and becomes 0.
            if (conn.getResponseCode() / 100 == 2) {
                size = conn.getContentLengthLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        conn.disconnect();
        return Math.max(size, 0);
    }

    /**
     * A data: url; its content is written at once.
     */
    public final void saveData(Context context, DownItem item) {
        String url = item.downUrl;
        int comma = url.indexOf(',');
        boolean ok = false;
        // A comma at index 0 or no comma at all means a data url without a header, which fails.
        if (comma > 0) {
            OutputStream os = MainUtil.getOutputStream(context, item.filePath, false);
            if (os != null) {
                try {
                    // The part before the comma is the header. A ";base64" ending means base64
                    // data; otherwise the rest is percent-decoded text saved as UTF-8, so
                    // "data:text/plain,a%20b" saves "a b".
                    byte[] data = url.substring(0, comma).endsWith(";base64")
                            ? Base64.decode(url.substring(comma + 1), Base64.DEFAULT)
                            : Uri.decode(url.substring(comma + 1)).getBytes("UTF-8");
                    os.write(data);
                    item.totalSize = item.downSize = data.length;
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (ok) {
            saveListener.onDownDone(item);
        } else {
            saveListener.onDownFail(item);
        }
    }

    /**
     * Video and audio of a DASH stream: the video through DownSavePath into split 0, the audio
     * into the sub file; the merge check then muxes both.
     */
    public final void saveDash(Context context, DownItem item) {
        M3u8Item dash = parseDashItem(item.downUrl);
        if (dash == null) {
            saveListener.onDownFail(item);
            return;
        }
        makeTempPath(context, item);
        item.splitCount = 1;
        item.splitCheck = false;
        item.totalSize = readSize(dash.link, item.referer);
        if (!TextUtils.isEmpty(dash.data)) {
            // The audio of a DASH item is kept as sub split 0, already marked done, so the merge
            // finds it. If the file is non-empty from an earlier run it is reused and not fetched
            // again.
            String audioPath = getDonePath(getEncPath(0, 1, item.splitBase));
            if (new File(audioPath).length() == 0 && !saveUrl(context, dash.data, item.referer, audioPath)) {
                if (item.state == 1) {
                    saveListener.onDownFail(item);
                }
                return;
            }
        }
        if (item.state != 1) {
            return;
        }
        DownSavePath.saveItem(context, item, dash.link, null, 0, 1, 3, saveListener);
    }

    public static M3u8Item parseDashItem(String url) {
        String text = MainUtil.decodeText(getItemText(url));
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // The fields are split on "<,>", and the literal "isNull" marks an absent audio url.
        String[] args = text.split("<,>");
        M3u8Item item = new M3u8Item();
        item.link = args[0];
        item.data = args.length > 1 && !"isNull".equals(args[1]) ? args[1] : null;
        return item;
    }

    public final boolean saveUrl(Context context, String url, String referer, String path) {
        HttpURLConnection conn = MainUtil.getConnection(0, 0, url, referer, false);
        if (conn == null) {
            return false;
        }
        boolean ok = false;
        // The body goes to a ".part" file first. A broken fetch therefore never leaves a file
        // under the done name, which the length check in saveDash would take as finished.
        String temp = path + ".part";
        try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(temp)) {
            byte[] buf = new byte[8192];
            int read;
            while ((read = is.read(buf)) != -1) {
                os.write(buf, 0, read);
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        conn.disconnect();
        // The streams are closed by the try block before the rename. A failed rename counts as a
        // failed fetch.
        return ok && new File(temp).renameTo(new File(path));
    }

    public final void makeTempPath(Context context, DownItem item) {
        if (TextUtils.isEmpty(item.tempPath)) {
            // The temp folder is named after addTime, which nextTime keeps unique between items.
            item.tempPath = MainUtil.getCachePath(context, ".down") + "/" + item.addTime;
        }
        new File(item.tempPath).mkdirs();
        // Split names are appended to this base, so they become files inside the temp folder.
        item.splitBase = item.tempPath + "/";
    }

    /**
     * A stream given as a list of segment urls: the list is parsed by the item's type, then saved
     * by threadCount threads (MainDownSvc$10), each taking every threadCount-th segment. The
     * segments are merged once all are on disk (MainDownSvc$11).
     */
    public final void saveList(Context context, DownItem item) {
        List<String> list = null;
        List<String> subList = null;
        String agent = item.referer != null ? item.referer : item.userAgent;
        item.keyList = null;
        item.ivList = null;
        item.encKeyList = null;
        item.encIvList = null;
        switch (item.downType) {
            case 1:
            case 2: {
                DownParseM3u8 m3u8 = new DownParseM3u8();
                if (item.downType == 1) {
                    String sourcePath = MainUtil.getSourcePath(item.downUrl);
                    list = m3u8.fetchPlaylistWithFallback(sourcePath, agent, DownParseM3u8.getQuery(sourcePath));
                    if (list != null) {
                        item.keyList = m3u8.resolveSegments(sourcePath, agent, DownParseM3u8.getQuery(sourcePath));
                    }
                } else {
                    M3u8Item m3u8Item = DownParseM3u8.parseM3u8Item(item.downUrl);
                    if (m3u8Item != null) {
                        if (!TextUtils.isEmpty(m3u8Item.referer)) {
                            item.referer = agent = m3u8Item.referer;
                        }
                        list = m3u8.resolvePlaylist(m3u8Item.link, agent, DownParseM3u8.getQuery(m3u8Item.link),
                                m3u8Item.data, null);
                        if (list != null) {
                            item.keyList = m3u8.resolveSegments(m3u8Item.link, agent, DownParseM3u8.getQuery(m3u8Item.link));
                        }
                    }
                }
                // After the fallback fetch the user agent is dropped, so the later requests of
                // this item don't send it.
                if (m3u8.usedFallback) {
                    item.userAgent = null;
                }
                item.ivList = m3u8.ivItems;
                // A live playlist is recorded and not saved. The failure below then carries the
                // live_fail text.
                if (m3u8.isLive) {
                    livePaths.add(item.downUrl);
                    list = null;
                }
                break;
            }
            case 4: {
                M3u8Item reddit = DownParseReddit.parseRedditItem(item.downUrl);
                if (reddit != null) {
                    list = DownParseReddit.wrapAsList(reddit.data);
                    if (!TextUtils.isEmpty(reddit.referer)) {
                        item.referer = reddit.referer;
                    }
                }
                break;
            }
            case 6: {
                M3u8Item kakao = DownParseKakao.parseKakaoItem(item.downUrl);
                if (kakao != null) {
                    list = DownParseKakao.findKakaoUrls(kakao.link, agent, kakao.info, kakao.data, item, null);
                    if (list != null && !TextUtils.isEmpty(kakao.audioInfo)) {
                        subList = DownParseKakao.findKakaoUrls(kakao.link, agent, kakao.audioInfo, kakao.audioData, item, null);
                    }
                }
                break;
            }
            case 8: {
                M3u8Item dzen = DownParseDzen.parseDzenItem(item.downUrl);
                if (dzen != null) {
                    list = DownParseDzen.findDzenUrls(dzen.link, agent, dzen.info, dzen.data, item, null);
                    if (list != null && !TextUtils.isEmpty(dzen.audioInfo)) {
                        subList = DownParseDzen.findDzenUrls(dzen.link, agent, dzen.audioInfo, dzen.audioData, item, null);
                    }
                }
                break;
            }
            case 10: {
                M3u8Item vimeo = DownParseVimeo.parseVimeoItem(item.downUrl);
                if (vimeo != null) {
                    list = DownParseVimeo.findVimeoUrls(vimeo.link, vimeo.data, false);
                    if (list != null && !TextUtils.isEmpty(vimeo.audioData)) {
                        subList = DownParseVimeo.findVimeoUrls(vimeo.link, vimeo.audioData, true);
                    }
                }
                break;
            }
            case 11:
                list = DownParseTsfile.listTsSegments(getItemText(item.downUrl), agent, item, null);
                break;
            default:
                break;
        }
        // Parsing can take long; a pause or cancel made meanwhile ends the run without an error.
        if (item.state != 1) {
            return;
        }
        if (list == null || list.isEmpty()) {
            if (livePaths.contains(item.downUrl)) {
                item.errorText = getString(R.string.live_fail);
            }
            saveListener.onDownFail(item);
            return;
        }
        makeTempPath(context, item);
        item.mainCount = list.size();
        // The index of the last main split.
        item.segCount = item.mainCount - 1;
        item.subCount = subList == null ? 0 : subList.size();
        // Order matters: indices below mainCount are the main stream and the rest are the sub
        // (audio) stream. The split naming and the merge rely on this.
        ArrayList<String> all = new ArrayList<>(list);
        if (subList != null) {
            all.addAll(subList);
        }
        item.splitCount = all.size();
        item.normalTotal = item.mainCount;
        item.encTotal = item.subCount;
        // There are never more threads than splits, so no thread starts with nothing to fetch.
        item.threadCount = Math.min(threadCount, all.size());
        // splits are named with as many digits as the count has, so they sort in order
        int digits = MainUtil.getDigitCount(all.size());
        // Ceiling division: 10 splits over 3 threads give 4. all is never empty here, so
        // item.threadCount is at least 1 when the threadCount field is.
        int batchSize = (all.size() + item.threadCount - 1) / item.threadCount;
        DbBookDown.updateSize(context, item.id, item.totalSize, 0, false);
        item.splitThreads = new ArrayList<>();
        for (int i = 0; i < item.threadCount; i++) {
            Thread thread = new MainDownSvc$10(this, item, all, batchSize, i, digits, saveListener);
            item.splitThreads.add(thread);
            thread.start();
        }
    }

    public final void saveTorrent(DownItem item) {
        makeTempPath(getApplicationContext(), item);
        TorrentStream stream = new TorrentStream(getApplicationContext(), item.tempPath,
                new MainDownSvc$12(this, item));
        item.torrentStream = stream;
        stream.start(getItemText(item.downUrl));
    }

    /**
     * A finished single file is done; segments and DASH parts go through the merge check.
     */
    public final void completeItem(Context context, DownItem item) {
        if (item == null || item.state != 1) {
            return;
        }
        // Several splits, or a DASH item with its audio, are finished by the merge on the main
        // thread. Only a single plain file is done here.
        if (item.splitCount > 1 || item.downType == 14) {
            handler.post(new MainDownSvc$11(this, item));
            return;
        }
        if (item.convert) {
            convertImage(context, item.filePath);
        }
        long size = MainUtil.getFileLength(context, item.filePath);
        if (size > 0) {
            item.totalSize = item.downSize = size;
        }
        // The state is set under downLock so that tick, which checks it under the same lock, can't
        // overwrite the end.
        synchronized (downLock) {
            item.state = 3;
        }
        finishDown(item);
    }

    public static void convertImage(Context context, String path) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            OutputStream os = MainUtil.getOutputStream(context, path, false);
            if (os != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Some splits failed while others were saved: the item ends with an error, and the saved
     * parts stay so a resume fetches only the rest.
     */
    public static void handleResult(MainDownSvc svc, DownItem item) {
        // A paused or cancelled item is left alone, so the partial result is not an error.
        if (svc == null || item == null || item.state != 1) {
            return;
        }
        synchronized (svc.downLock) {
            // The state is set under downLock, in the same way as in completeItem.
            item.state = 4;
        }
        svc.updateItem(item);
    }

    /**
     * Reports an item that stopped running: an error ends it, a network pause keeps it listed as
     * paused.
     */
    public final void updateItem(DownItem item) {
        if (item == null) {
            return;
        }
        if (item.state == 4) {
            finishDown(item);
            return;
        }
        Context context = getApplicationContext();
        // A running item that arrives here as paused was stopped by the network, not by the user.
        item.isAutoPause = item.state == 2;
        DbBookDown.updateSize(context, item.id, item.totalSize, item.downSize, item.state == 2);
        sendState(item.state, item.id, false);
        updateNoti(context, item);
        if (item.state == 2) {
            handler.post(new MainDownSvc$17(this));
        }
        startNext(item);
        checkService(false);
    }

    /**
     * Starts the waiting items that fit under maxCount.
     */
    public final void startNext(DownItem done) {
        List<DownItem> start = new ArrayList<>();
        synchronized (downLock) {
            int running = 0;
            for (DownItem item : downList) {
                // Finishing items still hold a slot while they merge.
                if (item != null && (item.state == 1 || item.state == 7)) {
                    running++;
                }
            }
            for (DownItem item : downList) {
                if (maxCount > 0 && running >= maxCount) {
                    break;
                }
                // Items with stopped set are not started again here.
                if (item != null && item != done && item.state == 0 && !item.stopped) {
                    start.add(item);
                    running++;
                }
            }
        }
        Context context = getApplicationContext();
        // startDown does storage, notification and thread work, so it is called after the lock is
        // released.
        for (DownItem item : start) {
            startDown(context, item);
        }
    }

    /**
     * Ends the item (state 3 done, otherwise error): its list entry, the broadcast, then the
     * toast and notification shortly after.
     */
    public final void finishDown(DownItem item) {
        if (item == null) {
            return;
        }
        Context context = getApplicationContext();
        item.isActive = false;
        if (item.state == 3) {
            MainUtil.notifyMedia(context, item.filePath);
            DbBookDown.updateSize(context, item.id, item.totalSize, item.totalSize, false);
            DbBookDown.setComplete(context, item.id, item.filePath, item.title, true);
            item.isDone = true;
        } else {
            // Every end other than done is recorded as an error, including a running item whose
            // saver failed.
            item.state = 4;
            DbBookDown.updateSize(context, item.id, item.totalSize, item.downSize, false);
            DbBookDown.setComplete(context, item.id, null, null, false);
            // an empty file made for a download that never started is removed
            if (!MainUri.isContentUri(item.filePath) && MainUtil.getFileLength(context, item.filePath) == 0) {
                MainUtil.deleteFile(context, item.filePath);
            }
        }
        Intent intent = new Intent(ACTION_DOWN_COMPLETE);
        intent.setPackage(getPackageName());
        intent.putExtra("EXTRA_ID", item.id);
        intent.putExtra("EXTRA_STATUS", item.state);
        intent.putExtra("EXTRA_TYPE", MainUtil.getMimeType(item.title));
        intent.putExtra("secretMode", PrefSync.secretMode);
        sendBroadcast(intent);
        if (handler != null) {
            // Delayed by 200 ms so the broadcast reaches the list first.
            handler.postDelayed(new MainDownSvc$14(this, item), 200L);
        }
        startNext(item);
        // a failed last item leaves the foreground too (a done one also does so in MainDownSvc$14)
        checkService(false);
    }

    /**
     * Moves a finished file to its place: a rename within the file system, else a copy. main
     * marks the item's own file, whose size then becomes the item's size.
     */
    public final boolean moveFile(Context context, DownItem item, String src, String dst, boolean main) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }
        File srcFile = new File(src);
        // The length is read before the move because the source is gone afterwards.
        long size = srcFile.length();
        boolean ok = false;
        if (!dst.startsWith("content://")) {
            File dstFile = new File(dst);
            File parent = dstFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // renameTo can fail onto an existing file, so any old file at the destination is
            // removed first.
            dstFile.delete();
            ok = srcFile.renameTo(dstFile);
        }
        if (!ok) {
            // This also covers a rename across file systems. The source is deleted only after a
            // successful copy.
            ok = MainUtil.copyFile(context, src, dst);
            if (ok) {
                srcFile.delete();
            }
        }
        if (ok && main && item != null) {
            item.totalSize = item.downSize = size;
        }
        return ok;
    }

    /**
     * Joins the done splits of the main stream, or of the sub stream when isSub, in name order
     * into one file in the temp folder. Returns its path, or null.
     */
    public static String mergeSplit(MainDownSvc svc, Context context, DownItem item, boolean isSub) {
        if (item == null || TextUtils.isEmpty(item.tempPath)) {
            return null;
        }
        // This is null when the temp folder is gone or unreadable.
        File[] files = new File(item.tempPath).listFiles();
        if (files == null) {
            return null;
        }
        List<File> parts = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            // Only finished splits end in "f". The merge outputs in the same folder start with
            // "merge" and are skipped, so a second merge never reads its own earlier result.
            if (!name.endsWith("f") || name.startsWith("merge")) {
                continue;
            }
            // Sub splits end in "af" (getEncPath adds "a", getDonePath adds "f"), so this keeps
            // either only the sub splits or only the main ones.
            if (isSub == name.endsWith("af")) {
                parts.add(file);
            }
        }
        if (parts.isEmpty()) {
            return null;
        }
        // A plain name sort gives stream order only because all split numbers are written with the
        // same digit count, for example 09f before 10f.
        parts.sort((a, b) -> a.getName().compareTo(b.getName()));
        String path = item.tempPath + (isSub ? "/merge_sub" : "/merge_main");
        try (OutputStream os = new FileOutputStream(path)) {
            byte[] buf = new byte[16 * 1024];
            for (File part : parts) {
                // Leaving state 7 (a cancel or stop) ends the merge at once. Null is returned and
                // the partial merge file stays in the temp folder.
                if (item.state != 7) {
                    return null;
                }
                try (InputStream is = new java.io.FileInputStream(part)) {
                    int read;
                    while ((read = is.read(buf)) != -1) {
                        os.write(buf, 0, read);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }

    /**
     * Muxes the video file and the audio file into the item's file with MediaMuxer.
     */
    public static boolean mergeMedia(MainDownSvc svc, Context context, DownItem item, String video, String audio) {
        String out = item.tempPath + "/merge_media.mp4";
        MediaMuxer muxer = null;
        MediaExtractor[] extractors = new MediaExtractor[2];
        boolean ok = false;
        try {
            muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            String[] sources = {video, audio};
            int[] tracks = new int[2];
            for (int i = 0; i < 2; i++) {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(sources[i]);
                extractors[i] = extractor;
                tracks[i] = -1;
                for (int t = 0; t < extractor.getTrackCount(); t++) {
                    String mime = extractor.getTrackFormat(t).getString(MediaFormat.KEY_MIME);
                    // The muxer takes the first video track of the video file and the first audio
                    // track of the audio file. A source without one is skipped through tracks[i] =
                    // -1.
                    if (mime != null && mime.startsWith(i == 0 ? "video/" : "audio/")) {
                        extractor.selectTrack(t);
                        tracks[i] = muxer.addTrack(extractor.getTrackFormat(t));
                        break;
                    }
                }
            }
            muxer.start();
            // Each sample must fit in this 1 MiB buffer. The video samples are written first, then
            // the audio ones.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < 2; i++) {
                if (tracks[i] < 0) {
                    continue;
                }
                MediaExtractor extractor = extractors[i];
                while (true) {
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    info.offset = 0;
                    info.size = size;
                    info.presentationTimeUs = extractor.getSampleTime();
                    info.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(tracks[i], buffer, info);
                    extractor.advance();
                }
            }
            muxer.stop();
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (MediaExtractor extractor : extractors) {
            if (extractor != null) {
                extractor.release();
            }
        }
        if (muxer != null) {
            try {
                muxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // without a muxed file the video is kept alone
        String src = ok ? out : video;
        return svc.moveFile(context, item, src, item.filePath, true);
    }

    /**
     * Foreground notification of the service while it downloads.
     */
    public final void showForeground() {
        // The flag keeps the ongoing notification from being posted again on every command.
        if (isForeground) {
            return;
        }
        Notification noti = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.outline_file_download_black_24)
                .setContentTitle(getString(R.string.download))
                .setOngoing(true)
                .build();
        try {
            // From Android Q the foreground type is passed explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(FOREGROUND_ID, noti, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(FOREGROUND_ID, noti);
            }
            isForeground = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the foreground once nothing runs or waits; done marks a finished item.
     */
    public final void checkService(boolean done) {
        boolean active = false;
        synchronized (downLock) {
            for (DownItem item : downList) {
                if (item != null && (item.state == 0 || item.state == 1 || item.state == 7)) {
                    active = true;
                    break;
                }
            }
        }
        if (!active && isForeground) {
            // true also removes the foreground notification.
            stopForeground(true);
            isForeground = false;
        }
    }

    /**
     * Refreshes the progress notification and the list entry of the running items once a second.
     */
    public final void startTicker() {
        // Only one tick chain runs at a time. startDown starts a new one after the previous chain
        // ended.
        if (ticking || handler == null) {
            return;
        }
        ticking = true;
        handler.postDelayed(this::tick, 1000L);
    }

    public final void tick() {
        boolean running = false;
        Context context = getApplicationContext();
        List<DownItem> items;
        synchronized (downLock) {
            items = new ArrayList<>(downList);
        }
        for (DownItem item : items) {
            // under downLock, so a worker that ends the item can't have its end written over
            synchronized (downLock) {
                // Only running items are refreshed. Paused, failed and finishing ones keep their
                // last notification.
                if (item != null && item.state == 1) {
                    running = true;
                    updateNoti(context, item);
                    sendProgress(item);
                }
            }
        }
        // The chain stops once nothing runs.
        if (running && handler != null) {
            handler.postDelayed(this::tick, 1000L);
        } else {
            ticking = false;
        }
    }

    public final void sendProgress(DownItem item) {
        Context context = getApplicationContext();
        // The list entry is written only when the size changed since the last tick.
        if (item.id > 0 && item.downSize != item.lastSize) {
            item.lastSize = item.downSize;
            DbBookDown.updateSize(context, item.id, item.totalSize, item.downSize, false);
        }
        Intent intent = new Intent(ACTION_DOWN_PROGRESS);
        intent.setPackage(getPackageName());
        intent.putExtra("EXTRA_ID", item.id);
        intent.putExtra("EXTRA_SIZE", item.totalSize);
        // The larger of the two counters is reported as read.
        intent.putExtra("EXTRA_READ", item.progSize > item.downSize ? item.progSize : item.downSize);
        sendBroadcast(intent);
    }

    /**
     * Tells the list the item's new state; removed marks an item the service dropped.
     */
    public final void sendState(int state, long id, boolean removed) {
        Intent intent = new Intent(ACTION_DOWN_STATE);
        intent.setPackage(getPackageName());
        intent.putExtra("EXTRA_ID", id);
        intent.putExtra("EXTRA_STATUS", state);
        intent.putExtra("EXTRA_REMOVED", removed);
        sendBroadcast(intent);
    }

    public final PendingIntent getActionIntent(String action, long id) {
        Intent intent = new Intent(action);
        intent.setClassName(this, MainApp.DOWN_SERVICE);
        intent.putExtra("EXTRA_ID", id);
        intent.putExtra("EXTRA_START", true);
        // The request code mixes the item id with the action: id 5 and an action of length 35 give
        // 5 * 4 + 35 % 4 = 23. FLAG_UPDATE_CURRENT lets an intent with a reused code carry the new
        // extras.
        return PendingIntent.getService(this, (int) id * 4 + action.length() % 4, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final PendingIntent getOpenIntent() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            return null;
        }
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Progress notification of a waiting, running or paused item, with pause or resume and cancel
     * actions.
     */
    public final void updateNoti(Context context, DownItem item) {
        if (context == null || item == null || notiManager == null) {
            return;
        }
        // Only waiting, running and paused items show progress. Ended items get notiComplete or
        // notiError instead.
        if (item.state != 0 && item.state != 1 && item.state != 2) {
            return;
        }
        long size = item.progSize > item.downSize ? item.progSize : item.downSize;
        // For example, 512 of 2048 bytes gives 25. The value is capped at 100 when more arrives
        // than the reported size. With an unknown size the bar is indeterminate.
        int percent = item.totalSize > 0 ? (int) Math.min(100, size * 100 / item.totalSize) : 0;
        String text;
        if (item.state == 2) {
            text = context.getString(R.string.stop);
        } else if (item.totalSize > 0) {
            text = String.format(Locale.US, "%d%%  %s / %s", percent, MainUtil.formatSize(size),
                    MainUtil.formatSize(item.totalSize));
        } else {
            text = MainUtil.formatSize(size);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.outline_file_download_black_24)
                .setContentTitle(item.title)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(item.state != 2)
                .setContentIntent(getOpenIntent());
        if (item.state == 1) {
            builder.setProgress(100, percent, item.totalSize <= 0);
            builder.addAction(R.drawable.outline_pause_black_24, context.getString(R.string.stop),
                    getActionIntent(ACTION_DOWN_PAUSE, item.id));
        } else if (item.state == 2) {
            builder.addAction(R.drawable.outline_replay_black_24, context.getString(R.string.resume),
                    getActionIntent(MainApp.ACTION_DOWN_RESUME, item.id));
        }
        builder.addAction(R.drawable.outline_close_black_24, context.getString(R.string.cancel),
                getActionIntent(MainApp.ACTION_DOWN_CANCEL, item.id));
        notiManager.notify((int) item.id, builder.build());
    }

    public static void notiComplete(MainDownSvc svc, DownItem item) {
        if (svc == null || item == null || svc.notiManager == null) {
            return;
        }
        Notification noti = new NotificationCompat.Builder(svc, CHANNEL_ID)
                .setSmallIcon(R.drawable.outline_file_download_black_24)
                .setContentTitle(item.title)
                .setContentText(svc.getString(R.string.down_complete))
                .setAutoCancel(true)
                .setContentIntent(svc.getOpenIntent())
                .build();
        svc.notiManager.notify((int) item.id, noti);
    }

    public static void notiError(MainDownSvc svc, DownItem item, String message) {
        if (svc == null || item == null || svc.notiManager == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            // An empty message falls back to the item's error text, then to the general failure
            // text.
            message = !TextUtils.isEmpty(item.errorText) ? item.errorText : svc.getString(R.string.down_fail);
        }
        Notification noti = new NotificationCompat.Builder(svc, CHANNEL_ID)
                .setSmallIcon(R.drawable.outline_file_download_black_24)
                .setContentTitle(item.title)
                .setContentText(message)
                .setAutoCancel(true)
                .addAction(R.drawable.outline_replay_black_24, svc.getString(R.string.retry),
                        svc.getActionIntent(MainApp.ACTION_DOWN_RESUME, item.id))
                .setContentIntent(svc.getOpenIntent())
                .build();
        svc.notiManager.notify((int) item.id, noti);
    }

    /**
     * 0 plain file, 1 m3u8 playlist, 2 m3u8 stream of a list, 4 reddit, 6 kakao, 8 dzen,
     * 10 vimeo, 11 ts file, 12 torrent, 13 data url, 14 DASH video with audio.
     */
    public static int getDownType(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        // The prefixes are checked before the url path, so an encoded item is never taken for a
        // plain m3u8.
        if (url.startsWith("m3u8:")) {
            return 2;
        }
        if (url.startsWith("reddit:")) {
            return 4;
        }
        if (url.startsWith("kakao:")) {
            return 6;
        }
        if (url.startsWith("dzen:")) {
            return 8;
        }
        if (url.startsWith("vimeo:")) {
            return 10;
        }
        if (url.startsWith("tsfile:")) {
            return 11;
        }
        // magnet: is not in ITEM_PREFIX, so getItemText passes a magnet link on whole.
        if (url.startsWith("torrent:") || url.startsWith("magnet:")) {
            return 12;
        }
        if (url.startsWith("data:")) {
            return 13;
        }
        if (url.startsWith("dash:")) {
            return 14;
        }
        // The query is cut off first, so "a/b.m3u8?x=1" is still a playlist (type 1).
        String path = MainUtil.getSourcePath(url);
        int query = path.indexOf('?');
        if (query > 0) {
            path = path.substring(0, query);
        }
        if (path.toLowerCase(Locale.US).endsWith(".m3u8")) {
            return 1;
        }
        return 0;
    }

    /**
     * The text of a download url after its type prefix (see ITEM_PREFIX).
     */
    public static String getItemText(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        for (String prefix : ITEM_PREFIX) {
            if (url.startsWith(prefix)) {
                return url.substring(prefix.length());
            }
        }
        return url;
    }

    /**
     * True when the url is a live stream, which cannot be downloaded.
     */
    public static boolean isLivePath(String path) {
        return !TextUtils.isEmpty(path) && livePaths.contains(path);
    }

    public static String getSplitPath(int index, int digits, String base) {
        return base + String.format(Locale.US, MainUtil.getNumberFormat(digits), index);
    }

    public static String getEncPath(int index, int digits, String base) {
        // The "a" suffix marks a split of the sub stream.
        return getSplitPath(index, digits, base) + "a";
    }

    public static String getDonePath(String path) {
        // The "f" suffix marks a split as fully saved, and only such files are merged.
        return path + "f";
    }
}
