package com.mycompany.app.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.view.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

// 이미지 뷰어 (페이지 넘김): one page at a time; a swipe or tap at the edge slides to the next one
public class ImageViewPageScroll extends ImageViewBase {
    public MyImageView pageImage;
    public MainItem.ViewItem currentItem;
    // request number of the page shown; a load for an older request is not shown
    public int currentPosition;
    public boolean autoLoad;
    public List<String> loadedPaths;
    public Object lock;
    public int viewWidth;
    public int viewHeight;
    public float downX;
    public float downY;

    public ImageViewPageScroll(Context context, MainActivity activity, Window window, Intent intent
            , ImageViewActivity.SavedItem savedItem, boolean isSaved, ImageViewWrapper.ImageViewListener listener) {
        super(context, activity, window, intent, savedItem, isSaved, listener);
        // lock and autoLoad are set before startViewer, so anything it runs finds them.
        lock = new Object();
        autoLoad = preload;
        if (savedItem != null && savedItem.loadedPaths != null) {
            // The restored list is kept only when the viewer is standalone (see setupPages).
            loadedPaths = savedItem.loadedPaths;
        }
        startViewer();
    }

    @Override
    public final int getLayoutMode() {
        return 1;
    }

    @Override
    public final void initLayout() {
        super.initLayout();
        // The page list of the layout is not used: one page view takes its place.
        if (listView != null) {
            listView.setVisibility(View.GONE);
            listView = null;
        }
        pageImage = new MyImageView(mContext);
        pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Index 0 puts the page under the other children of mainLayout.
        mainLayout.addView(pageImage, 0, new ViewGroup.LayoutParams(-1, -1));
        pageView = pageImage;
    }

    @Override
    public final void initView() {
        zoomAttacher.updateView(pageImage);
    }

    @Override
    public final void setupPages() {
        // Without standalone, the list always starts empty, even when one was restored.
        if (loadedPaths == null || !standalone) {
            loadedPaths = new ArrayList<>();
        }
    }

    /** Shows page index (loads it when it is not in memory). */
    @Override
    public final void updatePager(boolean isChanged) {
        if (pageImage == null || control == null) {
            return;
        }
        control.setPageChanged(true);
        // With no pages the view is cleared rather than left on an old image.
        if (compress == null || count == 0) {
            pageImage.setImageDrawable(null);
            return;
        }
        loadPage(index);
    }

    public final void loadPage(int pageIndex) {
        final MainItem.ViewItem item = new MainItem.ViewItem();
        item.compress = compress;
        item.index = pageIndex;
        // Pre-increment: each request takes a new number, and the first is 1.
        item.position = ++currentPosition;
        item.mode = subIndex;
        item.imageView = pageImage;
        item.referer = referer;
        String uri = ImageDownloader.getUri(compress, pageIndex);
        if (TextUtils.isEmpty(uri)) {
            // An empty uri takes the same path as a failed load.
            new ImageViewPageScroll$17(this, item, null).run();
            return;
        }
        ImageLoader.getInstance().loadImage(uri, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                new ImageViewPageScroll$17(ImageViewPageScroll.this, item, bitmap).run();
                // Only a page that loaded counts as loaded.
                addLoaded(item);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                new ImageViewPageScroll$17(ImageViewPageScroll.this, item, null).run();
            }
        });
    }

    /** Reads page index into memory ahead of time, then goes on with the next unread one. */
    public final void preloadPage(int pageIndex) {
        // Out-of-range indexes end the read-ahead.
        if (compress == null || pageIndex < 0 || pageIndex >= count) {
            return;
        }
        final MainItem.ViewItem item = new MainItem.ViewItem();
        item.compress = compress;
        item.index = pageIndex;
        String uri = ImageDownloader.getUri(compress, pageIndex);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // A failed load calls nothing more, so the read-ahead chain stops at that page.
        ImageLoader.getInstance().loadImage(uri, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                addLoaded(item);
            }
        });
    }

    public final void addLoaded(MainItem.ViewItem item) {
        if (compress == null || item == null) {
            return;
        }
        String path = compress.pathOf(item.index);
        if (!TextUtils.isEmpty(path)) {
            // Duplicates are skipped under lock, so the size counts distinct paths: 20 of 20 stops
            // the chain.
            synchronized (lock) {
                if (loadedPaths == null) {
                    loadedPaths = new ArrayList<>();
                }
                if (!loadedPaths.contains(path)) {
                    loadedPaths.add(path);
                }
            }
        }
        // The whole set is read ahead only for web images kept for the next viewer.
        if (autoLoad && mainLayout != null && loadedPaths.size() < count) {
            // The next read-ahead starts 200 ms later.
            mainLayout.postDelayed(new ImageViewPageScroll$19(this, item), 200L);
        }
    }

    public final void setCurrentItem(MainItem.ViewItem item) {
        currentItem = item;
    }

    /** The page view took a new image: the zoom starts over for it. */
    public final void setCurrentView(View view, boolean isNew) {
        if (zoomAttacher == null || !(view instanceof ImageView)) {
            return;
        }
        // A new view resets the zoom for it; otherwise the zoom only recomputes.
        if (isNew) {
            zoomAttacher.updateView((ImageView) view);
        } else {
            zoomAttacher.update();
        }
    }

    public final void setImageSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (control != null) {
            control.setPageInfo(count, index, subIndex);
        }
        // A new image size resets the scroll to the top left.
        updateScrollPosition(0, 0, true);
    }

    /** A page fades in once the viewer has shown its first one. */
    public final boolean isFadeIn() {
        return loaded && currentItem != null;
    }

    @Override
    public final void refreshIndex(int pageIndex) {
        if (pageIndex == index) {
            updatePager(true);
        }
    }

    @Override
    public final void cancelImageLoads() {
        // Loads still running are dropped when they end (currentPosition moved on).
        currentPosition++;
    }

    @Override
    public final boolean isScrolling() {
        return imageCover != null && imageCover.isAnimating();
    }

    @Override
    public final void scrollLeft() {
        onPrev();
    }

    @Override
    public final void scrollRight() {
        onNext();
    }

    @Override
    public final void setCoverMode(boolean isShow) {
        // The page view itself zooms; no snapshot is needed.
    }

    /** The zoom handler already has the touch; a sideways swipe on an unzoomed page turns it. */
    @Override
    public final void dispatchToPage(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (zoomAttacher != null && zoomAttacher.isZoomed) {
                return;
            }
            // The swipe must go more than 4 × touchSlop sideways and further sideways than up or
            // down. With a touchSlop of 8 px that is over 32 px. A finger moving left (dx < 0)
            // goes to the next page.
            if (Math.abs(dx) > MainApp.touchSlop * 4 && Math.abs(dx) > Math.abs(dy)) {
                swipeCancelled = true;
                if (dx < 0) {
                    scrollRight();
                } else {
                    scrollLeft();
                }
            }
        }
    }

    public static String arg(String[] args, int index) {
        // Returns null when args is null or has no entry at index. The index must not be negative.
        return args != null && index < args.length ? args[index] : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T helper(int type, String... args) {
        Object helper;
        switch (type) {
            case H_GL:
                helper = new ImageViewPageScroll$5(this);
                break;
            case H_LIST_ALBUM:
                helper = new ImageViewPageScroll$7(this);
                break;
            case H_LIST_PDF:
                helper = new ImageViewPageScroll$8(this);
                break;
            case H_LIST_CMP:
                helper = new ImageViewPageScroll$9(this);
                break;
            case H_PASSWORD:
                helper = new ImageViewPageScroll$10(this);
                break;
            case H_PASSWORD_DISMISS:
                helper = new ImageViewPageScroll$11(this);
                break;
            case H_SERVER_DELAY:
                helper = new ImageViewPageScroll$12(this);
                break;
            case H_WEB_PAGE:
                helper = new ImageViewPageScroll$20(this);
                break;
            case H_WEB_PREV:
                helper = new ImageViewPageScroll$21(this);
                break;
            case H_WEB_NEXT:
                helper = new ImageViewPageScroll$22(this);
                break;
            case H_ROTATE:
                helper = new ImageViewPageScroll$24(this);
                break;
            case H_ROTATE_DISMISS:
                helper = new ImageViewPageScroll$25(this);
                break;
            case H_VIEW:
                helper = new ImageViewPageScroll$26(this);
                break;
            case H_VIEW_DISMISS:
                helper = new ImageViewPageScroll$27(this);
                break;
            case H_TYPE:
                helper = new ImageViewPageScroll$28(this);
                break;
            case H_TYPE_DISMISS:
                helper = new ImageViewPageScroll$29(this);
                break;
            case H_GUIDE_FADE:
                helper = new ImageViewPageScroll$30(this);
                break;
            case H_GUIDE_TOUCH:
                helper = new ImageViewPageScroll$31(this);
                break;
            case H_GUIDE_CLICK:
                helper = new ImageViewPageScroll$32(this);
                break;
            case H_BRIGHT_DISMISS:
                helper = new ImageViewPageScroll$33(this);
                break;
            case H_BACK:
                helper = new ImageViewPageScroll$34(this);
                break;
            case H_BACK_DISMISS:
                helper = new ImageViewPageScroll$35(this);
                break;
            case H_CAPTURE_DISMISS:
                helper = new ImageViewPageScroll$38(this);
                break;
            case H_DOWN_THREAD:
                helper = new ImageViewPageScroll$39(this, arg(args, 0));
                break;
            case H_SET_DOWN:
                // Takes the first three args in order; any that are absent go in as null.
                helper = new ImageViewPageScroll$42(this, arg(args, 0), arg(args, 1), arg(args, 2));
                break;
            case H_SET_DOWN_DISMISS:
                helper = new ImageViewPageScroll$43(this);
                break;
            case H_SET_IMAGE:
                helper = new ImageViewPageScroll$46(this);
                break;
            case H_SET_IMAGE_DISMISS:
                helper = new ImageViewPageScroll$47(this);
                break;
            default:
                // no page list here, so no adapter listener
                helper = null;
                break;
        }
        return (T) helper;
    }
}
