package com.mycompany.app.web;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyTabFrame;

public class WebViewActivity extends MainActivity {

    public static final int appVersion = MainApp.APP_VERSION;

    public MyIconView addrIcon;
    public String currentUrl;
    public int backFrameMax;
    public PopupMenu mainPopupMenu;
    public DialogPopupMenu popupMenuDialog;
    public WebReadTask readTask;
    public Context context;
    public MyIconView backIcon;
    public MyScrollBar scrollBar;
    public int forwardFrameMax;
    public PopupMenu tabPopupMenu;
    public String lastMainValue;
    public MyEditAuto addrText;
    public int scrollOffset;
    public int blockState;
    public DialogSetVpn vpnDialog;
    public boolean addrFocused;
    public DialogNewsSearch newsSearchDialog;
    public DialogAllowPopup allowPopupDialog;
    public boolean coverShown;
    public MyDialogBottom bottomDialog1;
    public MyIconView forwardIcon;
    public QuickSchEdit quickSchEdit;
    public String pageUrl;
    public JsPromptResult promptResult;
    public String pageUrl2;
    public boolean cookieOn;
    public DialogQuickEdit quickEditDialog;
    public SearchTask searchTask;
    public MyDialogBottom bottomDialog2;
    public MyProgressBar progressBar;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public boolean isPaused;
    public WebNestView nestView2;
    public boolean isWeb;
    public MySwipeRefreshLayout swipeLayout;
    public DialogMenuMain menuDialog;
    public DialogMenuList menuListDialog;
    public MyCoverView coverView2;
    public int scrollRange;
    public String pendingUrl;
    public String savedUrl;
    public boolean menuListClosed;
    public boolean isLoading2;
    public DialogCapture captureDialog;
    public String pageTitle;
    public boolean isDarkMode;
    public DialogDownPage downPageDialog;
    public RecyclerView recyclerView;
    public boolean isClosing2;
    public DialogTabMini tabMiniDialog;
    public CastContext castContext;
    public DialogLoadImg loadImgDialog;
    public int backgroundColor;
    public CastSession castSession;
    public boolean cookieEnabled;
    public DialogLoadEmg loadEmgDialog;
    public MyStateListener castListener;
    public boolean adShown;
    public WebTabBarSubView tabBarSubView;
    public boolean isDesktopMode;
    public int scrollState;
    public int albumState;
    public MySessionListener sessionListener;
    public boolean albumStarted;
    public MyAdNative adView;
    public boolean albumKeep;
    public boolean bottomVisible;
    public boolean albumLoading;
    public boolean bottomBarLocked;
    public String albumPath;
    public boolean albumFound;
    public View pointerView;
    public int pointerIndex;
    public boolean isDarkTheme;
    public boolean adBlockOn;
    public boolean isAdblockOn;
    public boolean isDarkMode2;
    public MyBarView bottomBarView;
    public boolean isLossFocus;
    public Handler handler;
    public Context activityContext;

    public class MyStateListener implements CastStateListener {
        @Override
        public final void onCastStateChanged(int state) {
            // State 1 clears the cast state and stops local casting. Every other state only
            // refreshes the cast view.
            if (state != 1) {
                WebViewActivity activity = WebViewActivity.this;
                activity.updateCastView();
            } else {
                WebViewActivity activity = WebViewActivity.this;
                activity.clearCastState();
                CastLocal.getInstance().stopCast();
            }
        }
    }

    public static void captureScreen(WebViewActivity activity, boolean pageOnly) {
        // Does nothing when there is no web view, the activity is busy or another dialog is open.
        if (activity.nestView2 != null && !activity.isBusy && !activity.hasOpenDialog()) {
            activity.dismissCaptureDialog();
            // A capture taken while isDarkMode is set goes to the full-frame branch below, even
            // when pageOnly is requested.
            int darkColor = -16777216;
            Bitmap bitmap = null;
            if (pageOnly && !activity.isDarkMode) {
                // Without a cover view the page-only capture ends here with no bitmap and no
                // failure toast.
                if (activity.coverView2 == null) {
                    activity.finishCaptureMode();
                    return;
                }
                View view = activity.nestView2;
                if (view != null) {
                    try {
                        int width = view.getWidth();
                        int height = view.getHeight();
                        if (width != 0 && height != 0) {
                            // Limit the height so the bitmap fits in the available memory
                            long memory = MainUtil.getAvailableMemory(view.getContext());
                            if (memory > 0L) {
                                int maxHeight = (int) (memory / (width * 32L));
                                if (height > maxHeight) {
                                    height = maxHeight;
                                }
                            }
                            // Page-only captures are taken at half size, so a 1080x2000 view
                            // becomes a 540x1000 bitmap. The canvas scale below fits the full view
                            // into it. A cap of 0 rows makes round1 zero, and then no bitmap is
                            // made.
                            int round = Math.round(width * 0.5F);
                            int round1 = Math.round(height * 0.5F);
                            if (round != 0 && round1 != 0) {
                                view.invalidate();
                                Bitmap bitmap1 = Bitmap.createBitmap(round, round1, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap1);
                                canvas.drawColor(!MainApp.webNightMode ? -1 : darkColor);
                                canvas.scale(0.5F, 0.5F);
                                view.draw(canvas);
                                bitmap = bitmap1;
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The page-only branch always ends capture mode, whether or not a bitmap was made.
                // The full-frame branch does not.
                activity.finishCaptureMode();
            } else {
                WebNestFrame frame = activity.nestFrame;
                if (frame != null) {
                    try {
                        int width = frame.getWidth();
                        int height = frame.getHeight();
                        if (width != 0 && height != 0) {
                            // Limit the height so the bitmap fits in the available memory
                            long memory = MainUtil.getAvailableMemory(frame.getContext());
                            if (memory > 0L) {
                                int maxHeight = (int) (memory / (width * 32L));
                                if (height > maxHeight) {
                                    height = maxHeight;
                                }
                            }
                            // The top inset is cut off. A 2000-pixel-high frame with an 80-pixel
                            // inset gives a 1920-row bitmap, and the translate shifts drawing up
                            // by 80. If the inset is at least the height, round1 <= 0 and nothing
                            // is captured.
                            float offset = -(float) MainUtil.getTopInset();
                            int round = Math.round(width);
                            int round1 = Math.round(height + offset);
                            if (round != 0 && round1 > 0) {
                                ViewParent parent = frame.getParent();
                                if (parent != null && parent instanceof ViewGroup) {
                                    // The frame's parent is drawn, not the frame itself, so
                                    // anything the parent layers over the frame is included.
                                    frame.prepareDraw();
                                    View view = (ViewGroup) parent;
                                    Bitmap bitmap1 = Bitmap.createBitmap(round, round1, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap1);
                                    canvas.drawColor(!MainApp.webNightMode ? -1 : darkColor);
                                    if (Float.compare(offset, 0.0F) != 0) {
                                        canvas.translate(0.0F, offset);
                                    }
                                    view.draw(canvas);
                                    bitmap = bitmap1;
                                }
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!MainUtil.isValidBitmap(bitmap)) {
                MainUtil.showToast(activity.context, com.mycompany.app.soulbrowser.R.string.image_fail);
            } else {
                (activity.captureDialog = new DialogCapture(activity, bitmap, pageOnly,
                        activity.getCaptureName(activity.nestView2, activity.pageUrl)))
                        .setOnDismissListener(dialog -> activity.dismissCaptureDialog());
                // The web view is paused while the capture dialog is open. Dismissing the dialog
                // goes through dismissCaptureDialog.
                activity.hideControls();
                activity.isPaused = true;
                activity.nestView2.onPause();
                activity.captureDialog.show();
            }
        }
    }

    public static void captureWithDelay(WebViewActivity activity) {
        if (activity.coverView2 != null) {
            WebNestView view = activity.nestView2;
            if (view != null) {
                // The scroll range is stored before the 200 ms delay. Capture mode then ends after
                // that delay, or at once when there is no cover view or web view.
                activity.scrollRange = view.computeVerticalScrollRange();
                activity.nestView2.postDelayed(() -> activity.finishCaptureMode(), 200L);
                return;
            }
        }
        activity.finishCaptureMode();
    }

    public static void startAlbum(WebViewActivity activity, String path) {
        int state = activity.albumState;
        // State 1 means a run is pending, so the user is asked to retry. State 2 stops the task
        // and opens the album view.
        if (state == 1) {
            MainUtil.showToast(activity.context, com.mycompany.app.soulbrowser.R.string.wait_retry);
        } else if (state == 2) {
            activity.updateAlbumIcon();
            activity.stopAlbumTask();
            activity.openAlbumView();
        } else {
            activity.clearAlbumViews();
            // albumState is read again here, after clearAlbumViews. State 3 only sends "confirm"
            // to the page and keeps the current album fields.
            if (activity.albumState == 3) {
                MainUtil.evaluateScript(activity.nestView2, "confirm");
            } else {
                activity.albumState = 0;
                activity.albumStarted = true;
                activity.albumLoading = true;
                activity.albumPath = null;
                activity.albumFound = false;
                // albumKeep is reset only when PrefAlbum.albumMode is 0. Otherwise it carries over
                // from the last run.
                if (PrefAlbum.albumMode == 0) {
                    activity.albumKeep = false;
                }
                activity.setAlbumMode(false);
                // A non-empty path argument takes priority. Null or empty falls back to the saved
                // PrefAlbum path.
                if (!TextUtils.isEmpty(path)) {
                    activity.albumPath = path;
                } else {
                    activity.albumPath = PrefAlbum.albumPath;
                }
                String script = MainUtil.getAlbumScript();
                if (!TextUtils.isEmpty(script)) {
                    WebView view = activity.nestView2;
                    if (view != null) {
                        // The script's return value is ignored. An empty script or a missing web
                        // view means nothing is injected.
                        view.evaluateJavascript(script, value -> { });
                    }
                }
            }
            activity.updateAlbumIcon();
        }
    }

    public static void showAllowPopup(WebViewActivity activity) {
        if (activity.nestView2 != null && !activity.isBusy && !activity.hasOpenDialog()) {
            activity.dismissAllowPopupDialog();
            if (TextUtils.isEmpty(activity.pageUrl2)) {
                MainUtil.showToast(activity.context, com.mycompany.app.soulbrowser.R.string.invalid_url);
            } else {
                activity.loadAdNative();
                (activity.allowPopupDialog = new DialogAllowPopup(activity, activity.getValidUrl(false), activity.adView,
                        openType -> activity.dismissAllowPopupDialog()))
                        .setOnDismissListener(dialog -> activity.dismissAllowPopupDialog());
                activity.allowPopupDialog.show();
            }
        }
    }

    public static String getNewTabUrl(String url) {
        int type = PrefWeb.homeType;
        // homeType 0 is the home URL, 1 the passed URL and 2 a blank page. Any other value opens
        // the shortcut asset, the same string createTabFrame checks.
        if (type == 0) {
            return MainUtil.getHomeUrl(PrefWeb.homeUrl);
        }
        if (type == 1) {
            return url;
        }
        if (type == 2) {
            return "about:blank";
        }
        return "file:///android_asset/shortcut.html";
    }

    public static void clearBrowsingData(WebViewActivity activity, boolean clearCache, boolean clearCookie,
            boolean keepLogin, boolean resetAlbum) {
        activity.pendingUrl = null;
        // Web data is cleared only when the exit preference is on and the album is not being
        // reset.
        if (clearCache && !resetAlbum && PrefWeb.clearOnExit) {
            // Both clears run on their own threads and are not awaited, so they may still be
            // running when this method returns.
            new Thread() {
                @Override
                public void run() {
                    MainUtil.clearWebData(activity.context);
                }
            }.start();
        }
        if (resetAlbum) {
            activity.resetAlbumView();
        }
        if (clearCookie) {
            new Thread() {
                @Override
                public void run() {
                    MainUtil.clearCookieData(activity.context, keepLogin);
                }
            }.start();
        }
    }

    public static void confirmPrompt(WebViewActivity activity, MyEditText editText) {
        if (activity.promptResult != null) {
            String text = MainUtil.trimText(MainUtil.getEditText(editText, false));
            // A null or blank entry is confirmed as an empty string rather than cancelled.
            if (TextUtils.isEmpty(text)) {
                activity.promptResult.confirm("");
            } else {
                activity.promptResult.confirm(text);
            }
            // Clearing the result stops a second call from confirming the same prompt twice. The
            // dialog is dismissed even when no prompt was pending.
            activity.promptResult = null;
        }
        activity.dismissPromptDialog();
    }

    public static boolean requestPermission(WebViewActivity activity, int type) {
        int sdk = Build.VERSION.SDK_INT;
        boolean requested = false;
        // Below API 23 nothing is requested and false is returned. A type outside 1-4 also returns
        // false.
        if (sdk >= 23) {
            if (type == 1) {
                // Request codes 20-23 tell the permission result callback which set was asked for.
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 20);
            } else if (type == 2) {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 21);
            } else if (type == 3) {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 22);
            } else {
                if (type != 4) {
                    return requested;
                }
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 23);
            }
            requested = true;
        }
        return requested;
    }

    public final void findBarItem(int x, int y) {
        MyBarView barView = this.bottomBarView;
        if (barView == null) {
            return;
        }
        int[] types = barView.barTypes;
        int length;
        if (types != null) {
            length = types.length;
        } else {
            length = 0;
        }
        MyBarView.BarItem item = null;
        if (length != 0) {
            MyIconView[] icons = barView.iconViews;
            // Icons are matched only when the type and icon arrays have the same non-zero length,
            // so their indexes line up.
            if (length == (icons != null ? icons.length : 0)) {
                for (int index = 0; index < length; index++) {
                    MyIconView view = barView.iconViews[index];
                    if (view != null) {
                        int type = barView.barTypes[index];
                        // Only bar items with a valid type take part
                        boolean usable = !(type == 0 || type == 68 || type < 0 || type >= 70);
                        if (usable && MainUtil.isTouchInside(view, x, y, 0)) {
                            item = new MyBarView.BarItem();
                            item.view = view;
                            item.type = type;
                            break;
                        }
                    }
                }
            }
        }
        // With no hit, pointerView and pointerIndex keep their previous values.
        if (item == null) {
            return;
        }
        pointerView = item.view;
        // pointerIndex holds the bar item's type, not its position in the array.
        pointerIndex = item.type;
    }

    public final void dismissLoadImgDialog() {
        Dialog dialog = this.loadImgDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadImgDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing.
        this.loadImgDialog = null;
    }

    public final void hideTabBarSub() {
        WebTabBarSubView subView = this.tabBarSubView;
        if (subView != null) {
            MyTabFrame tabFrame = subView.tabFrame;
            if (tabFrame == null) {
                subView.hideView();
            } else {
                // With a tab frame, the view is hidden only after the close animation finishes.
                tabFrame.closeAnim(subView.frameX, subView.frameY, false, () -> subView.hideView());
            }
        }
    }

    public final void resetAlbumView() {
        WebNestView view = nestView2;
        if (view == null) {
            return;
        }
        albumFound = false;
        view.clearAlbum();
        refreshAlbumBar();
    }

    public final void updateProgressColor(int color) {
        MyProgressBar bar = progressBar;
        if (bar == null) {
            return;
        }
        // Dark page with dark mode takes priority. A custom bar colour applies only when both the
        // preference and the given color are non-zero. Otherwise the night or day defaults apply.
        if (PrefWeb.darkPage && isDarkMode) {
            bar.setColors(-922746881, 0);
        } else if (PrefWeb.barColor != 0 && color != 0) {
            if (MainApp.nightMode) {
                bar.setColors(-922746881, color);
            } else {
                bar.setColors(-1, color);
            }
        } else if (MainApp.nightMode) {
            bar.setColors(-922746881, -16777216);
        } else {
            bar.setColors(-13022805, -1);
        }
    }

    public final void showDeleteGroupDialog(int pos) {
        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }
        dismissBottomDialog2();
        WebTabAdapter.WebTabItem item = getTabItem(pos);
        if (item != null) {
            long groupId = item.groupId;
            // Only tabs that belong to a group (non-zero groupId) get the dialog.
            if (groupId != 0L) {
                clearOverlays();
                View view = View.inflate(this, com.mycompany.app.soulbrowser.R.layout.dialog_delete_book, null);
                MyDialogLinear linear = (MyDialogLinear) view.findViewById(com.mycompany.app.soulbrowser.R.id.main_layout);
                MyRoundImage image = (MyRoundImage) view.findViewById(com.mycompany.app.soulbrowser.R.id.icon_view);
                TextView nameView = (TextView) view.findViewById(com.mycompany.app.soulbrowser.R.id.name_view);
                MyLineText applyView = (MyLineText) view.findViewById(com.mycompany.app.soulbrowser.R.id.apply_view);
                if (MainApp.nightMode) {
                    com.google.android.gms.internal.ads.a_2.v(nameView, -328966, applyView,
                            com.mycompany.app.soulbrowser.R.drawable.selector_normal_dark, -328966);
                } else {
                    com.google.android.gms.internal.ads.a_2.v(nameView, -16777216, applyView,
                            com.mycompany.app.soulbrowser.R.drawable.selector_normal, -14784824);
                }
                String groupName = item.groupName;
                // An empty group name falls back to the generic group title.
                String name = TextUtils.isEmpty(groupName)
                        ? getString(com.mycompany.app.soulbrowser.R.string.group_title) : groupName;
                image.setImageResource(WebTabBarAdapter.getGroupIcon(item.groupColor, 0));
                nameView.setText(name);
                applyView.setOnClickListener(v -> {
                    // The button is disabled on the first tap so the group cannot be deleted
                    // twice.
                    applyView.setEnabled(false);
                    deleteTabGroup(pos, groupId);
                });
                (bottomDialog2 = new MyDialogBottom(this)).setContentView(view);
                bottomDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        WebViewActivity activity = WebViewActivity.this;
                        activity.dismissBottomDialog2();
                    }
                });
                bottomDialog2.show();
            }
        }
    }

    public final WebNestFrame createTabFrame(long tabId, String url, boolean deskMode) {
        // The tab starts lazy: the URL is stored in lazyUrl instead of being loaded.
        WebNestView view = new WebNestView(this);
        view.isLazy = true;
        view.tabId = tabId;
        view.lazyUrl = url;
        view.setDeskMode(deskMode);
        WebNestFrame frame = new WebNestFrame(context);
        // The shortcut flag is set only for an exact match of the asset URL.
        frame.setShortcut("file:///android_asset/shortcut.html".equals(url));
        addWebView(frame, view, 0);
        frame.setLayoutParams(getFrameParams(frame));
        view.setScrollPos(PrefZone.scrollPos);
        attachWebView(frame, view, 1);
        // New tab frames start invisible with their web view paused.
        frame.setVisibility(4);
        view.onPause();
        return frame;
    }

    public final void dismissMenuDialog() {
        Dialog dialog = menuDialog;
        // Only one of the two menus is dismissed per call. When menuDialog exists, menuListDialog
        // is left as it is.
        if (dialog != null) {
            if (dialog.isShowing()) {
                menuDialog.dismiss();
            }
            menuDialog = null;
            return;
        }
        DialogMenuList list = menuListDialog;
        if (list != null) {
            // menuListClosed keeps dismissList from running again once it has reported the list
            // closed.
            if (!menuListClosed) {
                menuListClosed = list.dismissList();
            }
            menuListDialog = null;
        }
    }

    public final void dismissTabPopupMenu() {
        PopupMenu menu = tabPopupMenu;
        if (menu != null) {
            menu.dismiss();
            tabPopupMenu = null;
        }
    }

    public final void removeCastListeners() {
        CastContext castContext = this.castContext;
        // With no cast context this returns early, and castSession is not cleared.
        if (castContext == null) {
            return;
        }
        MyStateListener castListener = this.castListener;
        if (castListener != null) {
            // Each removal has its own try, so a failure in one still lets the other listener be
            // removed.
            try {
                castContext.removeCastStateListener(castListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.castListener = null;
        }
        if (sessionListener != null) {
            try {
                this.castContext.getSessionManager().removeSessionManagerListener(sessionListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sessionListener = null;
        }
        castSession = null;
    }

    public final void updateViewLayout(boolean refresh) {
        if (nestView2 == null) {
            return;
        }
        // backgroundColor is reset to 0 before the colours are reapplied. Only a refresh also
        // repaints the state and the quick view.
        coverShown = true;
        backgroundColor = 0;
        if (refresh) {
            refreshState(getBarColor(), getPageBarColor(), getDisplayOffset());
            QuickView quickView = nestView2.quickView;
            if (quickView != null) {
                quickView.setColor(true);
            }
        } else {
            applyBackground(getBarColor(), getPageBarColor());
        }
    }
}
