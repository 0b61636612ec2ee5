/*
 * Keeps one process-wide LRU cache that maps string keys to a bitmap's width, height and sample
 * size; getInstance creates it on first call and put fills it.
 */
package com.mycompany.app.compress;

import android.text.TextUtils;

import androidx.collection.LruCache;

public class CompressCache
{
    public static CompressCache mInstance;
    public LruCache<String, BitmapInfo> bitmapCache;

    public static class BitmapInfo {
        public int width, height, sampleSize;

        public BitmapInfo(int width, int height, int sampleSize) {
            this.width = width;
            this.height = height;
            this.sampleSize = sampleSize;
        }
    }

    public static CompressCache getInstance() {
        if (mInstance == null) {
            synchronized (CompressCache.class) {
                if (mInstance == null) {
                    mInstance = new CompressCache();
                }
            }
        }
        return mInstance;
    }

    public CompressCache() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Capacity is 1% of the maximum heap in KiB; for a 256 MiB heap, 268435456 / 100 / 1024
        // rounds to 2621.
        int cacheSize = Math.round(1F / 100F * maxMemory / 1024F);
        bitmapCache = new LruCache<String, BitmapInfo>(cacheSize) {
            // every entry is counted with a fixed size
            @Override
            public final int sizeOf(String key, BitmapInfo info) {
                // Each entry weighs 4 against that capacity, so 2621 holds 655 entries before the
                // least recently used one is evicted.
                return 4;
            }
        };
    }

    public final void put(String key, BitmapInfo bitmap) {
        if (!TextUtils.isEmpty(key) && bitmapCache != null) {
            bitmapCache.put(key, bitmap);
        }
    }
}
