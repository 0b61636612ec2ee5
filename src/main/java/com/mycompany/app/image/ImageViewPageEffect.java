package com.mycompany.app.image;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mycompany.app.curl.CurlMesh;
import com.mycompany.app.curl.CurlView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.view.MyFadeListener;
import com.mycompany.app.view.MyGLView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

// 이미지 뷰어 (페이지 효과): pages turn with a page curl
public class ImageViewPageEffect extends ImageViewBase {
    /**
     * Null until initLayout; every method checks it before use.
     */
    public CurlView curlView;
    public PageChangeListener pageListener;
    // the zoom of the page when its texture was made
    public RectF savedRect;
    // the page bitmaps of the three meshes (previous, current, next)
    public final Bitmap[] pageBitmaps = new Bitmap[3];

    /** Turns and taps of the curl view; after a turn the new page's texture is checked. */
    public static class PageChangeListener implements CurlView.CurlListener {
        public final ImageViewPageEffect effect;

        public PageChangeListener(ImageViewPageEffect effect) {
            this.effect = effect;
        }

        @Override
        public final void onPageTurned(boolean isNext) {
            effect.onTurned(isNext);
            CurlView view = effect.curlView;
            if (view != null) {
                // getMesh(1) is read now, after onTurned has moved the slots, so the posted check
                // sees the mesh of the new current page.
                view.post(new ImageViewPageEffect$PageChangeListener$1(this, view.getMesh(1)));
            }
        }

        @Override
        public final boolean canTurn(boolean isNext) {
            return effect.canTurn(isNext);
        }

        @Override
        public final void onTap(float x, float y) {
            // Only the horizontal position decides a tap.
            effect.onPageTap(x);
        }

        @Override
        public final void onDoubleTap(android.view.MotionEvent event) {
            // The zoom takes a still copy of the page (onDoubleTapStart shows it).
            if (effect.zoomAttacher != null && MainUtil.isValidBitmap(effect.pageBitmaps[1])) {
                effect.zoomAttacher.onDoubleTap(event);
            }
        }
    }

    public ImageViewPageEffect(Context context, MainActivity activity, Window window, Intent intent
            , ImageViewActivity.SavedItem savedItem, boolean isSaved, ImageViewWrapper.ImageViewListener listener) {
        super(context, activity, window, intent, savedItem, isSaved, listener);
        startViewer();
    }

    @Override
    public final int getLayoutMode() {
        return 0;
    }

    @Override
    public final void initLayout() {
        super.initLayout();
        // The layout's list is hidden and dropped, so base code that checks listView for null
        // leaves it alone.
        if (listView != null) {
            listView.setVisibility(View.GONE);
            listView = null;
        }
        pageListener = new PageChangeListener(this);
        // The direction is reverseMode XOR RTL: an RTL locale with reverse off gives true, and
        // with reverse on gives false.
        curlView = new CurlView(mContext, PrefImage.reverseMode ^ MainUtil.isRtl(mContext), pageListener);
        // Index 0 puts the curl view under the other children of mainLayout.
        mainLayout.addView(curlView, 0, new ViewGroup.LayoutParams(-1, -1));
        pageView = curlView;
    }

    @Override
    public final void initView() {
        // Zoom works on a still copy of the page (cover mode), so it stays on imageView.
        imageView.setVisibility(View.GONE);
    }

    @Override
    public final void setupPages() {
        // A zoom rect from an earlier set of pages must not apply to the new one.
        savedRect = null;
    }

    /** The page number in a slot: 0 previous, 1 current, 2 next (in reading order). */
    public final int slotIndex(int slot) {
        // With index 5 and count 10, slots 0, 1 and 2 give pages 4, 5 and 6. At index 0, slot 0
        // gives -1; at index 9, slot 2 gives 10, which is past the end, so -1.
        if (count == 0) {
            return -1;
        }
        int target = index + slot - 1;
        if (target < 0 || target >= count) {
            return -1;
        }
        return target;
    }

    @Override
    public final void updatePager(boolean isChanged) {
        if (curlView == null || control == null) {
            return;
        }
        control.setPageChanged(true);
        // The still copy is hidden first so it does not stay over the new pages. The view stays
        // unprepared until slot 1's page arrives in setSlotBitmap.
        setCoverMode(false);
        curlView.setPrepared(false);
        for (int slot = 0; slot < 3; slot++) {
            loadSlot(slot);
        }
    }

    public final void loadSlot(int slot) {
        CurlMesh mesh = curlView == null ? null : curlView.getMesh(slot);
        if (mesh == null) {
            return;
        }
        // A new item each time: a load still running for the old item no longer matches any mesh
        // and is dropped in setSlotBitmap.
        MainItem.ViewItem item = new MainItem.ViewItem();
        item.compress = compress;
        item.index = slotIndex(slot);
        item.position = slot;
        item.needLoad = true;
        item.needDraw = true;
        mesh.viewItem = item;
        loadViewItem(item);
    }

    /** Reads the item's page and puts it on the mesh that holds the item. */
    public final void loadViewItem(final MainItem.ViewItem item) {
        if (item == null || curlView == null) {
            return;
        }
        // A slot with no page (index -1) gets a null bitmap, so the mesh does not keep an old
        // page.
        if (item.index < 0 || compress == null) {
            setSlotBitmap(item, null);
            return;
        }
        String uri = ImageDownloader.getUri(compress, item.index);
        if (TextUtils.isEmpty(uri)) {
            setSlotBitmap(item, null);
            return;
        }
        // The result goes to whichever slot holds this item when the load ends, not to the slot it
        // started in.
        ImageLoader.getInstance().loadImage(uri, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                setSlotBitmap(item, bitmap);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                setSlotBitmap(item, null);
            }
        });
    }

    public final void setSlotBitmap(MainItem.ViewItem item, Bitmap bitmap) {
        if (curlView == null) {
            return;
        }
        for (int slot = 0; slot < 3; slot++) {
            CurlMesh mesh = curlView.getMesh(slot);
            // The item may have moved to another slot with a turn; a replaced item is dropped.
            if (mesh == null || mesh.viewItem != item) {
                continue;
            }
            // An item sits on one mesh only, so the loop ends at the first match.
            item.needLoad = false;
            item.needDraw = false;
            pageBitmaps[slot] = bitmap;
            curlView.setPageBitmap(slot, bitmap);
            // Only the current page marks the view ready and saves the zoom rect; the neighbours
            // may still be loading.
            if (slot == 1) {
                if (bitmap != null && zoomAttacher != null) {
                    savedRect = new RectF(zoomAttacher.displayRect);
                }
                curlView.setPrepared(true);
                updateScrollPosition(0, 0, true);
            }
            return;
        }
    }

    public final boolean canTurn(boolean isNext) {
        // No turns while a dialog is open or when there are no pages.
        if (compress == null || count == 0 || isDialogShown()) {
            return false;
        }
        // At either end the neighbouring item opens instead.
        if (isNext ? index >= count - 1 : index <= 0) {
            // The turn itself is always refused at an end, e.g. next at index 9 of 10. Another
            // item opens instead when there are several.
            if (hasMultiplePages()) {
                switchItem(count, index, path, subIndex, isNext, !isNext, 0);
            }
            return false;
        }
        return true;
    }

    /** A finished turn: the slots moved along, so only the far one needs a new page. */
    public final void onTurned(boolean isNext) {
        // index moves before loadSlot, so slotIndex already uses the new page. Next from 4 to 5
        // shifts the bitmaps down one and loads page 6 into slot 2.
        index += isNext ? 1 : -1;
        if (isNext) {
            pageBitmaps[0] = pageBitmaps[1];
            pageBitmaps[1] = pageBitmaps[2];
            pageBitmaps[2] = null;
            loadSlot(2);
        } else {
            pageBitmaps[2] = pageBitmaps[1];
            pageBitmaps[1] = pageBitmaps[0];
            pageBitmaps[0] = null;
            loadSlot(0);
        }
        if (control != null) {
            control.setPageInfo(count, index, subIndex);
        }
        updateScrollPosition(scrollX, scrollY, true);
    }

    /** A tap at an edge (as set for taps) turns the page; elsewhere it shows the control. */
    public final void onPageTap(float x) {
        if (mainLayout == null) {
            return;
        }
        // The edge widths differ by orientation. The left edge is checked first, so it wins where
        // the two edges overlap.
        int leftMargin = MainUtil.isLandscape(mContext) ? PrefImage.leftAreaLand : PrefImage.leftAreaPort;
        int rightMargin = MainUtil.isLandscape(mContext) ? PrefImage.rightAreaLand : PrefImage.rightAreaPort;
        // A tap setting other than 0 makes an edge tap show the control instead of turning.
        if (x < leftMargin && PrefImage.leftTap == 0) {
            scrollLeft();
        } else if (x > mainLayout.getWidth() - rightMargin && PrefImage.rightTap == 0) {
            scrollRight();
        } else {
            toggleControl();
        }
    }

    /** The page in reading order before (left) or after (right), turned with the curl. */
    @Override
    public final void scrollLeft() {
        setCoverMode(false);
        if (curlView != null) {
            // The turn direction follows rightToLeft, so with right-to-left pages a left tap turns
            // the other way.
            curlView.startTurn(curlView.renderer.rightToLeft);
        }
    }

    @Override
    public final void scrollRight() {
        setCoverMode(false);
        if (curlView != null) {
            curlView.startTurn(!curlView.renderer.rightToLeft);
        }
    }

    @Override
    public final boolean isScrolling() {
        // Scrolling lasts as long as the curl animator is set.
        return curlView != null && curlView.animator != null;
    }

    @Override
    public final void refreshIndex(int pageIndex) {
        for (int slot = 0; slot < 3; slot++) {
            // A page matches at most one slot; a page outside the three slots loads nothing.
            if (slotIndex(slot) == pageIndex) {
                loadSlot(slot);
            }
        }
    }

    @Override
    public final void cancelImageLoads() {
        // Loads already running still land through setSlotBitmap.
        if (curlView != null) {
            curlView.setPrepared(false);
        }
    }

    /** Zoom shows a still copy of the current page over the curl view. */
    @Override
    public final void setCoverMode(boolean isShow) {
        if (imageView == null || zoomAttacher == null || curlView == null) {
            return;
        }
        // Repeated calls with the same state do nothing.
        if (showingBitmap == isShow) {
            return;
        }
        Bitmap page = pageBitmaps[1];
        // Without a valid current page the cover is not shown, and showingBitmap stays false.
        if (isShow && !MainUtil.isValidBitmap(page)) {
            return;
        }
        showingBitmap = isShow;
        if (isShow) {
            imageView.setImageBitmap(page);
            imageView.setVisibility(View.VISIBLE);
            zoomAttacher.updateView(imageView);
        } else {
            if (control != null) {
                // Hiding clears the crop rect and drops the drawable, so imageView no longer holds
                // the page bitmap.
                control.setCropRect(null);
            }
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void dispatchToPage(android.view.MotionEvent event) {
        // The curl view takes its touches itself; the zoomed copy is handled by the zoom.
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T helper(int type, String... args) {
        Object helper;
        switch (type) {
            // Album and archive lists share one listener.
            case H_LIST_ALBUM:
            case H_LIST_CMP:
                helper = new ImageViewPageEffect$7(this);
                break;
            case H_LIST_PDF:
                helper = new ImageViewPageEffect$8(this);
                break;
            case H_PASSWORD:
                helper = new ImageViewPageEffect$9(this);
                break;
            case H_PASSWORD_DISMISS:
                helper = (DialogInterface.OnDismissListener) dialog -> dismissPasswordDialog();
                break;
            case H_GL:
                helper = (MyGLView.GLViewListener) () -> {
                    if (glView != null && mainLayout != null) {
                        glView.clearListener();
                        mainLayout.removeView(glView);
                        glView = null;
                    }
                };
                break;
            case H_ROTATE:
                helper = (android.widget.PopupMenu.OnMenuItemClickListener) item -> {
                    setRotation(item.getItemId());
                    return true;
                };
                break;
            case H_ROTATE_DISMISS:
                helper = (android.widget.PopupMenu.OnDismissListener) menu -> dismissRotateMenu();
                break;
            case H_VIEW:
                helper = (android.widget.PopupMenu.OnMenuItemClickListener) item -> {
                    setReverse(item.getItemId() != 0);
                    return true;
                };
                break;
            case H_VIEW_DISMISS:
                helper = (android.widget.PopupMenu.OnDismissListener) menu -> dismissViewMenu();
                break;
            case H_TYPE:
                helper = (com.mycompany.app.dialog.DialogSetImage.ChangedListener) () -> {
                    bookPicked = true;
                    startLoad(true);
                };
                break;
            case H_BACK:
                helper = (com.mycompany.app.dialog.DialogSetImage.ChangedListener) () -> {
                    bookPicked = true;
                    if (mainLayout != null) {
                        mainLayout.setBackgroundColor(PrefImage.backColor);
                    }
                };
                break;
            case H_SET_IMAGE:
                helper = (com.mycompany.app.dialog.DialogSetImage.ChangedListener) () -> {
                    bookPicked = true;
                    reloadPages(false);
                };
                break;
            case H_TYPE_DISMISS:
            case H_BACK_DISMISS:
            case H_SET_IMAGE_DISMISS:
                // All three pick dialogs end in onPickDismiss, which tells them apart by type.
                helper = (DialogInterface.OnDismissListener) dialog -> onPickDismiss(type);
                break;
            case H_BRIGHT_DISMISS:
                helper = (DialogInterface.OnDismissListener) dialog -> dismissBrightDialog();
                break;
            case H_CAPTURE_DISMISS:
                helper = (DialogInterface.OnDismissListener) dialog -> {
                    dismissCaptureDialog();
                    updateControlVisibility(false);
                };
                break;
            case H_SET_DOWN_DISMISS:
                helper = (DialogInterface.OnDismissListener) dialog -> dismissSetDownDialog();
                break;
            case H_GUIDE_FADE:
                helper = new MyFadeListener() {
                    @Override
                    public void onShowChanged(boolean show, boolean anim) {
                    }

                    @Override
                    public void onFadeDone(boolean show) {
                        if (!show && guideFrame != null && mainLayout != null) {
                            guideFrame.release();
                            mainLayout.removeView(guideFrame);
                            guideFrame = null;
                        }
                    }

                    @Override
                    public void onAlphaUpdated() {
                    }
                };
                break;
            case H_GUIDE_TOUCH:
                helper = (View.OnTouchListener) (view, event) -> {
                    closeCropGuide();
                    // Returning false lets the touch go on to the view below the guide.
                    return false;
                };
                break;
            case H_GUIDE_CLICK:
                helper = (View.OnClickListener) view -> closeCropGuide();
                break;
            case H_SERVER_DELAY:
                helper = (Runnable) () -> {
                    // The toast shows only while the load task is still running.
                    if (loadTask != null) {
                        MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.server_delay);
                    }
                };
                break;
            default:
                // web loaders, downloads and the list adapter are the list viewers' (a null
                // listener leaves them out)
                helper = null;
                break;
        }
        return (T) helper;
    }

    /** A settings dialog closed: with no choice made the control comes back. */
    public final void onPickDismiss(int type) {
        if (type == H_TYPE_DISMISS) {
            dismissTypeDialog();
        } else if (type == H_BACK_DISMISS) {
            dismissBackDialog();
        } else {
            dismissSetImageDialog();
        }
        // bookPicked is set when a change listener ran before the dismiss. It is reset here so the
        // next dismiss starts clear.
        if (bookPicked) {
            bookPicked = false;
        } else {
            updateControlVisibility(true);
        }
    }

    public final void closeCropGuide() {
        // The preference is written once, while the flag is still on.
        if (com.mycompany.app.pref.PrefPdf.mGuideCrop) {
            com.mycompany.app.pref.PrefPdf.mGuideCrop = false;
            PrefSet.setBoolean(7, mContext, "mGuideCrop", false);
        }
        if (guideFrame != null) {
            guideFrame.fadeOut();
        }
    }

    /** The rotate menu's choice (0 free, 1 portrait, 2 landscape). */
    public final void setRotation(int rotation) {
        if (PrefImage.rotation == rotation) {
            return;
        }
        // PrefImage.rotation is set before setOrientation is called.
        PrefImage.rotation = rotation;
        PrefSet.setInt(mContext, 3, rotation, "mRotate");
        MainUtil.setOrientation(activity);
        if (control != null) {
            control.updateRotate();
        }
    }

    /** The view menu's reading direction: the curl turns the other way round. */
    public final void setReverse(boolean isReverse) {
        if (PrefImage.reverseMode == isReverse) {
            return;
        }
        PrefImage.reverseMode = isReverse;
        PrefSet.setBoolean(3, mContext, "mReverse", isReverse);
        // Same rule as in initLayout: an LTR locale with reverse on gives true, and an RTL locale
        // with reverse on gives false.
        reverse = MainUtil.isRtl(mContext) != isReverse;
        if (curlView != null) {
            curlView.renderer.rightToLeft = reverse;
            for (int slot = 0; slot < 3; slot++) {
                CurlMesh mesh = curlView.getMesh(slot);
                if (mesh != null) {
                    mesh.fromLeft = reverse;
                    // The meshes are rebuilt for the new side, and updatePager below reloads all
                    // three slots.
                    mesh.needsRebuild = true;
                }
            }
        }
        showNotification(true);
        if (control != null) {
            control.resetList(reverse, sourceType, loadType, compress, count, index, subIndex);
        }
        updatePager(true);
    }
}
