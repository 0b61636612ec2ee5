/*
 * Puts a decoded bitmap on one page item's view. When that item is at the current position, it
 * also becomes the viewer's current page, and the viewer's image size is set from the bitmap.
 */
package com.mycompany.app.image;

import android.graphics.Bitmap;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.compress.CompressCache;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;

class ImageViewPageScroll$17 implements Runnable {
    public final Bitmap bitmap;
    public final MainItem.ViewItem item;
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$17(ImageViewPageScroll mInstance, MainItem.ViewItem viewItem, Bitmap bitmap) {
        this.scroll = mInstance;
        this.item = viewItem;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        MainItem.ViewItem viewItem;
        // With compress null nothing is applied, not even to the item's own view.
        if (this.scroll.compress == null) {
            return;
        }
        this.item.imageView.setFadeIn(this.scroll.isFadeIn());
        boolean isValid = MainUtil.isBitmapValid(this.bitmap);
        if (isValid) {
            this.item.imageView.setLoadState(0, null);
            this.item.imageView.isSizeSet = true;
            this.item.imageView.setImageSize(this.bitmap.getWidth(), this.bitmap.getHeight());
            this.item.imageView.setImageBitmap(this.bitmap);
        } else {
            this.item.imageView.setLoadState(1, null);
        }
        // Items that are not at the current position stop here, with only their own view updated.
        if (this.item.position != this.scroll.currentPosition) {
            return;
        }
        this.scroll.index = this.item.index;
        this.scroll.subIndex = this.item.mode;
        this.scroll.setCurrentItem(this.item);
        this.scroll.setCurrentView(this.item.imageView, true);
        if (isValid) {
            viewItem = this.item;
            // Modes 3 and 4 in landscape report double the width, so an 800x1200 bitmap gives
            // 1600x1200. Every other case uses the bitmap's size as it is.
            if ((viewItem.mode != 3 && viewItem.mode != 4) || !MainUtil.isLandscape(this.scroll.mContext)) {
                this.scroll.setImageSize(this.bitmap.getWidth(), this.bitmap.getHeight());
            } else {
                this.scroll.setImageSize(this.bitmap.getWidth() * 2, this.bitmap.getHeight());
            }
            // A cache entry with the view's width and height is added only when none exists yet
            // for this index, so an earlier entry is kept.
            if (ImageDownloader.getBitmapInfo(this.scroll.compress, this.item.index) == null) {
                ImageViewPageScroll imageViewPageScroll = this.scroll;
                Compress.putCache(imageViewPageScroll.compress.pathOf(this.item.index), new CompressCache.BitmapInfo(imageViewPageScroll.viewWidth, imageViewPageScroll.viewHeight, 0));
            }
        } else {
            this.scroll.setImageSize(0, 0);
        }
        // The cover is hidden only for the current item, after its size has been set.
        ImageCoverView imageCoverView = this.scroll.imageCover;
        if (imageCoverView != null) {
            imageCoverView.hide();
        }
    }
}
