/*
 * Feeds the pages of a Compress source into a RecyclerView, one MyImageView per holder, through
 * the Universal Image Loader. Binding maps a huge virtual position onto a real page index,
 * optionally mirrored for reverse reading, and starts loadItem; when isLoop is set, positions
 * outside startIndex..endIndex become placeholders naming the next or previous entry of the album,
 * PDF or archive list. Each finished load triggers off-screen preloads of the neighbouring pages
 * into throwaway ImageViews kept in loadingViews, and cancelOutOfRange trims those that drift away
 * from the visible range. With isTrackingPaths on, every loaded path is recorded and preloads
 * chain forward until each page has been fetched once.
 */
package com.mycompany.app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.compress.CompressUtilPdf;
import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.data.DataCmp;
import com.mycompany.app.data.DataPdf;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.view.MyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose state is set partly in the constructor and partly through its public
 * fields, which callers assign after construction.
 */
public class ImageListAdapter extends RecyclerView.Adapter {


    public Activity activity;
    public Context context;
    public ViewGroup parentView;
    public boolean isFitWidth;
    public boolean isFitHeight;
    public int zoomMode;
    public  boolean isDouble;
    public Compress        compress;
    /**
     * Besides the three values listed, the code also tests type 12, which marks the item as web
     * content and enables path conversion on failure.
     */
    public int             type;            // 1: 앨범, 2: PDF, 3: 압축 파일
    public DisplayImageOptions displayOptions;
    /**
     * Set by callers; addLoadedPath and trackAndPreload do nothing while it is false.
     */
    public  boolean         isTrackingPaths; // 현재 경로 추적 활성화를 허용하는 플래그
    public  List<String>    loadedPaths;     // 로딩된 경로들
    /**
     * Off-screen views for running preloads; each is tagged with its page index as an Integer,
     * which preloadPage and cancelOutOfRange read back by casting to int.
     */
    public ArrayList<ImageView>  loadingViews;    // 미리 로딩 중인 뷰
    /**
     * Guards copying and scanning of loadingViews and every change to loadedPaths.
     */
    public final Object          lock             = new Object();
    public ImageListListener     listener;
    public  boolean         isLoop;          // true=구간 밖의 위치에 이전/다음 목록 표시
    public  int             startIndex;      // startIndex ~ endIndex: 실제 리스트 구간
    public  int             endIndex;
    /**
     * When non-zero, only network URLs are loaded and load failures are reported through
     * listener.onPageError instead of being repaired.
     */
    public int loadMode;

    /**
     * Host callbacks: the parent view is scanned for visible children, and the current path and
     * index locate the list entry shown in loop placeholders.
     */
    public interface ImageListListener {
        RecyclerView getParentView();
        void onPageError(int position);
        String getCurrentPath();
        int getCurrentIndex();
    }
    /**
     * Holder that keeps the bound MyImageView; the view's tag later carries the ViewItem bound to
     * it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public MyImageView imageView;
        public ViewHolder(MyImageView v) {
            super(v);
            imageView = v;
        }
    }

    /**
     * Stores the display settings only; listener, isLoop, startIndex, endIndex, loadMode and
     * isTrackingPaths keep their defaults until callers assign the public fields.
     */
    public ImageListAdapter(MainActivity activity, Context context, FrameLayout parentView, Compress compress,
            int type, DisplayImageOptions displayOptions, boolean isFitWidth, boolean isFitHeight,
            int zoomMode, boolean isDouble) {
        this.activity = activity;
        this.context = context;
        this.parentView = parentView;
        this.compress = compress;
        this.type = type;
        this.displayOptions = displayOptions;
        this.isFitWidth = isFitWidth;
        this.isFitHeight = isFitHeight;
        this.zoomMode = zoomMode;
        this.isDouble = isDouble;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The second argument is 2 when isDouble is set and 1 otherwise; each view fills the whole
        // RecyclerView.
        MyImageView imageView = new MyImageView(parent.getContext(),
                (isDouble ? 2 : 1));
        RecyclerView.LayoutParams params =
                new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        return new ViewHolder(imageView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        // Without a source there is no page to map, so the recycled view is left untouched.
        if (viewHolder.imageView == null || compress == null) {
            return;
        }
        int realPos = 0;
        int realCount = getRealCount();
        if (realCount > 0) {
            // A negative position maps to the last page, others wrap by modulo; with 10 pages,
            // position 23 gives index 3, and reverse mode without double view turns it into 10 - 3
            // - 1 = 6.
            realPos = position < 0 ? realCount - 1 : position % realCount;
            if (PrefImage.reverseMode && !isDouble) {
                realPos = realCount - realPos - 1;
            }
        }

        boolean loadCancel = false;
        // In loop mode positions outside startIndex..endIndex belong to no real page and are bound
        // as placeholders instead.
        if (isLoop && (position < startIndex || position > endIndex)) {
            loadCancel = true;
        }
        MainItem.ViewItem viewItem = new MainItem.ViewItem();
        viewItem.itemType = 8;
        viewItem.compress = compress;
        viewItem.compressKey = compress.getFilePath();
        viewItem.index = realPos;
        viewItem.path = compress.pathOf(realPos);
        // Cached image dimensions, if any, let the view reserve its size before the bitmap
        // arrives.
        viewItem.bitmapInfo = ImageDownloader.getBitmapInfo(compress, realPos);
        viewItem.isCancel = loadCancel;
        viewItem.isDone = loadCancel;
        // Placeholders start as done so applyBitmap ignores them; real pages start in the
        // pre-process pass, which allows one retry in applyBitmap.
        viewItem.isPreProcess = !loadCancel;
        viewItem.loadOption = MainUtil.getLoadOption(context, type
                == 2);
        viewItem.isWeb = type == 12;

        viewItem.imageView = viewHolder.imageView;
        viewItem.imageView.setParentView(parentView);
        viewItem.imageView.setPreProcess(!loadCancel);
        viewItem.imageView.isFitWidth = isFitWidth;
        viewItem.imageView.isFitHeight = isFitHeight;
        viewItem.imageView.zoomMode = zoomMode;
        viewItem.imageView.isReverse = PrefImage.reverseMode;
        // Clears whatever bitmap the recycled view showed for its previous position.
        viewItem.imageView.setImageDrawable(null);

        if (loadCancel) {
            viewItem.imageView.isSizeSet = true;
            viewItem.imageView.setImageSize(0, 0);
            String path;
            if (listener != null) {
                path = listener.getCurrentPath();
            } else {
                path = null;
            }

            String nextPath = null;
            // Past endIndex the placeholder points to the following list entry; before startIndex,
            // to the preceding one.
            boolean isEnd = position > endIndex;
            if (listener != null && !TextUtils.isEmpty(path)) {
                List<String> pathList = null;
                if (type == 1) {
                    pathList = DataAlbum.getInstance().pathList;
                } else if (type == 2) {
                    pathList = DataPdf.getInstance().pathList;
                } else if (type == 3) {
                    pathList = DataCmp.getInstance().pathList;
                }

                // A single-entry list has no other entry to point at, so nextPath stays null.
                if (pathList != null && pathList.size() >= 2) {
                    int pathPos = listener.getCurrentIndex();
                    // The listener's index is trusted only if it still points at the current path;
                    // otherwise the path is searched for with indexOf, which also updates pathPos.
                    if ((pathPos != -1 && pathPos < pathList.size() && path.equals(pathList.get(pathPos)))
                            || (pathPos = pathList.indexOf(path)) != -1) {
                        int nextPos;
                        // Steps wrap around the list; with 5 entries and pathPos 0, the previous
                        // entry is (0 + 5 - 1) % 5 = 4. Reverse mode without double view swaps the
                        // directions.
                        if (isEnd) {
                            if (PrefImage.reverseMode && !isDouble) {
                                nextPos = (pathPos + pathList.size() - 1)
                                        % pathList.size();
                            } else {
                                nextPos = (pathPos + 1)
                                        % pathList.size();
                            }
                        } else if (PrefImage.reverseMode && !isDouble) {
                            nextPos = (pathPos + 1)
                                    % pathList.size();
                        } else {
                            nextPos = (pathPos + pathList.size() - 1)
                                    % pathList.size();
                        }

                        MainItem.ChildItem nextItem = null;
                        if (type == 1) {
                            nextItem = DataAlbum.getInstance().getItem(nextPos);
                        } else if (type == 2) {
                            nextItem = DataPdf.getInstance().getItem(nextPos);
                        } else if (type == 3) {
                            nextItem = DataCmp.getInstance().getItem(nextPos);
                        }
                        // A loaded list item supplies its own path; otherwise the path is derived
                        // from the raw list entry.
                        if (nextItem != null) {
                            nextPath = nextItem.path;
                        } else if (type == 1) {
                            nextPath = MainUtil.getAlbumPath(context, pathList.get(nextPos));
                        } else {
                            nextPath = MainUtil.getImagePath(context, pathList.get(nextPos));
                        }
                    }
                }
            }
            // Load state 2 marks the placeholder and hands it the neighbouring entry's path, or
            // null when none was found.
            viewItem.imageView.setLoadState(2, nextPath);
        } else {
            // Normal pages get the cached size when known, else 0 by 0, and enter load state 0.
            if (viewItem.bitmapInfo != null) {
                viewItem.imageView.isSizeSet = true;
                viewItem.imageView.setImageSize(viewItem.bitmapInfo.width, viewItem.bitmapInfo.height);
            } else {
                viewItem.imageView.isSizeSet = true;
                viewItem.imageView.setImageSize(0, 0);
            }
            viewItem.imageView.setLoadState(0, null);
        }

        // The tag must be set before loading, since preloadPage and cancelOutOfRange identify
        // visible pages by the ViewItem in each child's tag.
        viewItem.imageView.setTag(viewItem);
        loadItem(viewItem);
    }

    @Override
    public final int getItemCount() {
        // A fixed large count lets the pager scroll far in both directions; positions are folded
        // onto real pages by modulo in onBindViewHolder.
        return 100000;
    }

    /** Loads the page of a shown item again (its address changed). */
    public final void reloadView(MainItem.ViewItem item) {
        // Placeholders are never reloaded; other items are reset to the first pass and their path
        // is re-read from the source before loading.
        if (item == null || item.isCancel) {
            return;
        }
        item.isDone = false;
        item.isPreProcess = true;
        item.path = compress == null ? null : compress.pathOf(item.index);
        loadItem(item);
    }

    /** A page off screen changed: it loads anew when it is bound again. */
    public final void reloadItem(int index) {
        // The index is not used: every bound view is rebound, which rebuilds its ViewItem and
        // loads its page again.
        notifyDataSetChanged();
    }

    /**
     * Falls back to 1 when there is no source or it is empty, so callers can divide and wrap by it
     * without a zero check.
     */
    public final int getRealCount() {
        if (compress != null && compress.getCount() != 0) {
            return compress.getCount();
        }
        return 1;
    }

    /**
     * Loads one bound item into its own view, reporting failures back through applyBitmap and
     * starting neighbour preloads on either outcome.
     */
    public final void loadItem(final MainItem.ViewItem viewItem) {
        if (compress == null || viewItem == null) {
            return;
        }
        // In non-zero load modes, a page whose path is not a network URL is skipped entirely,
        // leaving the view in its bound state.
        if (loadMode != 0) {
            String uriPath = compress.pathOf(viewItem.index);
            if(!URLUtil.isNetworkUrl(uriPath)) {
                return;
            }
        }

        // Trims stale preloads first so that a preload of this same visible page is cancelled
        // before the view loads it itself.
        cancelOutOfRange(false);
        ImageLoader.getInstance().displayImage(ImageDownloader.getUri(compress, viewItem.index), viewItem.imageView, displayOptions,
                new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason r) {
                MainItem.ViewItem item = viewItem;
                // On Android 5.1 and older, a PDF page that failed while the renderer was busy or
                // had a render pending is retried at once, after clearing the pending flag.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 &&
                        type == 2 && (CompressUtilPdf.pdfBusy || CompressUtilPdf.renderPending)) {
                    CompressUtilPdf.renderPending = false;
                    loadItem(item);
                    return;
                }

                // For web items, a failed path that converts to a different form is replaced in
                // the source and retried; a decode or IO failure on a path that is not an image
                // file blanks that path.
                if (loadMode == 0) {
                    if (type == 12 && compress != null &&
                            item != null && r != null) {
                        String newPath = MainUtil.convertPath(item.path);
                        if (!TextUtils.isEmpty(newPath) && !newPath.equals(item.path)) {
                            compress.replacePath(item.index, item.path, newPath);
                            item.path = newPath;
                            loadItem(item);
                            return;
                        }
                        if (r.getType().equals(FailReason.FailType.DECODING_ERROR)
                                || r.getType().equals(FailReason.FailType.IO_ERROR)) {
                            if (!TextUtils.isEmpty(item.path)
                                    && !Compress.isImageFile(item.path, true, true)) {
                                compress.replacePath(item.index, item.path, "");
                            }
                        }
                    }
                } else {
                    // In non-zero load modes the host is told which page failed instead.
                    if(item != null && listener != null) {
                        listener.onPageError(item.index);
                    }
                }
                // A null bitmap makes applyBitmap either retry once or mark the page as failed.
                applyBitmap(ImageListAdapter.this, item, null);
                preloadNeighbors(ImageListAdapter.this, item);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                MainItem.ViewItem item = viewItem;
                applyBitmap(ImageListAdapter.this, item, bitmap);
                preloadNeighbors(ImageListAdapter.this, item);
                addLoadedPath(item);
            }
        });
    }

    /**
     * Settles one bound item: a usable bitmap marks it done and shows it; a failure in the
     * pre-process pass clears that pass and loads again; a failure after that marks it done with
     * load state 1. Items already done are ignored, so late callbacks for placeholders or finished
     * pages change nothing.
     */
    public static void applyBitmap(ImageListAdapter adapter, MainItem.ViewItem item, Bitmap bitmap) {
        if(adapter.compress == null || item == null || item.isDone || item.imageView == null) {
            return;
        }
        if(bitmap != null && !bitmap.isRecycled()) {
            item.isDone = true;
            item.imageView.setImageBitmap(bitmap);
            return;
        }

        if(!item.isDone && item.imageView != null) {
            if(item.isPreProcess) {
                item.isPreProcess = false;
                adapter.loadItem(item);
            } else {
                item.isDone = true;
                item.imageView.setLoadState(1, null);
            }
        }
    }

    /**
     * Cancels preloads that left the visible range, then preloads index + 1 and index - 1;
     * preloadPage wraps or drops indexes outside the page range.
     */
    public static void preloadNeighbors(ImageListAdapter adapter, MainItem.ViewItem item) {
        if(item == null) {
            return;
        }
        if(adapter.compress != null) {
            adapter.cancelOutOfRange(false);
            adapter.preloadPage(item.index + 1);
            adapter.preloadPage(item.index - 1);
        }
    }

    /**
     * Loads one page into a hidden ImageView so the image loader has it ready before the page is
     * shown.
     */
    public final void preloadPage(int position) {
        if(compress == null || listener == null) {
            return;
        }
        // Non-zero load modes only preload network URLs, matching loadItem.
        if(loadMode !=0) {
            String uriPath = compress.pathOf(position);
            if(!URLUtil.isNetworkUrl(uriPath)) {
                return;
            }
        }
        final ViewGroup viewGroup = listener.getParentView();
        if(viewGroup == null) {
            return;
        }

        // In loop mode indexes outside 0..count-1 are dropped; otherwise they wrap, so with 10
        // pages -1 becomes 9 and 10 becomes 0.
        if (isLoop) {
            if (position < 0 || position >= getRealCount()) {
                return;
            }
        } else {
            if (position < 0) {
                position = getRealCount() - 1;
            } else if (position >= getRealCount()) {
                position = 0;
            }
        }

        // A page that is already visible, or already being preloaded, is not started twice; any
        // error during the scan abandons the preload.
        try {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView == null) {
                    continue;
                }
                MainItem.ViewItem vItem = (MainItem.ViewItem) childView.getTag();
                if (vItem == null) {
                    continue;
                }
                if (position == vItem.index) {
                    return;
                }
            }
            if (loadingViews != null && !loadingViews.isEmpty()) {
                synchronized(lock) {
                    ArrayList<ImageView> targetList = new ArrayList<>(loadingViews);
                    for (ImageView item : targetList) {
                        if (item == null) {
                            continue;
                        }
                        if(position == (int)item.getTag()) {
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); return; }

        // Describes the page for the callbacks; it is never attached to a visible view.
        MainItem.ViewItem viewItem = new MainItem.ViewItem();
        viewItem.itemType = 8;
        viewItem.compress = compress;
        viewItem.compressKey = compress.getFilePath();
        viewItem.index = position;
        viewItem.path = compress.pathOf(position);
        viewItem.loadOption = MainUtil.getLoadOption(context, type
                == 2);
        viewItem.isWeb = type == 12;

        // A hidden ImageView needs an Activity context, so without one nothing is preloaded.
        if (activity == null) {
            return;
        }
        // The Integer tag is the page index that dedupe checks and cancelOutOfRange compare
        // against.
        final ImageView loadView = new ImageView(activity);
        loadView.setTag(position);
        if (loadingViews == null) {
            loadingViews = new ArrayList<>();
        }
        loadingViews.add(loadView);

        // Each callback removes the hidden view from loadingViews so the list holds only running
        // preloads.
        ImageLoader.getInstance().displayImage(ImageDownloader.getUri(compress, position), loadView, displayOptions,
                new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason r) {
                MainItem.ViewItem item = viewItem;
                if (view != null && loadingViews != null) {
                    try { loadingViews.remove(view); }
                    catch (Exception e) { e.printStackTrace(); }
                }
                // Records the path and may chain the next preload, even though the load failed.
                trackAndPreload(ImageListAdapter.this, item);
                if (loadMode == 0) {
                    // Mirrors loadItem's repair: a converted path replaces the old one in the
                    // source but is not retried here, and a non-image path that fails to decode or
                    // read is blanked.
                    if (type == 12 && compress != null &&
                            item != null && r != null) {
                        String newPath = MainUtil.convertPath(item.path);
                        if (!TextUtils.isEmpty(newPath) && !newPath.equals(item.path)) {
                            compress.replacePath(item.index, item.path, newPath);
                            return;
                        }
                        if (r.getType().equals(FailReason.FailType.DECODING_ERROR)
                                || r.getType().equals(FailReason.FailType.IO_ERROR)) {
                            if (!TextUtils.isEmpty(item.path)
                                    && !Compress.isImageFile(item.path, true, true)) {
                                compress.replacePath(item.index, item.path, "");
                            }
                        }
                    }
                } else {
                    if(item != null && listener != null) {
                        listener.onPageError(item.index);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // Cancelled preloads are only removed; they neither record a path nor chain
                // another preload.
                if (view != null && loadingViews != null) {
                    try { loadingViews.remove(view); }
                    catch (Exception e) { e.printStackTrace(); }
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                MainItem.ViewItem item = viewItem;
                if (view != null && loadingViews != null) {
                    try { loadingViews.remove(view); }
                    catch (Exception e) { e.printStackTrace(); }
                }
                // A successful preload records its path and may start the next one.
                trackAndPreload(ImageListAdapter.this, item);
            }
        });
    }

    /**
     * Records the source path of a loaded page once, for trackAndPreload to know which pages are
     * done.
     */
    public final void addLoadedPath(MainItem.ViewItem item) {
        if(!isTrackingPaths || item == null || compress == null) {
            return;
        }
        synchronized (lock) {
            try {
                // The list is created on first use; once it holds as many paths as there are
                // pages, nothing more is added.
                if(loadedPaths == null) {
                    loadedPaths = new ArrayList<>();
                } else if(loadedPaths.size() == getRealCount()) {
                    return;
                }
                String path = compress.pathOf(item.index);
                // Empty paths and duplicates are skipped, so the size only ever counts distinct
                // paths.
                if(TextUtils.isEmpty(path) || loadedPaths.contains(path)) {
                    return;
                }
                loadedPaths.add(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the item's path and, while pages remain and no preload is running, schedules the
     * next unloaded page after 200 ms, so pages are fetched one at a time in a chain.
     */
    public static void trackAndPreload(final ImageListAdapter adapter, final MainItem.ViewItem item) {
        if(!adapter.isTrackingPaths || item == null || adapter.compress == null) {
            return;
        }
        adapter.addLoadedPath(item);

        // The chain stops once every page is recorded, and waits while another preload is running,
        // since that preload's callback calls this again.
        if(adapter.loadedPaths.size() == adapter.getRealCount()
                || adapter.loadingViews != null && !adapter.loadingViews.isEmpty()) {
            return;
        }
        if(adapter.parentView != null) {
            // The delayed task re-checks tracking and the source, which may have changed during
            // the delay.
            adapter.parentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!adapter.isTrackingPaths || item == null || adapter.compress == null) {
                        return;
                    }
                    int nPos = item.index + 1;
                    // 로딩된 경로가 있으면 아직 로딩되지 않은 다음 위치를 찾음
                    int nextIndex = nPos;
                    // With recorded paths, the scan starts after the item and wraps; with 5 pages,
                    // index 3 and pages 3 and 4 recorded, it tests 4 then 0 and picks 0. With none
                    // recorded, index + 1 is used as is.
                    if(adapter.loadedPaths != null && !adapter.loadedPaths.isEmpty()) {
                        nextIndex = -1;
                        int realCount;
                        if(adapter.compress != null && (realCount = adapter.compress.getCount()) != 0) {
                            synchronized (adapter.lock) {
                                for (int i = 0; i < realCount; i++) {
                                    int nextPos = (nPos + i) % realCount;
                                    try {
                                        String path = adapter.compress.pathOf(nextPos);
                                        if (!TextUtils.isEmpty(path) && !adapter.loadedPaths.contains(path)) {
                                            nextIndex = nextPos;
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // -1 means every path is already recorded or the scan hit an error.
                    if(nextIndex != -1) {
                        adapter.preloadPage(nextIndex);
                    }
                }
            }, 200);
        }
    }

    /**
     * Cancels preloads that are no longer useful: all of them when isAll is set or there is no
     * parent view, otherwise those duplicating a visible page or lying outside the visible range
     * widened by one.
     */
    public final void cancelOutOfRange(boolean isAll) {
        if(listener == null || loadingViews == null || loadingViews.isEmpty()) {
            return;
        }
        synchronized(lock) {
            try {
                ViewGroup viewGroup = listener.getParentView();
                // Setting the list to null drops every entry at once; preloadPage creates a new
                // list when needed.
                if(isAll || viewGroup == null) {
                    ArrayList<ImageView> targetList = new ArrayList<>(loadingViews);
                    for (ImageView item : targetList) {
                        if (item == null) {
                            continue;
                        }
                        ImageLoader.getInstance().cancelDisplayTask(item);
                    }
                    loadingViews = null;
                    return;
                }

                // Both bounds start at 0, so the kept range always includes page 0; visible pages
                // 4 and 5 give a kept range of -1 to 6.
                int pageMin = 0;
                int pageMax = 0;
                int childCount = viewGroup.getChildCount();

                for(int i = 0; i < childCount; i++) {
                    View childView = viewGroup.getChildAt(i);
                    if (childView == null) {
                        continue;
                    }
                    MainItem.ViewItem vItem = (MainItem.ViewItem) childView.getTag();
                    if (vItem == null) {
                        continue;
                    }

                    // A preload for a page that is now visible is cancelled, because the visible
                    // view loads that page itself.
                    ArrayList<ImageView> targetList = new ArrayList<>(loadingViews);
                    ImageView removeItem = null;
                    for (ImageView item : targetList) {
                        if(item == null) {
                            continue;
                        }
                        if(vItem.index == (int)item.getTag()) {
                            removeItem = item;
                            break;
                        }
                    }
                    // If that removal empties the list there is nothing left to trim.
                    if(removeItem != null) {
                        loadingViews.remove(removeItem);
                        ImageLoader.getInstance().cancelDisplayTask(removeItem);
                        if(loadingViews.isEmpty()) {
                            return;
                        }
                    }
                    // Tracks the smallest and largest visible index for the range test below.
                    pageMin = Math.min(pageMin, vItem.index);
                    pageMax = Math.max(pageMax, vItem.index);
                }

                // Keeps one page on either side of the visible range so neighbour preloads
                // survive.
                pageMin = pageMin - 1;
                pageMax = pageMax + 1;

                // Iterates over a copy, since entries are removed from loadingViews inside the
                // loop.
                ArrayList<ImageView> targetList = new ArrayList<>(loadingViews);
                for (ImageView item : targetList) {
                    if (item == null) {
                        continue;
                    }
                    int page = (int) item.getTag();
                    if (page >= pageMin && page <= pageMax) {
                        continue;
                    }
                    loadingViews.remove(item);
                    ImageLoader.getInstance().cancelDisplayTask(item);
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    }
}
