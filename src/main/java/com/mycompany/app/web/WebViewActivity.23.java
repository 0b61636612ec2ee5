package com.mycompany.app.web;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.PopupMenu;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingAdvanced;
import com.mycompany.app.setting.SettingNews;
import com.mycompany.app.setting.SettingPay;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebFltView;

public class WebViewActivity extends MainActivity {

    public static final int appVersion = MainApp.version;

    // Shared state fields
    public WebNestView nestView2;
    public WebFltView floatView2;
    public MySwipeRefreshLayout swipeLayout;
    public MyScrollBar scrollBar;
    public Context context;
    public String currentUrl;
    public String pageUrl2;
    public String pendingUrl3;
    public String autoText;
    public String lastFileName;
    public int loadState2;
    public int barMode2;
    public int lastBarColor;
    public int cleanMode;
    public int[] scrollPosition;
    public PopupMenu popupMenu4;
    public QuickSearch quickSearch;
    public QuickControl quickControl;
    public Runnable pendingRunnable;
    public WebTabBarSubView tabBarSubView;
    public MyBarFrame barFrame;
    public MyBehaviorTop topBehavior;
    public MyBehaviorBot bottomBehavior;
    public boolean isLoading;
    public boolean quickMode;
    public boolean pendingQuickMode;
    public boolean isLoading2;
    public boolean addrFocused;
    public boolean barVisible;
    public boolean backupFlag;
    public boolean hideFlag2;
    public boolean colorFlag;
    public boolean domainFixed;
    public boolean adBlockOn;
    public boolean desktopModeOn;
    public boolean isBlankPage;
    public boolean isDarkTheme;
    public boolean isFullscreen;

    public WebNestView subWebView;
    public MyWebCoord webCoord;
    public MyBrightRelative brightLayout;
    public DialogSetCookie cookieDialog;
    public DialogViewTrans viewTransDialog;
    public DialogMenuMain menuDialog;
    public DialogTabMain tabMainDialog;
    public DialogTabMini tabMiniDialog;

    public final void initWebView(WebNestFrame frame, WebNestView nestView, int mode) {
        if (nestView == null) {
            return;
        }
        if (PrefZone.textZoom < 50 || PrefZone.textZoom > 500) {
            PrefZone.textZoom = 100;
        }

        if (!nestView.jsAdded) {
            nestView.setJsAdded(true);
            nestView.addJavascriptInterface(new WebAppInterface(), "android");
        }

        WebSettings settings = nestView.getSettings();
        settings.setTextZoom(PrefZone.textZoom);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDatabaseEnabled(true);
        settings.setMixedContentMode(0);

        if (Build.VERSION.SDK_INT < 30) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAllowFileAccess(true);

        if (!PrefZone.loadImages) {
            settings.setLoadsImagesAutomatically(false);
        }

        MainUtil.applyWebSettings(settings, MainApp.uaEnabled);

        if (mode == 0) {
            String ua = MainUtil.cleanUserAgent(settings.getUserAgentString());
            if (!TextUtils.isEmpty(ua) && !ua.equals(PrefZtwo.userAgent)) {
                PrefZtwo.userAgent = ua;
                PrefSet.save(16, context, "mUserAgent2", ua);
            }
        }

        if (nestView.desktopMode) {
            settings.setUserAgentString(MainUtil.defaultUserAgent(this.context));
        } else {
            nestView.applyUserAgent(PrefZtwo.uaIndex, this.context);
        }

        nestView.setEnableJs(PrefWeb.enableJs);
        nestView.setCookiePolicy(PrefWeb.allowCookie, PrefWeb.allowThirdCookie, PrefSync.darkTheme);
        nestView.setOverScrollMode(2);

        if (mode == 2) {
            return;
        }
        if (mode == 0) {
            nestView.setWebViewClient(new LocalWebViewClient());
            nestView.setWebChromeClient(new LocalChromeClient());
        }

        nestView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String ua, String cd, String mime, long size) {
                openUrl(WebViewActivity.this, url, cd, mime, size, true);
            }
        });

        nestView.setListener(new WebNestView.WebViewListener() {
            @Override
            public boolean onTouchSwipe(float startX, float startY, int dx2) {
                if (WebViewActivity.this.swipeLayout == null) {
                    return false;
                }
                if (WebViewActivity.this.loadState2 != 0 ||
                        WebViewActivity.this.hasOpenDialog()) {
                    WebViewActivity.this.swipeLayout.resetSwipe();
                    return false;
                }
                // Swipe-to-refresh is disabled on TikTok and YouTube Shorts pages
                String url = WebViewActivity.this.currentUrl;
                String host = WebViewActivity.this.pageUrl2;
                boolean blocked;
                if (!TextUtils.isEmpty(host)) {
                    if (host.endsWith("tiktok.com")) {
                        blocked = true;
                    } else if (host.endsWith("youtube.com") && url != null && url.length() >= 22) {
                        blocked = url.startsWith("/shorts/", 21);
                    } else {
                        blocked = false;
                    }
                } else {
                    blocked = false;
                }
                if (blocked) {
                    WebViewActivity.this.swipeLayout.resetSwipe();
                    return false;
                }
                return WebViewActivity.this.swipeLayout.handleSwipe(startX, startY, dx2);
            }

            @Override
            public void onNotiClick() {
                Intent intent = new Intent(WebViewActivity.this.context, SettingAdvanced.class);
                intent.putExtra("EXTRA_NOTI", true);
                intent.putExtra("EXTRA_INDEX", 14);
                WebViewActivity.this.startActivity(intent);
            }

            @Override
            public void onPageScrolled(int position) {
                if (WebViewActivity.this.nestView2 == null) {
                    return;
                }
                if (PrefZone.scrollBarType != 0) {
                    MyScrollBar scrollBar = WebViewActivity.this.scrollBar;
                    if (scrollBar != null) {
                        scrollBar.setScrollPos(0, 0);
                    }
                }
                WebViewActivity.this.updateLogoVisible(true);
                WebViewActivity.this.updateUpButton(true);
                WebViewActivity.this.updateFloatButton(true);
            }

            @Override
            public void onPageFinished() {
                WebViewActivity.this.updateBadge(false);
            }

            @Override
            public void onBehaviorChanged() {
                WebViewActivity.this.updateBehaviorState();
            }
        });

        nestView.setQuickListener(new WebNestView.WebQuickListener() {

            @Override
            public void onItemClick(QuickAdapter.QuickItem item, boolean longPress) {
                if (longPress) {
                    WebViewActivity.showUrlLinkDialog(WebViewActivity.this, item.url, item.label, item.title, false);
                } else {
                    WebViewActivity.showUrlLinkDialog(WebViewActivity.this, item.url, null, item.title, false);
                }
            }

            @Override
            public void onFooterClick(boolean reload) {
                if (reload) {
                    if (WebViewActivity.this.floatView2 == null) {
                        return;
                    }
                    WebViewActivity.setFltLoad(WebViewActivity.this, true);
                    QuickView quickView = WebViewActivity.this.nestView2.quickView;
                    if (quickView != null) {
                        quickView.reload(true);
                    }
                    return;
                }
                WebViewActivity.this.startActivity(new Intent(WebViewActivity.this.context, SettingNews.class));
            }

            @Override
            public void onItemMenu(QuickAdapter.QuickItem item) {
                int action;
                switch (PrefZtwo.quickAction) {
                    case 0:
                        openReadDialog(null, item, false);
                        return;
                    case 1:
                        action = 1;
                        break;
                    case 2:
                        action = 2;
                        break;
                    case 3:
                        action = 3;
                        break;
                    case 4:
                        action = 4;
                        break;
                    default:
                        if (PrefSync.darkTheme) {
                            action = 2;
                        } else {
                            action = 5;
                        }
                        break;
                }
                WebViewActivity.this.runUrlAction(action, item.url, item.title);
            }

            @Override
            public void onSearchToggle(boolean show) {
                WebViewActivity.setLoadingState(WebViewActivity.this, show);
                if (WebViewActivity.this.webCoord != null) {
                    if (show) {
                        if (WebViewActivity.this.quickControl == null) {
                            WebViewActivity.this.quickControl = (QuickControl) View.inflate(
                                    WebViewActivity.this, R.layout.quick_control, null);
                            WebViewActivity.this.quickControl.setQuickMode(WebViewActivity.this.quickMode);
                            WebViewActivity.this.webCoord.addView(WebViewActivity.this.quickControl, -1, -1);
                        } else {
                            WebViewActivity.this.quickControl.setQuickMode(WebViewActivity.this.quickMode);
                        }
                        WebViewActivity.this.nestView2.setQuickControl(WebViewActivity.this.quickControl);
                    } else {
                        WebViewActivity.this.nestView2.setQuickControl(null);
                        if (WebViewActivity.this.quickControl != null) {
                            WebViewActivity.this.quickControl.release();
                            WebViewActivity.this.webCoord.removeView(WebViewActivity.this.quickControl);
                            WebViewActivity.this.quickControl = null;
                        }
                    }
                }
                WebViewActivity.this.updateQuickBars(!show);
            }

            @Override
            public void onPayClick() {
                Intent intent = new Intent(WebViewActivity.this.context, SettingPay.class);
                intent.putExtra("EXTRA_PATH", WebViewActivity.this.getValidUrl(false));
                WebViewActivity.this.onActivityResult(31, intent);
            }

            @Override
            public void onItemEdit(QuickAdapter.QuickItem item) {
                WebViewActivity.showQuickEditDialog(WebViewActivity.this, item);
            }

            @Override
            public void onItemAction(QuickAdapter.QuickItem item, int index) {
                WebViewActivity.showDeleteBookDialog(WebViewActivity.this, item, index);
            }

            @Override
            public void onTabAction(int index, int actionType, int posY, String str, int mode) {
                if (WebViewActivity.this.nestView2 == null) {
                    return;
                }
                WebViewActivity.this.setAddrExpanded(false);
                WebViewActivity.showQuickSubView(WebViewActivity.this, index, actionType, posY, mode, str, false);
            }

            @Override
            public void onMenuShow(View anchor) {
                if (WebViewActivity.this.popupMenu4 != null) {
                    return;
                }
                if (WebViewActivity.this.popupMenu4 != null) {
                    WebViewActivity.this.popupMenu4.dismiss();
                    WebViewActivity.this.popupMenu4 = null;
                }
                if (anchor == null) {
                    return;
                }
                Context ctx = MainApp.darkMode ?
                        new ContextThemeWrapper(WebViewActivity.this,
                                R.style.CheckMenuThemeDark) :
                        new ContextThemeWrapper(WebViewActivity.this,
                                R.style.CheckMenuTheme);
                WebViewActivity.this.popupMenu4 = new PopupMenu(ctx, anchor);
                Menu menu = WebViewActivity.this.popupMenu4.getMenu();
                menu.add(0, 0, 0, R.string.setting);
                if (PrefZtri.addMenuEnabled) {
                    menu.add(0, 1, 0, R.string.add);
                }
                menu.add(0, 2, 0, R.string.news_title);
                menu.add(0, 3, 0, R.string.background);
                MenuItem item = menu.add(0, 4, 0, R.string.at_bottom);
                item.setCheckable(true);
                item.setChecked(PrefZtwo.atBottom);
                WebViewActivity.this.popupMenu4.setOnMenuItemClickListener(
                        new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case 1:
                                        WebViewActivity.this.onActivityResult(0,
                                                new Intent(WebViewActivity.this.context, QuickAdd.class));
                                        return true;
                                    case 2:
                                        WebViewActivity.this.startActivity(new Intent(WebViewActivity.this.context, SettingNews.class));
                                        return true;
                                    case 4:
                                        PrefZtwo.atBottom = !PrefZtwo.atBottom;
                                        return true;
                                    default:
                                        return true;
                                }
                            }
                        });

                WebViewActivity.this.popupMenu4.setOnDismissListener(
                        new PopupMenu.OnDismissListener() {
                            @Override
                            public void onDismiss(PopupMenu menu) {
                                if (menu == WebViewActivity.this.popupMenu4) {
                                    WebViewActivity.this.popupMenu4 = null;
                                }
                            }
                        });

                WebViewActivity.this.popupMenu4.show();
            }

            @Override
            public void onFloatToggle(boolean autoShow) {
                if (WebViewActivity.this.floatView2 != null) {
                    WebViewActivity.setFltLoad(WebViewActivity.this, autoShow);
                } else {
                    WebViewActivity.this.pendingQuickMode = autoShow;
                }

                if (autoShow) {
                    return;
                }
                MyBrightRelative layout = WebViewActivity.this.brightLayout;
                if (layout == null) {
                    return;
                }
                Runnable task = WebViewActivity.this.pendingRunnable;
                if (task == null) {
                    WebViewActivity.this.pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (WebViewActivity.this.isLoading) {
                                return;
                            }
                            WebNestView webView = WebViewActivity.this.nestView2;
                            if (webView != null) {
                                // Reload the quick view when it was last loaded over 30 minutes ago
                                QuickView quickView = webView.quickView;
                                if (quickView != null && PrefZtwo.quickAutoLoad && quickView.loaded
                                        && quickView.loadTime != 0L && !quickView.loading) {
                                    QuickAdapter adapter = quickView.adapter;
                                    if (adapter != null && quickView.listView != null && !adapter.editMode
                                            && quickView.getVisibility() == 0
                                            && System.currentTimeMillis() > quickView.loadTime + 1800000L) {
                                        quickView.reload(true);
                                    }
                                }
                            }
                        }
                    };
                } else {
                    layout.removeCallbacks(task);
                }
                WebViewActivity.this.brightLayout.postDelayed(WebViewActivity.this.pendingRunnable, 3600000L);
            }

            @Override
            public void onAddAction(int type, String url) {
                if (WebViewActivity.this.nestView2 == null) {
                    return;
                }
                WebViewActivity.this.isBlankPage = false;
                WebViewActivity.this.setAddrExpanded(false);
                if (type == 0) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if ((PrefZtwo.urlFlags & 8) == 8) {
                        WebViewActivity.this.openPage(null, url, true, false);
                    } else {
                        WebViewActivity.this.loadPage(url, null);
                    }
                } else if (type == 1) {
                    Intent intent = new Intent(WebViewActivity.this.context, QuickAdd.class);
                    WebViewActivity.this.onActivityResult(0, intent);
                }
            }

            @Override
            public void onQuickRefresh() {
                if (!WebViewActivity.this.quickMode) {
                    return;
                }
                WebViewActivity.this.updateUpButton(true);
            }

            @Override
            public void onSearchOpen() {
                QuickSearch quickSearch = WebViewActivity.this.quickSearch;
                if (quickSearch != null) {
                    quickSearch.refresh();
                }
            }
        });

        nestView.setAnimListener(new WebNestView.WebAnimListener() {

            @Override
            public void onWebAnim(int direction, boolean autoScroll) {
                WebViewActivity.this.switchNestPage(direction, autoScroll);
            }
        });

        if (frame != null) {
            frame.setAnimListener(new WebNestView.WebAnimListener() {

                @Override
                public void onWebAnim(int type, boolean checked) {
                    if (type == 1) {
                        WebViewActivity.pauseHiddenTabs(WebViewActivity.this);
                        WebViewActivity.this.updateTabFrames();
                        WebViewActivity.this.scheduleTopBarShow();
                    } else {
                        WebViewActivity.this.handleTabCommand(type, checked);
                    }
                }
            });
        }

        registerForContextMenu(nestView);
    }
}
