package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorWebTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebTtsView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;

public class WebViewActivity extends MainActivity {

    public static final int appVersion = MainApp.APP_VERSION;
    public View bottomArrowView;
    public Context context;
    public PopupMenu popupMenu2;
    public TextView bottomLabel;
    public boolean isDarkMode;
    public boolean dialogShown3;
    public int colorMode;
    public PictureInPictureParams.Builder pipParamsBuilder;
    public PopupMenu bookmarkMenu;
    public QuickSearch quickSearch;
    public View quickSearchView;
    public MyFadeFrame fadeFrame2;
    public MyIconView iconView1;
    public MyFadeFrame fadeFrame3;
    public QuickSchEdit quickSchEdit;
    public MyDialogBottom bottomDialog3;
    public String currentUrl;
    public int lastState;
    public DialogEditText editTextDialog;
    public int lastState2;
    public DialogWebBookEdit bookEditDialog;
    public TextToSpeech tts;
    public int barOffset;
    public int dialogCount2;
    public DialogListBook listBookDialog;
    public DialogPassInfo passInfoDialog;
    public String lastTitle;
    public boolean isTtsPaused;
    public long thumbTabId;
    public boolean isTtsInit;
    public SearchTask searchTask;
    public MyDialogBottom tabListDialog;
    public boolean topDrag;
    public DialogEditShort editShortDialog;
    public PermissionRequest permissionRequest;
    public String lastUrl;
    public String thumbKey;
    public boolean isLoading;
    public MyProgressBar progressBar;
    public Bitmap thumbBitmap;
    public WebNestFrame nestFrame;
    public String lastPageUrl;
    public boolean thumbSave;
    public WebNestView nestView2;
    public DialogDownUrl downUrlDialog;
    public WebTtsView ttsView;
    public DialogMenuMain menuDialog;
    public boolean fullDrag;
    public int tabIndex;
    public boolean dialogShown2;
    public WebNestFrame pendingFrame;
    public boolean isAutoFullscreen;
    public int busyCount;
    public WebNestFrame nestFrameAlt;
    public String lastFileName;
    public boolean isDarkMode2;
    public boolean dragFlag;
    public boolean loadFail;
    public boolean dialogShown1;
    public int blockState;
    public boolean dragFlag2;
    public boolean addrFocused;
    public boolean cookieEnabled;
    public boolean isAdblockOn;
    public boolean bottomBarShown;
    public MyBrightRelative brightLayout;
    public String pendingUrl6;
    public MyWebCoord webCoord;
    public String pendingUrl7;
    public boolean bottomBarLocked;
    public int blockCount;
    public MyBarFrame topBarFrame;
    public WebNestView pageDragView;
    public int pageSlideState;
    public WebNestView slidingPageView;
    public boolean pageSlideForward;
    public WebVideoFrame videoFrame;
    public boolean initialized;
    public DialogSetAdblock adblockDialog;
    public boolean isTabDragged;
    public Handler handler;
    public View anchorView2;
    public MyAddrView addrView1;
    public RelativeLayout brightLayout2;

    public final void resetAllState() {
        blockState = 0;
        addrFocused = true;
        isAdblockOn = false;
        bottomBarShown = false;
        pendingUrl6 = null;
        pendingUrl7 = null;
        bottomBarLocked = true;
        // The cookie flag is cleared only in cookie mode 0. Other modes keep their current value.
        if (PrefAlbum.cookieMode == 0) {
            cookieEnabled = false;
        }
        updateBottomBars(false);
    }

    /**
     * Event 0 means no drag ended, so nothing changes.
     */
    public final void finishPageDrag(int dragEvent) {
        if (dragEvent == 0) {
            return;
        }
        WebNestView view = pageDragView;
        if (view == null) {
            return;
        }
        boolean forward = dragEvent == 1;
        // This mirrors finishTabDrag: past half the frame width the page either returns or
        // advances, and only a drag short of that point slides the view away.
        if (isDarkMode) {
            if (forward) {
                if (view.getPageX() > getFrameWidth() / 2) {
                    showNextPage(0.0f, true);
                    return;
                }
            } else if (view.getPageX() < getFrameWidth() / 2) {
                dragPage(0.0f, true);
                return;
            }
            forward = !forward;
        } else if (forward) {
            if (view.getPageX() > getFrameWidth() / 2) {
                dragPage(0.0f, true);
                return;
            }
        } else if (view.getPageX() < getFrameWidth() / 2) {
            showNextPage(0.0f, true);
            return;
        }
        // The sliding state is recorded only if slideHorizontal accepts the slide. pageDragView is
        // cleared in both cases.
        if (pageDragView.slideHorizontal(3, forward)) {
            pageSlideState = 3;
            slidingPageView = pageDragView;
            pageSlideForward = forward;
        }
        pageDragView = null;
    }

    public final void updateAutoFullscreen(boolean enabled) {
        // Auto fullscreen needs both the preference and the caller's flag. The top bar is
        // scheduled only when fullscreen is not locked.
        isAutoFullscreen = PrefWeb.autoFull && enabled;
        if (isAutoFullscreen && !PrefAlbum.fullLock) {
            scheduleTopBarShow();
        }
    }

    public final void toggleQuickSchEdit(int mode, boolean show) {
        if (webCoord == null) {
            return;
        }

        // App bar scrolling follows the editor's visibility; it is set before the editor is added
        // or removed.
        setAppBarScroll(show);
        if (show) {
            if (quickSchEdit == null) {
                quickSchEdit = new QuickSchEdit(context, mode,
                        new QuickSchEdit.SearchEditListener() {
                            @Override
                            public void onSave(String text) {

                                // A null text only toggles the quick view and keeps the editor
                                // open. Any saved text closes the editor.
                                if (text == null) {
                                    if (quickSchEdit != null) {
                                        quickSchEdit.toggleQuickView(null);
                                    }
                                    return;
                                }
                                toggleQuickSchEdit(0, false);
                            }

                            @Override
                            public void onReset(String id) {

                                // A null id resets the quick search to no id and keeps the editor
                                // open. Any other id closes the editor.
                                if (id == null && quickSearch != null) {
                                    quickSearch.setSearchId(null);
                                    quickSearch.toggleQuickSearch(0, null);
                                    return;
                                }
                                toggleQuickSchEdit(0, false);
                            }

                            @Override
                            public void onMove() {

                                if (quickSchEdit != null) {
                                    quickSchEdit.hideKeyboard();
                                }
                            }

                            @Override
                            public void onClose() {

                                toggleQuickSchEdit(0, false);
                            }
                        });
                webCoord.addView(quickSchEdit, -1, -1);
            }
        } else if (quickSchEdit != null) {
            // The quick view and the quick control are released, and the listener is cleared,
            // before removal. Callbacks that arrive later then find no listener to reach this
            // activity through.
            if (quickSchEdit.quickView != null) {
                quickSchEdit.quickView.release();
                quickSchEdit.quickView = null;
            }
            if (quickSchEdit.quickControl != null) {
                quickSchEdit.quickControl.release();
                quickSchEdit.quickControl = null;
            }
            quickSchEdit.listener = null;
            webCoord.removeView(quickSchEdit);
            quickSchEdit = null;
        }
    }

    public final void updateOneHandNoti() {

        if (!PrefTts.oneHand) {
            return;
        }
        if (brightLayout == null) {
            return;
        }
        // With the notification off, the hand icon is created only once. It is refreshed only when
        // its drawable is null.
        if (!PrefTts.oneHandNoti) {
            int color = getBarColor();
            if (brightLayout.handNotiDrawable == null) {
                brightLayout.updateHandNotiIcon(this, isDarkMode2, color);
            }
            return;
        }

        // The notification layout is inflated only once for each brightLayout2.
        if (brightLayout2 != null) {
            return;
        }
        brightLayout2 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.one_hand_noti, brightLayout, false);
        bottomArrowView = brightLayout2.findViewById(R.id.noti_image);
        bottomLabel = brightLayout2.findViewById(R.id.noti_text);
        bottomArrowView.setAlpha(0.7f);
        applyThemeColor(getBarColor());
        // Index 0 places the notification beneath the other children. Its height is the bright
        // value.
        brightLayout.addView(brightLayout2, 0, new ViewGroup.LayoutParams(-1, getBrightValue()));
    }

    public final CoordinatorLayout.LayoutParams createTabLayoutParams(WebNestFrame frame) {
        int topInset = PrefWeb.fixTop ? MainUtil.getTopInset() : 0;
        int bottomInset = PrefWeb.fixBottom ? MainUtil.getBottomInset() : 0;
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, -1);
        // The scroll behavior is removed here, so any translation it left on the frame is reset.
        // Otherwise the tab would stay shifted with nothing to move it back.
        if (PrefWeb.fixTop || !MainUtil.isTopScroll()) {
            frame.setTranslationY(0.0f);
            params.setBehavior(null);
        } else {
            params.setBehavior(new MyBehaviorWebTop(this.context, frame, this.topBarFrame));
        }
        params.topMargin = topInset;
        params.bottomMargin = bottomInset;
        return params;
    }

    public final void dismissAdblockDialog() {
        if (this.adblockDialog != null && this.adblockDialog.isShowing()) {
            this.adblockDialog.dismiss();
        }
        // The reference is dropped even when the dialog was not showing, so the next use creates a
        // new dialog.
        this.adblockDialog = null;
    }

    public final boolean initTts() {

        if (!PrefTts.useTts) {
            return false;
        }

        if (this.context == null) {
            return false;
        }
        // With an engine already present, this call only syncs the TTS view with the preference.
        // It returns true only when a new engine is created here.
        if (this.tts != null) {
            if (PrefTts.showTtsView) {
                if (this.ttsView == null && this.handler != null) {
                    // The view is added on a later loop pass, so every condition is checked again
                    // inside the runnable. This prevents a duplicate view and stops a view being
                    // added after the engine is shut down or the activity starts finishing.
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing() || context == null ||
                                    brightLayout == null || tts == null ||
                                    ttsView != null) {
                                return;
                            }
                            ttsView = new WebTtsView(context);
                            brightLayout.addView(ttsView, new ViewGroup.LayoutParams(-1, -1));
                        }
                    });
                }
            } else {
                releaseTtsView();
            }
            return false;
        }

        try {
            this.tts = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int i) {
                    // A failed engine start shuts the engine down, so a later call to initTts can
                    // create a fresh one.
                    if (i == TextToSpeech.ERROR) {
                        shutdownTts();
                    }
                }
            });
            this.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String str) {
                    // Speech that starts while a page is loading, a video is shown, PiP parameters
                    // exist or isTtsPaused is false is stopped at once.
                    if (isTtsPaused && !isLoading && videoFrame == null && pipParamsBuilder == null) {
                        setTtsState(true, false);
                    } else {
                        stopSpeech();
                    }
                }

                @Override
                public void onDone(String str) {
                    setTtsState(false, false);
                }

                @Override
                public void onError(String str) {
                    setTtsState(false, false);
                }
            });
            if (PrefTts.showTtsView) {
                if (this.ttsView == null && this.handler != null) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing() || context == null ||
                                    brightLayout == null || tts == null ||
                                    ttsView != null) {
                                return;
                            }
                            ttsView = new WebTtsView(context);
                            brightLayout.addView(ttsView, new ViewGroup.LayoutParams(-1, -1));
                        }
                    });
                }
            } else {
                releaseTtsView();
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void finishTabDrag(int dragEvent) {
        if (dragEvent == 0) {
            return;
        }
        WebNestFrame frame = pendingFrame;
        if (frame == null) {
            return;
        }
        // dragEvent 3 is a vertical drag. A tab released below half the layout height, less
        // DRAG_GAP, snaps back to its offset. Otherwise it slides out vertically, with dragFlag
        // cleared.
        if (dragEvent == 3) {
            float tabY = frame.getTabY();
            if (tabY > brightLayout.getHeight() / 2 - MainApp.DRAG_GAP) {
                setTabOffset(tabY, true);
            } else {
                if (pendingFrame.slideVertical(3)) {
                    busyCount = 3;
                    nestFrameAlt = pendingFrame;
                    dragFlag = false;
                }
                pendingFrame = null;
            }
            return;
        }
        boolean forward = dragEvent == 1;
        // When isDarkMode is set, the two directions swap roles and forward is inverted before the
        // slide, so the tab leaves toward the opposite side.
        if (isDarkMode) {
            if (forward) {
                if (frame.getTabX() > getFrameWidth() / 2) {
                    showNextTab(0.0f, true);
                    return;
                }
            } else if (frame.getTabX() < getFrameWidth() / 2) {
                dragTab(0.0f, isTabDragged ? 2 : 4, true);
                return;
            }
            forward = !forward;
        } else if (forward) {
            if (frame.getTabX() > getFrameWidth() / 2) {
                dragTab(0.0f, isTabDragged ? 2 : 4, true);
                return;
            }
        } else if (frame.getTabX() < getFrameWidth() / 2) {
            showNextTab(0.0f, true);
            return;
        }
        // busyCount and nestFrameAlt are set only when the slide actually starts. pendingFrame is
        // cleared either way, so a second release is ignored.
        if (pendingFrame.slideHorizontal(3, forward)) {
            busyCount = 3;
            nestFrameAlt = pendingFrame;
            dragFlag = forward;
        }
        pendingFrame = null;
    }

    public final void saveThumbnail(final boolean z) {

        if (nestFrame == null || nestView2 == null || nestView2.isClosed) {
            return;
        }
        final WebTabAdapter.WebTabItem item = getWebTabItem(tabIndex);
        if (item == null) {
            return;
        }
        // The key combines the URL, the view's thumbTag and PrefSync.syncKey, so a change in any
        // of them makes the stored thumbnail count as stale.
        final String key = MemoryCacheUtils.a(2, currentUrl + nestView2.thumbTag + PrefSync.syncKey);
        Bitmap bitmap = null;
        // With z false, the capture is skipped when the row already holds this key. With z true,
        // the capture always runs and the bitmap also goes into the image loader's memory cache.
        if (!z) {
            // skip when the stored thumbnail already has the same key
            boolean sameKey = false;
            if (context != null && item.id > 0L && !TextUtils.isEmpty(key)) {
                String[] columns = {"_tkey"};
                String[] args = {Long.toString(item.id)};
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookTab.getInstance(context).getWritableDatabase(), "DbBookTab2_table",
                            columns, "_rsv4=?", args, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        sameKey = key.equals(cursor.getString(cursor.getColumnIndex("_tkey")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cursor is closed after the try so that it is released even when the query or
                // the read throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (sameKey) {
                return;
            }
        }
        if (nestFrame != null) {
            try {
                int width = nestFrame.getWidth();
                int height = nestFrame.getHeight();
                // Thumbnails are 20% of the frame in each dimension; a 1080x1920 frame gives
                // 216x384.
                int thumbW = Math.round(width * 0.2f);
                int thumbH = Math.round(height * 0.2f);
                // A zero-sized frame, or one small enough to round down to 0, produces no bitmap,
                // and the method then returns at the validity check below.
                if (width != 0 && height != 0 && thumbW != 0 && thumbH > 0) {
                    nestFrame.resetTab();
                    Bitmap thumb = Bitmap.createBitmap(thumbW, thumbH, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(thumb);
                    // RGB_565 has no alpha, so the canvas is filled with the theme background
                    // first; otherwise transparent page areas would come out black.
                    canvas.drawColor(MainApp.darkMode ? Color.BLACK : Color.WHITE);
                    // The canvas is scaled by the same 0.2 factor so that the full-size frame
                    // draws into the smaller bitmap.
                    canvas.scale(0.2f, 0.2f);
                    nestFrame.draw(canvas);
                    bitmap = thumb;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final Bitmap resultBitmap = bitmap;
        if (!MainUtil.isBitmapValid(resultBitmap)) {
            return;
        }
        if (z) {
            ImageLoader.f().g().b(key, resultBitmap);
        }
        thumbTabId = item.id;
        thumbKey = key;
        thumbBitmap = resultBitmap;
        thumbSave = z;
        // The PNG encoding and the database write run off the calling thread. The values are
        // passed through the thumb fields, which the thread copies and then resets.
        new Thread() {
            @Override
            public void run() {
                long id = thumbTabId;
                String saveKey = thumbKey;
                Bitmap tempBitmap = thumbBitmap;
                boolean saveFlag = thumbSave;
                thumbTabId = 0;
                thumbKey = null;
                thumbBitmap = null;
                thumbSave = false;
                if (context != null && id > 0 && MainUtil.isBitmapValid(tempBitmap)) {
                    String[] args = {Long.toString(id)};
                    ByteArrayOutputStream stream = null;
                    try {
                        stream = new ByteArrayOutputStream();
                        tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        ContentValues values = new ContentValues();
                        values.put("_thumb", stream.toByteArray());
                        values.put("_tkey", saveKey);
                        DbUtil.update(DbBookTab.getInstance(context).getWritableDatabase(), "DbBookTab2_table",
                                values, "_rsv4=?", args);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A bitmap saved with z true is still held by the memory cache, so only bitmaps
                // that are not cached are recycled here.
                if (!saveFlag && MainUtil.isBitmapValid(tempBitmap)) {
                    tempBitmap.recycle();
                }
            }
        }.start();
    }

    public final void setSearchMode(boolean enabled) {
        if (nestView2 == null) {
            return;
        }

        nestView2.setQuickSearch(enabled);
        if (enabled) {
            nestView2.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable runs after the current pass. If search mode was turned off in
                    // the meantime (dragFlag2 false), it does nothing.
                    if (!dragFlag2) {
                        return;
                    }
                    if (PrefZtri.quickFull) {
                        showQuickSearch(null);
                        if (quickSearch != null) {
                            quickSearch.refresh(true, isDarkMode2, !isMainMode());
                        }
                    } else {
                        addOverlayView();
                        updateOverlayColor();
                        if (quickSearchView != null) {
                            quickSearchView.setVisibility(View.VISIBLE);
                        }
                    }
                    // A stored non-zero position is reapplied in a further post, after the shown
                    // view has been laid out. dragFlag2 is checked again before it is applied.
                    if (PrefWeb.quickPosX != 0 || PrefWeb.quickPosY != 0) {
                        clearSearch();
                        if (nestView2 != null) {
                            nestView2.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (dragFlag2) {
                                        MainUtil.resetOptions(nestView2, PrefWeb.quickPosX, PrefWeb.quickPosY);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else {
            if (quickSearch != null) {
                quickSearch.refresh(false, isDarkMode2, !isMainMode());
            }
            if (quickSearchView != null) {
                quickSearchView.setVisibility(View.GONE);
            }
        }
    }
}
