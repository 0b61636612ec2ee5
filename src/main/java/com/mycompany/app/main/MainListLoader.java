package com.mycompany.app.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.mycompany.app.view.GlideRequests;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads row icons off the UI thread: the site icon of a web item, or a thumbnail of a local file
 * (through Glide when glideRequests is set). Results come back on the UI thread; a view that was
 * given another item meanwhile is left alone by the listener, which checks the item.
 */
public class MainListLoader {
    /**
     * One pool shared by every loader, so at most two icons are decoded at a time across all
     * lists. Extra requests wait in the queue.
     */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public Context context;
    public boolean isThumb;
    public ListLoadListener listener;
    public GlideRequests glideRequests;
    /**
     * The last item handed to loadIcon; cleared when the list data is replaced.
     */
    public MainItem.ChildItem cacheItem;
    public Handler handler;
    public boolean released;

    /**
     * isThumb loads file thumbnails instead of site icons.
     */
    public MainListLoader(Context context, boolean isThumb, ListLoadListener listener) {
        this.context = context;
        this.isThumb = isThumb;
        this.listener = listener;
        // Results are posted to the main looper, so listeners run on the UI thread whichever
        // thread called loadIcon.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Site icon of url from the icon cache, or null.
     */
    public static Bitmap getCachedIcon(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        return MainUtil.getCachedIcon(context, url);
    }

    public final void loadIcon(final View view, final MainItem.ChildItem item) {
        // After release, or with no item, nothing is queued and onLoadStart is not called.
        if (released || item == null) {
            return;
        }
        // Set on the calling thread before the task is queued.
        cacheItem = item;
        if (listener != null) {
            listener.onLoadStart(view, item);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread and may block there (Glide's get() waits for the load), so
                // loadBitmap must not be called on the UI thread.
                final Bitmap bitmap = loadBitmap(item);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // release can run while a task is still decoding. Checking again here
                        // drops a result posted after removeCallbacksAndMessages.
                        if (!released && listener != null) {
                            listener.onLoadComplete(item, view, bitmap);
                        }
                    }
                });
            }
        });
    }

    public final Bitmap loadBitmap(MainItem.ChildItem item) {
        // A local path wins over the url; an item with neither gets null.
        String path = !TextUtils.isEmpty(item.path) ? item.path : item.url;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // A plain absolute path or a file/content URI counts as a local file; anything else is
        // treated as a web address.
        boolean isFile = path.startsWith("/") || path.startsWith("file://") || path.startsWith("content://");
        // Web items outside thumbnail mode only read the icon cache and never fetch.
        if (!isThumb && !isFile) {
            return getCachedIcon(context, path);
        }
        try {
            if (glideRequests != null) {
                // Blocks this worker until Glide delivers a bitmap bounded by iconSize on both
                // sides. A failed load throws and falls through to null.
                return glideRequests.asBitmap().load(path).submit(MainApp.iconSize, MainApp.iconSize).get();
            }
            if (path.startsWith("/")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int size = Math.max(options.outWidth, options.outHeight);
                // At least 1, so the division below cannot be by zero.
                int target = Math.max(MainApp.iconSize, 1);
                options.inJustDecodeBounds = false;
                // A 4000x3000 image with iconSize 120 gives 4000 / 120 = 33, which the decoder
                // rounds down to a power of two, 32. An image smaller than the target gives 0,
                // raised to 1. A file that cannot be read has outWidth -1, which also ends at 1.
                options.inSampleSize = Math.max(1, size / target);
                return BitmapFactory.decodeFile(path, options);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void release() {
        // Set first: tasks already decoding still finish, but their results are then ignored.
        released = true;
        listener = null;
        glideRequests = null;
        cacheItem = null;
        // Drops results that were posted but have not run yet.
        handler.removeCallbacksAndMessages(null);
    }

    public interface ListLoadListener {
        void onLoadStart(View view, MainItem.ChildItem item);

        /**
         * bitmap is null when nothing was found.
         */
        void onLoadComplete(MainItem.ChildItem item, View view, Bitmap bitmap);
    }
}
