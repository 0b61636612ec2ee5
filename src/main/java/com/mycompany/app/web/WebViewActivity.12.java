package com.mycompany.app.web;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import java.util.Iterator;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public DialogPopupMenu popupMenuDialog;
    public Context context;
    public MyIconView mainIconView;
    public boolean isLayoutRtl;
    public String pageTitle;
    public int prevTabIndex;
    public boolean isPageLoading;
    public QuickSearch quickSearch;
    public boolean isInitLoad;
    public MyIconView subIconView;
    public String currentUrl;
    public MyTextFast infoText;
    public boolean isFullScreen;
    public int barMode;
    public DialogWebBookEdit bookEditDialog;
    public DialogEditAuth authDialog;
    public String tabState;
    public MyGLView glView;
    public int bottomHeight;
    public DialogQuickEdit quickEditDialog;
    public int topHeight;
    public DialogWebBookList bookListDialog;
    public MyDialogBottom bottomDialog;
    public List<String> scrollList;
    public long createTime;
    public WebSearchAdapter searchAdapter;
    public QuickSubView quickSubView;
    public String searchText;
    public SearchTask searchTask;
    public MyProgressBar progressBar;
    public WebNestFrame currentFrame;
    public WebNestView webView;
    public int colorMode;
    public String downUrl;
    public int[] viewLocation;
    public MySwipeRefreshLayout swipeRefresh;
    public WebDownView downView;
    public boolean isExternal;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi leftNavi;
    public boolean skipShortcut;
    public int tabIndex;
    public MyScrollNavi rightNavi;
    public boolean isTopBarHidden;
    public boolean isMenuOpen;
    public boolean isResumedState;
    public WebNestFrame swipeFrame;
    public MyGesNoti gestureNoti;
    public int swipeIndex;
    public int orientation;
    public boolean isPrivateTab;
    public WebNestFrame swipedFrame;
    public int scrollOffset;
    public WebFltView floatView;
    public boolean isShortcutPage;
    public boolean isSwipeDone;
    public int textZoom;
    public MyButtonImage addButton;
    public boolean isVideoMode;
    public DialogLoadImg loadImgDialog;
    public int gestureState;
    public CastSession castSession;
    public String startUrl;
    public int gestureStartX;
    public boolean isLandscape;
    public WebTabBarSubView tabBarSubView;
    public boolean isReaderMode;
    public int gestureStartY;
    public boolean isTabListShown;
    public boolean isQuickSearchShown;
    public int gestureLastX;
    public boolean isDesktopMode;
    public int gestureLastY;
    public MyBrightRelative brightLayout;
    public MyWebCoord webCoord;
    public boolean isTtsRunning;
    public DialogSeekBright brightDialog;
    public boolean gestureMoved;
    public MyBarFrame barFrame;
    public DialogSeekWebText textSizeDialog;
    public boolean gestureLocked;
    public int gestureDx;
    public WebNestView popupWebView;
    public int loadProgress;
    public int gestureDy;
    public boolean isCreated;
    public MyBarView topBar;
    public boolean gestureFling;
    public MyBarView bottomBar;
    public MySnackbar snackbar;
    public DialogSetAdblock adblockDialog;
    public boolean isTabSwiping;
    public String blockedUrl;
    public boolean isBlockedOpened;
    public final Object tabLock = new Object();

    public final void showQuickSearch(QuickSearch search) {
        // Only one quick search is attached at a time, and only when webCoord exists. A passed-in
        // view is reused, otherwise one is inflated.
        if (quickSearch == null && webCoord != null) {
            if (search != null) {
                quickSearch = search;
            } else {
                quickSearch = (QuickSearch) View.inflate(this, com.mycompany.app.soulbrowser.R.layout.quick_search, null);
            }
            QuickSearch target = quickSearch;
            boolean isShortcut = this.isShortcutPage;
            // The quick search shows below when the search bar is not at the top.
            boolean showBelow = !isTopSearchBar();
            QuickSearch.QuickSearchListener listener = new QuickSearch.QuickSearchListener() {
                @Override
                public final void onClose() {
                    WebViewActivity activity = WebViewActivity.this;
                    activity.isQuickSearchShown = false;
                    activity.setQuickSearchShown(false);
                }

                @Override
                public final void onAction(int i, String s) {
                    WebViewActivity activity = WebViewActivity.this;
                    // Without a web view the action is ignored and the quick search stays open.
                    if (activity.webView == null) {
                        return;
                    }
                    activity.isQuickSearchShown = false;
                    activity.setQuickSearchShown(false);
                    // Action 0 carries the search text; empty text only closes the quick search.
                    // Action 1 opens QuickAdd, prefilled with the current url and title unless the
                    // shortcut page is shown.
                    if (i == 0) {
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        // Open the search in a new tab when the flag is set
                        if ((PrefZtwo.mSearchFlag & 8) == 8) {
                            WebViewActivity.this.openNewTab(null, s, true, false);
                        } else {
                            WebViewActivity.this.loadUrl(s, null);
                        }
                    } else if (i == 1) {
                        Intent intent = new Intent(WebViewActivity.this.context, QuickAdd.class);
                        WebViewActivity activity1 = WebViewActivity.this;
                        if (!activity1.isShortcutPage) {
                            String url = activity1.getCurrentUrl(false);
                            intent.putExtra("EXTRA_PATH", url);
                            WebViewActivity activity2 = WebViewActivity.this;
                            intent.putExtra("EXTRA_NAME", activity2.getPageTitle(activity2.webView, url));
                        }
                        WebViewActivity.this.launchIntent(0, intent);
                    }
                }

                @Override
                public final void onSelect(int i) {
                    WebViewActivity activity = WebViewActivity.this;
                    if (activity.webView == null) {
                        return;
                    }
                    // The quick index is opened before the quick search is hidden. onItem hides
                    // first, then opens the item.
                    activity.openQuickIndex(i, true);
                    WebViewActivity activity1 = WebViewActivity.this;
                    activity1.isQuickSearchShown = false;
                    activity1.setQuickSearchShown(false);
                }

                @Override
                public final void onItem(int i, int i1, int i2, String s, int i3) {
                    WebViewActivity activity = WebViewActivity.this;
                    if (activity.webView == null) {
                        return;
                    }
                    activity.isQuickSearchShown = false;
                    activity.setQuickSearchShown(false);
                    WebViewActivity.openQuickItem(WebViewActivity.this, i, i1, i2, i3, s, true);
                }
            };
            target.activity = this;
            target.searchType = PrefWeb.mSearchType;
            target.isShortcut = isShortcut;
            target.showBelow = showBelow;
            target.listener = listener;
            // -1 is MATCH_PARENT; applyBarMargins fits it between the bars.
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, -1);
            applyBarMargins(params);
            webCoord.addView(quickSearch, params);
            // Focus is requested after the view is attached. The null check covers a quick search
            // closed before the post runs.
            webCoord.post(new Runnable() {
                @Override
                public final void run() {
                    QuickSearch search = WebViewActivity.this.quickSearch;
                    if (search != null) {
                        search.focusInput();
                    }
                }
            });
        }
    }

    public final void swipeToPrevTab(float f, int i, boolean z) {
        // With z set this ends a swipe in progress. If finishSwipe returns true, the old page is
        // paused and the target index and frame are recorded in swipeIndex, swipedFrame and
        // isSwipeDone. Either way swipeFrame is cleared and the coordinator's swipe offset is
        // reset.
        if (z) {
            WebNestFrame frame = swipeFrame;
            if (frame != null) {
                if (frame.finishSwipe(i, true)) {
                    WebNestView view = webView;
                    if (view != null) {
                        view.onPause();
                    }
                    swipeIndex = i;
                    swipedFrame = swipeFrame;
                    isSwipeDone = true;
                }
                swipeFrame = null;
                MyWebCoord coord = this.webCoord;
                if (coord != null) {
                    coord.resetSwipe();
                }
            }
            return;
        }
        int prevIndex = tabIndex - 1;
        // Wrap around to the last tab
        if (PrefZtwo.mTabLoop) {
            List<WebTabAdapter.WebTabItem> list = tabItems;
            if (list == null) {
                return;
            }
            // With looping on, the first tab wraps to the last, so with 3 tabs a tabIndex of 0
            // gives prevIndex 2. With a single tab the wrap lands on the current tab and nothing
            // is swiped. Without looping, -1 fails the bounds check below and nothing happens.
            if (prevIndex < 0) {
                prevIndex = list.size() - 1;
                if (prevIndex == tabIndex) {
                    return;
                }
            }
        }
        if (currentFrame != null) {
            List<WebTabAdapter.WebTabItem> list = tabItems;
            if (list != null && prevIndex >= 0 && prevIndex < list.size()) {
                // tabItems entries and their frames are read and lazily created under tabLock.
                synchronized (tabLock) {
                    WebTabAdapter.WebTabItem item = tabItems.get(prevIndex);
                    if (item == null) {
                        return;
                    }
                    if (item.frame == null) {
                        // Frames are created only when a tab is first swiped to or shown.
                        item.frame = createWebFrame(item.id, item.url, item.isPrivate);
                    }
                    WebNestView nestView = item.frame.getWebView();
                    if (nestView != null && nestView.needsResize) {
                        nestView.resizeView(getViewWidth(), getViewHeight());
                    }
                    if (item.frame.getVisibility() != 0) {
                        // A child's index is its drawing order, so adding the frame at the current
                        // frame's index places it just behind the current frame. The previous tab
                        // is then revealed as the current frame slides away.
                        int indexOfChild = this.webCoord.indexOfChild(item.frame);
                        int indexOfChild1 = this.webCoord.indexOfChild(currentFrame);
                        if (indexOfChild == -1) {
                            if (item.frame.needsLayout()) {
                                WebNestFrame frame = item.frame;
                                frame.setLayoutParams(getFrameParams(frame));
                            }
                            this.webCoord.addView(item.frame, indexOfChild1);
                        } else if (indexOfChild > indexOfChild1) {
                            this.webCoord.removeViewAt(indexOfChild);
                            if (item.frame.needsLayout()) {
                                WebNestFrame frame = item.frame;
                                frame.setLayoutParams(getFrameParams(frame));
                            }
                            this.webCoord.addView(item.frame, indexOfChild1);
                        }
                        item.frame.resetState(false);
                        item.frame.setVisibility(0);
                    }
                    (swipeFrame = currentFrame).setTabX(f);
                    if (isTabSwiping) {
                        this.webCoord.setSwipeX(f, isLayoutRtl);
                    }
                    return;
                }
            }
        }
    }

    public final void setAddButtonColor(int i, int i1) {
        if (addButton == null) {
            return;
        }
        boolean isShortcut = this.isShortcutPage;
        // Without a bar color the theme mode is computed from 0 instead of i. Mode 0 selects the
        // black icon; any other mode selects the dark icon.
        int mode = MainUtil.getThemeMode(!MainUtil.hasBarColor() ? 0 : i, isShortcut);
        if (mode == 0) {
            addButton.setImageResource(com.mycompany.app.soulbrowser.R.drawable.outline_add_black_24);
        } else {
            addButton.setImageResource(com.mycompany.app.soulbrowser.R.drawable.outline_add_dark_24);
        }
        addButton.setAlpha(MyIconView.getIconAlpha(mode));
        addButton.setBgPreColor(MainUtil.getBgPreColor(mode, i1));
    }

    public final void updateFloatView(boolean z) {
        if (floatView == null) {
            return;
        }
        // Shown only when z, the preference and canShowFloat all allow it; any failing condition
        // hides it.
        if (z && PrefZtwo.mShowFloat && canShowFloat()) {
            floatView.show(false);
        } else {
            floatView.hide(false);
        }
    }

    public final void addDownView(WebDownView view) {
        // Added at most once, and only when brightLayout exists. An exception is printed and
        // leaves the rest of the screen unaffected.
        if (downView == null && this.brightLayout != null) {
            try {
                if (view != null) {
                    downView = view;
                } else {
                    downView = (WebDownView) View.inflate(this, com.mycompany.app.soulbrowser.R.layout.web_down_view, null);
                }
                downView.setListener(new WebDownView.DownViewListener() {
                    @Override
                    public final void onPageClick() {
                        WebDownView view = WebViewActivity.this.downView;
                        if (view != null) {
                            MyButtonImage button = view.pageButton;
                            if (button != null) {
                                button.clickEffect();
                            }
                        }
                        // In read mode the page button opens reader mode; otherwise it shows the
                        // download dialog.
                        if (PrefRead.mReadMode) {
                            WebViewActivity.this.openReadMode();
                        } else {
                            WebViewActivity.this.showDownDialog();
                        }
                    }

                    @Override
                    public final void onVideoClick() {
                        WebDownView view = WebViewActivity.this.downView;
                        if (view != null) {
                            MyButtonImage button = view.videoButton;
                            if (button != null) {
                                button.clickEffect();
                            }
                        }
                        WebNestView nestView = WebViewActivity.this.webView;
                        if (nestView == null) {
                            return;
                        }
                        String downVideo = nestView.getDownVideo();
                        // A non-network url gets one repair attempt with fixVideoUrl. If it is
                        // still not a network url, a toast is shown and nothing plays.
                        if (!URLUtil.isNetworkUrl(downVideo)) {
                            downVideo = MainUtil.fixVideoUrl(downVideo);
                            if (!URLUtil.isNetworkUrl(downVideo)) {
                                MainUtil.showToast(WebViewActivity.this.context,
                                        com.mycompany.app.soulbrowser.R.string.not_support_video);
                                return;
                            }
                        }
                        String mimeType = MainUtil.getMimeType(MainUtil.getUrlExtension(downVideo, false));
                        // Checked before casting. A url whose extension maps to a text mime type
                        // is downloaded under the page title, not cast or played.
                        if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("text")) {
                            WebViewActivity activity = WebViewActivity.this;
                            activity.downloadFile(downVideo, activity.getPageTitle(activity.webView, downVideo));
                            return;
                        }
                        // A connected cast session takes the url before the local gif and video
                        // handling.
                        Session session = WebViewActivity.this.castSession;
                        if (session != null && session.isConnected()) {
                            WebViewActivity.castVideo(WebViewActivity.this, downVideo);
                            return;
                        }
                        // Gif urls open in the image viewer, not the video player.
                        if (downVideo.endsWith(".gif")) {
                            WebViewActivity.this.showImageViewer(downVideo, false);
                        } else {
                            WebViewActivity.playVideo(WebViewActivity.this, downVideo);
                        }
                    }
                });
                ViewGroup layout = this.brightLayout;
                WebDownView down = downView;
                int size = MainApp.iconSize;
                // The view is iconSize wide and twice as tall. An iconSize of 48 gives 48 by 96.
                layout.addView(down, size, size * 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final int getWebWidth() {
        // Prefers the current tab frame, then brightLayout, then 0 when neither exists.
        View view = currentFrame;
        if (view != null) {
            return view.getWidth();
        }
        View layout = this.brightLayout;
        if (layout != null) {
            return layout.getWidth();
        }
        return 0;
    }

    public final void dismissBrightDialog() {
        Dialog dialog = this.brightDialog;
        // The reference is cleared even when the dialog was not showing.
        if (dialog != null && dialog.isShowing()) {
            this.brightDialog.dismiss();
        }
        this.brightDialog = null;
    }

    public final void initTabs(boolean z) {
        String s = null;
        if (z) {
            currentUrl = null;
            isShortcutPage = false;
            tabState = null;
            scrollList = null;
            isPrivateTab = false;
            isInitLoad = true;
            boolean isSecret = PrefSync.mSecretMode;
            tabIndex = isSecret ? PrefSync.mSecretIndex : PrefSync.mNormalIndex;
            tabItems = DbBookTab.loadTabs(context, isSecret);
            checkTabs();
        } else {
            int flags = PrefWeb.mTabKeepFlags;
            // The reload is skipped when the keep bit of the active mode is set: 0x20 in secret
            // mode, 0x10 otherwise. A value of 62 has both bits set, so it skips the reload in
            // either mode without testing them.
            if (flags != 62) {
                boolean isSecret = PrefSync.mSecretMode;
                if (isSecret) {
                    if ((flags & 0x20) != 32) {
                        tabItems = DbBookTab.loadTabs(context, isSecret);
                    }
                } else if ((flags & 0x10) != 16) {
                    tabItems = DbBookTab.loadTabs(context, isSecret);
                }
            }
        }
        List<WebTabAdapter.WebTabItem> list = tabItems;
        if (list == null || list.isEmpty()) {
            // A missing or empty tab list always gets one home tab at index 0, so getWebTabItem
            // below can find an item.
            tabIndex = addWebTab(0, getHomeUrl("file:///android_asset/shortcut.html"), null, false);
        }
        if (isInitLoad) {
            long id = 0L;
            WebTabAdapter.WebTabItem item = getWebTabItem(tabIndex);
            if (item != null) {
                id = item.id;
                s = item.url;
                isPrivateTab = item.isPrivate;
            }
            // The selected tab's page, state and scroll list are restored only when mOpenMode is
            // 1. A tab with an empty url falls back to the shortcut page, and that url is written
            // into the item.
            if (PrefWeb.mOpenMode == 1) {
                if (!TextUtils.isEmpty(s)) {
                    currentUrl = s;
                    isShortcutPage = "file:///android_asset/shortcut.html".equals(s);
                    tabState = DbBookTab.loadState(context, id);
                    scrollList = DbBookTab.loadScrollList(context, id);
                } else {
                    currentUrl = "file:///android_asset/shortcut.html";
                    isShortcutPage = true;
                    if (item != null) {
                        item.url = "file:///android_asset/shortcut.html";
                    }
                }
                if (skipShortcut) {
                    isShortcutPage = false;
                }
            }
        } else if (!isExternal) {
            // Reuse an existing tab that already shows the url
            Iterator<WebTabAdapter.WebTabItem> iterator = tabItems.iterator();
            int found;
            while (true) {
                if (!iterator.hasNext()) {
                    found = 0;
                    break;
                }
                WebTabAdapter.WebTabItem item = iterator.next();
                if (item == null || !MainUtil.isSameUrl(currentUrl, item.url)) {
                    continue;
                }
                tabIndex = item.flatIndex;
                isPrivateTab = item.isPrivate;
                tabState = DbBookTab.loadState(context, item.id);
                scrollList = DbBookTab.loadScrollList(context, item.id);
                found = 1;
                break;
            }
            // With no match, a new tab is added only when the current tab shares its time with the
            // tab before or after it. Otherwise no tab is added.
            if (found == 0) {
                int index = tabIndex;
                WebTabAdapter.WebTabItem item = getWebTabItem(index);
                int isGrouped;
                if (item != null) {
                    WebTabAdapter.WebTabItem prevItem = getWebTabItem(index - 1);
                    if (prevItem == null || prevItem.time != item.time) {
                        WebTabAdapter.WebTabItem nextItem = getWebTabItem(index + 1);
                        if (nextItem == null || nextItem.time != item.time) {
                            isGrouped = 0;
                        } else {
                            isGrouped = 1;
                        }
                    } else {
                        isGrouped = 1;
                    }
                } else {
                    isGrouped = 0;
                }
                if (isGrouped != 0) {
                    tabIndex = addWebTab(getNextTabIndex(false), currentUrl, null, false);
                }
            }
        } else if (!TextUtils.isEmpty(currentUrl)) {
            // An external url with text always gets a tab of its own.
            tabIndex = addWebTab(getNextTabIndex(false), currentUrl, null, false);
        }
        // Clamps tabIndex into the list and persists it before the private override below.
        saveTabIndex(true);
        // mPrivateAlways forces a private tab regardless of what the stored tab said.
        if (PrefWeb.mPrivateAlways) {
            isPrivateTab = true;
        }
    }

    public final void startNaviScroll(boolean z, boolean z1) {
        // A new scroll starts only when no gesture is active. State 2 then blocks other gestures
        // until it is reset, and all tracking fields start from zero.
        if (gestureState != 0) {
            return;
        }
        if (webView == null) {
            return;
        }
        gestureState = 2;
        gestureStartX = 0;
        gestureStartY = 0;
        gestureLastX = 0;
        gestureLastY = 0;
        gestureMoved = false;
        gestureLocked = false;
        gestureDx = 0;
        gestureDy = 0;
        gestureFling = false;
        isTabSwiping = false;
        // With z clear both navis are hidden. Otherwise z1 shows the left navi in left-to-right
        // layouts and the right navi in right-to-left layouts, hiding the other.
        if (z) {
            if (isLayoutRtl) {
                if (z1) {
                    MyScrollNavi left = leftNavi;
                    if (left != null) {
                        left.hideNavi();
                    }
                    MyScrollNavi right = rightNavi;
                    if (right != null) {
                        right.showNavi();
                    }
                } else {
                    MyScrollNavi left = leftNavi;
                    if (left != null) {
                        left.showNavi();
                    }
                    MyScrollNavi right = rightNavi;
                    if (right != null) {
                        right.hideNavi();
                    }
                }
            } else if (z1) {
                MyScrollNavi left = leftNavi;
                if (left != null) {
                    left.showNavi();
                }
                MyScrollNavi right = rightNavi;
                if (right != null) {
                    right.hideNavi();
                }
            } else {
                MyScrollNavi left = leftNavi;
                if (left != null) {
                    left.hideNavi();
                }
                MyScrollNavi right = rightNavi;
                if (right != null) {
                    right.showNavi();
                }
            }
        } else {
            MyScrollNavi left = leftNavi;
            if (left != null) {
                left.hideNavi();
            }
            MyScrollNavi right = rightNavi;
            if (right != null) {
                right.hideNavi();
            }
        }
    }

    public final void saveTabIndex(boolean z) {
        List<WebTabAdapter.WebTabItem> list = tabItems;
        int size;
        if (list != null) {
            size = list.size();
        } else {
            size = 0;
        }
        // Clamps into [0, size - 1]. For 3 tabs a tabIndex of 5 becomes 2. For an empty list it
        // becomes -1 first, then 0 below.
        if (tabIndex >= size) {
            size--;
            tabIndex = size;
        }
        if (tabIndex < 0) {
            tabIndex = 0;
        }
        if (PrefSync.mSecretMode) {
            int saved = PrefSync.mSecretIndex;
            int index = tabIndex;
            // Stores only on change, and keeps the previous stored value in prevTabIndex. With z
            // false only the in-memory value changes.
            if (saved != index) {
                prevTabIndex = saved;
                PrefSync.mSecretIndex = index;
                if (z) {
                    PrefSync.saveSecretIndex(context, false);
                }
            }
        } else {
            int saved = PrefSync.mNormalIndex;
            int index = tabIndex;
            if (saved != index) {
                prevTabIndex = saved;
                PrefSync.mNormalIndex = index;
                if (z) {
                    Context ctx = context;
                    // savedNormalIndex tracks the last value written, so writing the same index
                    // again is skipped.
                    if (PrefSync.savedNormalIndex != index && ctx != null) {
                        PrefCore core = PrefSync.getPrefCore(ctx, false);
                        core.putInt(PrefSync.savedNormalIndex = PrefSync.mNormalIndex, "mNormalIndex");
                        core.apply();
                    }
                }
            }
        }
    }

    public final void showPopupBlocked(String url) {
        // Empty urls and about:blank produce no notice.
        if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
            MainUtil.cancelToast();
            closeMenus(false);
            closePopups();
            showBottomBar(true);
            this.blockedUrl = url;
            isBlockedOpened = false;
            MySnackbar bar = this.snackbar;
            if (bar != null) {
                // Restart the auto-hide timer of the shown snackbar
                Handler handler = bar.handler;
                if (handler != null) {
                    handler.removeMessages(0);
                    bar.handler.sendEmptyMessageDelayed(0, 3000L);
                }
            } else {
                this.snackbar = MainUtil.showSnackbar(context, webCoord, com.mycompany.app.soulbrowser.R.id.bot_view, barFrame,
                        com.mycompany.app.soulbrowser.R.string.pop_blocked,
                        com.mycompany.app.soulbrowser.R.string.new_url,
                        com.mycompany.app.soulbrowser.R.string.list_menu, PrefZone.mPopNoti,
                        new MySnackbar.SnackbarListener() {
                    @Override
                    public final void onShow() {}

                    @Override
                    public final void onMenuClick() {
                        WebViewActivity activity = WebViewActivity.this;
                        activity.showUrlMenu(activity.blockedUrl, false, PrefZone.mPopNoti);
                        // The first-notice flag is passed to the menu first, then cleared and
                        // persisted once.
                        if (PrefZone.mPopNoti) {
                            PrefZone.mPopNoti = false;
                            PrefSet.putBoolean(15, WebViewActivity.this.context, "mPopNoti", false);
                        }
                    }

                    @Override
                    public final void onActionClick() {
                        WebViewActivity activity = WebViewActivity.this;
                        WebNestView popupView = activity.popupWebView;
                        // isBlockedOpened keeps the hide listener from closing the popup view that
                        // now shows the blocked url.
                        if (popupView != null) {
                            popupView.loadPopupUrl(activity.blockedUrl, activity.currentUrl);
                            WebViewActivity.this.isBlockedOpened = true;
                        }
                        WebViewActivity activity1 = WebViewActivity.this;
                        // When openNewTab returns false, the popup view is closed here.
                        if (!activity1.openNewTab(null, activity1.blockedUrl, true, PrefTts.mPopupBack)) {
                            WebViewActivity.this.closePopupView();
                        }
                    }
                });
            }
            MySnackbar shown = this.snackbar;
            if (shown != null) {
                // The hide listener is set on every call, for a new or a reused snackbar. On hide
                // it always clears blockedUrl, isBlockedOpened and the snackbar reference.
                shown.setListener(new MySnackbar.SnackHideListener() {
                    @Override
                    public final void onHide() {
                        WebViewActivity activity = WebViewActivity.this;
                        // While the popup url menu is open, the popup view and focus are left
                        // alone. Otherwise the popup view is closed unless the blocked url was
                        // opened from it.
                        if (activity.popupMenuDialog == null) {
                            if (!activity.isBlockedOpened) {
                                activity.closePopupView();
                            }
                            WebViewActivity.this.restoreFocus();
                        }
                        WebViewActivity activity1 = WebViewActivity.this;
                        activity1.blockedUrl = null;
                        activity1.isBlockedOpened = false;
                        activity1.snackbar = null;
                        activity1.refreshBottomBar(true);
                    }
                });
            }
        }
    }

    public final void addGestureNoti() {
        if (gestureNoti == null && webCoord != null) {
            (gestureNoti = new MyGesNoti(context)).setVisibility(8);
            int size;
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(size = MainApp.notiSize, size);
            params.gravity = 17;
            webCoord.addView(gestureNoti, params);
        }
    }

    public final int getWebContentHeight() {
        // Requires a non-null webView. Subtracts both bar heights and floors at 0, so 1000 - 56 -
        // 48 gives 896.
        int height = webView.getHeight() - MainUtil.getTopBarHeight() - MainUtil.getNaviBarHeight();
        return height < 0 ? 0 : height;
    }

    public final void dismissTextSizeDialog() {
        Dialog dialog = this.textSizeDialog;
        // The reference is cleared even when the dialog was not showing.
        if (dialog != null && dialog.isShowing()) {
            this.textSizeDialog.dismiss();
        }
        this.textSizeDialog = null;
    }
}
