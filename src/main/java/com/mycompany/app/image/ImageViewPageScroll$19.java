/*
 * Picks the next page to preload after the given item and passes it to preloadPage. It runs only
 * when autoLoad is set and both the item and compress exist. The shared loadedPaths list decides
 * which pages count as already loaded.
 */
package com.mycompany.app.image;

import android.text.TextUtils;

import com.mycompany.app.main.MainItem;

import java.util.List;

class ImageViewPageScroll$19 implements Runnable {
    public final MainItem.ViewItem item;
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$19(ImageViewPageScroll mInstance, MainItem.ViewItem viewItem2) {
        this.scroll = mInstance;
        this.item = viewItem2;
    }

    @Override
    public final void run() {
        if (this.scroll.autoLoad && this.item != null && this.scroll.compress != null) {
            int index = this.item.index + 1;
            List<String> loadedPaths = this.scroll.loadedPaths;
            search: {
                // With loadedPaths null or empty there is no search, and the page right after the
                // item is used as it is, without wrapping.
                if (loadedPaths != null && !loadedPaths.isEmpty()) {
                    if (this.scroll.count != 0 && this.scroll.compress != null) {
                        // The scan holds the viewer's lock and reads count again on each step. An
                        // exception ends the scan with no page chosen.
                        synchronized (this.scroll.lock) {
                            for (int offset = 0; ; offset++) {
                                try {
                                    int count = this.scroll.count;
                                    if (offset >= count) {
                                        break;
                                    }
                                    // Wraps around starting from the page after the item. With
                                    // count 5 and item index 3 it tries 4, 0, 1, 2, 3 and takes
                                    // the first page whose path is non-empty and not yet loaded.
                                    int next = (index + offset) % count;
                                    String path = this.scroll.compress.pathOf(next);
                                    if (!TextUtils.isEmpty(path) && !this.scroll.loadedPaths.contains(path)) {
                                        index = next;
                                        break search;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                    }
                    // no page left that is not loaded yet
                    index = -1;
                }
            }
            if (index != -1) {
                this.scroll.preloadPage(index);
            }
        }
    }
}
