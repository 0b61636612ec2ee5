package com.mycompany.app.web;

import android.annotation.SuppressLint;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import java.util.List;

/**
 * Activity that hosts the web page frames, the top and bottom bars, the find bar and the floating
 * views. Tab and page swipes share tabLock.
 */
public class WebViewActivity extends MainActivity {
    public static final int appVersion = MainApp.appVersion;

    public Context context;

    public boolean isDarkMode;
    public MyIconView actionIcon;
    public MyEditAuto editAuto;
    public int barHeight;
    public PictureInPictureParams.Builder pipParamsBuilder;
    public boolean isLandscape;
    public MyAddrView addrView;
    public MyIconView iconView;
    public MyIconView iconView2;
    public QuickSearch quickSearch;
    public MyIconView findUpIcon;
    public View overlayView;
    public int barGravity;

    public MyFadeFrame fadeFrame2;
    public MyDialogBottom alertDialog;
    public boolean dragFlag2;
    public MyIconView iconView3;

    public QuickControl quickControl;
    public boolean isMenuShown;

    public MyFadeFrame fadeFrame3;

    public JsResult jsResult;
    public boolean barsLoading;
    public View mainView;
    public EditText addrEdit;
    public QuickSchEdit quickSchEdit;
    public int barOffset;
    public MyDialogBottom promptDialog;
    public MyTextFast fastText;
    public boolean hasPendingAnim;
    public int lastHeight;
    public JsPromptResult jsPromptResult;

    public boolean colorFlag;
    public int lastState;
    public MyGLView glView;
    public int colorMode;
    public List<String> pageList;
    public long loadTime;
    public SearchTask searchTask;
    public boolean blockFlag;
    public MyProgressBar progressBar;
    public WebNestFrame nestFrame;
    public boolean hideFlag;
    public WebNestView nestView2;

    public WebDownView downView;
    public List<WebTabAdapter.WebTabItem> tabItems;

    public MyScrollNavi leftNavi;
    public int subViewIndex;
    public int tabIndex;
    public MyScrollNavi rightNavi;
    public boolean barVisible;

    public WebFltView floatViewMain;
    public WebNestFrame pendingFrame;
    public WebFltView findFloat;
    public WebFltView bookFloat;
    public boolean isLoading;
    public int busyCount;
    public WebNestFrame nestFrameAlt;
    public WebFltView toolFloat;
    public boolean isDarkMode2;
    public boolean dragFlag;
    public int editorOption;
    public FrameLayout bottomFrame;
    public DialogPrintPage printDialog;
    public boolean adBlockOn;
    public boolean isFullscreen;
    public boolean addPageFlag;

    public MyBrightRelative brightLayout;
    public String lastText;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public int savedColor;
    public MyBarFrame topBarFrame;
    public ValueCallback<Uri[]> fileChooserCallback;
    public MyBarFrame barFrame;
    public WebNestView subWebView;
    public int dialogCount2;
    public WebNestView prevWebView;
    public MyBarView topBarView;
    public boolean fullscreenLock;
    public WebVideoFrame videoFrame;
    public MyBarView bottomBarView;
    public Handler handler;
    public WebFltView bottomFltView;
    /**
     * Held while tab frames are fetched, created and reordered during a swipe, so the frame list
     * and the coordinator's children change together.
     */
    public final Object tabLock = new Object();

    /**
     * Creates each side navigator only once. Repeat calls add nothing while leftNavi and rightNavi
     * are set, and nothing is created when webCoord is null.
     */
    @SuppressLint("RtlHardcoded")
    public final void initScrollNavi() {
        if (webCoord == null) {
            return;
        }
        try {
            if (leftNavi == null) {
                leftNavi = new MyScrollNavi(context);
                leftNavi.setNavi(isDarkMode, true);
                // Both navigators start invisible, so adding them does not show anything until
                // they are made visible.
                leftNavi.setVisibility(View.INVISIBLE);

                CoordinatorLayout.LayoutParams coordParams =
                        new CoordinatorLayout.LayoutParams(MainApp.naviSize, MainApp.naviSize);
                // Left is a fixed screen side, not a start/end side, so RTL layouts do not swap
                // the two navigators.
                coordParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                webCoord.addView(leftNavi, coordParams);
            }
            if (rightNavi == null) {
                rightNavi = new MyScrollNavi(context);
                rightNavi.setNavi(isDarkMode, false);
                rightNavi.setVisibility(View.INVISIBLE);

                CoordinatorLayout.LayoutParams coordParams =
                        new CoordinatorLayout.LayoutParams(MainApp.naviSize, MainApp.naviSize);
                coordParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                webCoord.addView(rightNavi, coordParams);
            }
        } catch (Exception e) {
            // A failure while adding a navigator is logged, not thrown, so the rest of the view
            // setup still runs.
            e.printStackTrace();
        }
    }



    public final void dismissPrintDialog() {
        if (printDialog != null && printDialog.isShowing()) {
            printDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a stale reference is never reused.
        printDialog = null;
    }

    /**
     * Drives the swipe toward the previous tab. Calls with done false move the frame by transX,
     * and a final call with done true settles it.
     */
    public final void setTabOffset(float transX, boolean done) {
        //이전 탭
        if (done) {
            if (pendingFrame != null) {
                // When endMove reports true, the current page is paused and the moved frame is
                // kept in nestFrameAlt. In every case pendingFrame is cleared, so the next swipe
                // starts fresh.
                if (pendingFrame.endMove(2)) {
                    if (nestView2 != null) {
                        nestView2.onPause();
                    }
                    busyCount = 2;
                    nestFrameAlt = pendingFrame;
                    dragFlag = false;
                }
                pendingFrame = null;
            }
            return;
        }

        int posTab = tabIndex - 1;
        if (tabItems == null) {
            return;
        }
        // Wraps around to the last tab. With 5 tabs and tabIndex 0, posTab becomes 4.
        if (posTab < 0) {
            posTab = tabItems.size() - 1;
        }

        //이전 탭 보기
        if (nestFrame == null || tabItems == null || posTab < 0 ||
                posTab >= tabItems.size()) {
            return;
        }
        synchronized (tabLock) {
            // With a single tab, posTab equals tabIndex after wrapping. No neighbour frame is
            // prepared, but the current frame still follows the finger.
            if (posTab != tabIndex) {
                final WebTabAdapter.WebTabItem item = tabItems.get(posTab);
                if (item == null) {
                    return;
                }
                if (item.frame == null) {
                    // Tab frames are built lazily, so a tab that has never been shown gets its
                    // frame on the first swipe toward it.
                    item.frame = createNestFrame(item.id, item.url, item.openFlag);
                }

                final WebNestView tabWeb = item.frame.getWebView();
                // A tab that missed a bar colour change catches up here before it becomes visible.
                if (tabWeb != null && tabWeb.colorPending) {
                    tabWeb.setBarColor(getBarColor(), getPageBarColor());
                }
                if (item.frame.getVisibility() != View.VISIBLE) {
                    int pendingPos = webCoord.indexOfChild(item.frame);
                    int posCurrent = webCoord.indexOfChild(nestFrame);
                    // The neighbour is inserted at the current frame's index, so it sits under the
                    // current frame in drawing order. Sliding the current frame then uncovers it.
                    if (pendingPos == -1) {
                        if (item.frame.needsParams()) {
                            item.frame.setLayoutParams(createTabLayoutParams(item.frame));
                        }
                        webCoord.addView(item.frame, posCurrent);
                    } else if (pendingPos > posCurrent) {
                        webCoord.removeViewAt(pendingPos);

                        if (item.frame.needsParams()) {
                            item.frame.setLayoutParams(createTabLayoutParams(item.frame));
                        }
                        webCoord.addView(item.frame, posCurrent);
                    }
                    item.frame.setTabMode(false);
                    item.frame.setVisibility(View.VISIBLE);
                }
            }
            // The frame that moves is always the current one, never the neighbour.
            pendingFrame = nestFrame;
            pendingFrame.setTabY(transX);
        }
    }

    public final void updateSystemBars(int pageMainColor) {
        // System bar styling is only applied on Android 11 (API 30) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            applySystemBarStyle(pageMainColor, getDisplayOffset());
        }
    }

    /**
     * Same swipe protocol as setTabOffset, but for the next page inside the current frame.
     */
    public final void setPageOffset(float transX, boolean done) {
        if (done) {
            if (subWebView != null) {
                // When endMove reports true, the current page is paused and the moved page is kept
                // in prevWebView. subWebView is cleared in every case.
                if (subWebView.endMove(4, false)) {
                    if (nestView2 != null) {
                        nestView2.onPause();
                    }
                    dialogCount2 = 4;
                    prevWebView = subWebView;
                    fullscreenLock = false;
                }
                subWebView = null;
            }
            return;
        }

        //다음 페이지 보기
        if (nestFrame == null || nestView2 == null) {
            return;
        }
        boolean viewReady = false;
        // Only the page after the current one is revealed. When getPageView has none, the swipe
        // does nothing.
        int posPage = nestFrame.getPageIndex() + 1;
        synchronized (tabLock) {
            WebNestView tabWeb = nestFrame.getPageView(posPage);
            if (tabWeb == null) {
                return;
            }
            if (tabWeb.getVisibility() != View.VISIBLE) {
                // In dark mode the revealed page is snapped to 0 at once, and later calls do not
                // apply transX to it.
                if (isDarkMode) {
                    tabWeb.setPageX(0.0f);
                    viewReady = true;
                }
                tabWeb.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(tabWeb.pageTheme)) {
                    // A page with a theme gets a transparent background while it is being
                    // revealed.
                    tabWeb.setBackgroundColor(0);
                    tabWeb.setAnimListener(new WebNestView.AnimListener() {
                        @Override
                        public void onAnimEnd() {
                        }
                    });
                }
            }
            subWebView = tabWeb;
            if (!viewReady) {
                subWebView.setPageX(transX);
            }
        }
    }

    /**
     * Returns null for a missing list or an out-of-range index, so callers need no bounds check.
     */
    public final WebTabAdapter.WebTabItem getWebTabItem(int idx) {
        if (tabItems == null || idx < 0 || idx >= tabItems.size()) {
            return null;
        }
        return tabItems.get(idx);
    }

    public final void setFloatViewsShown(boolean isVisible) {
        // Floating views appear only outside fullscreen, hide mode, video and picture-in-picture.
        // Any of those conditions hides all three.
        if (isVisible && !isFullscreen && !hideFlag && videoFrame == null && pipParamsBuilder == null) {
            if (floatViewMain != null) {
                floatViewMain.show(false);
            }
            if (findFloat != null) {
                findFloat.show(false);
            }
            if (bookFloat != null) {
                bookFloat.show(false);
            }
            return;
        }

        if (floatViewMain != null) {
            floatViewMain.hide(false);
        }
        if (findFloat != null) {
            findFloat.hide(false);
        }
        if (bookFloat != null) {
            bookFloat.hide(false);
        }
    }

    public final void setBottomFltShown(boolean isVisible) {
        if (bottomFltView == null) {
            return;
        }
        // The bottom float adds two conditions: its preference must be on and the screen must be
        // in portrait.
        if (isVisible && PrefZtri.showBottomFlt && !isFullscreen &&
                !hideFlag && videoFrame == null && pipParamsBuilder == null &&
                isPortrait()) {
            bottomFltView.show(false);
        } else {
            bottomFltView.hide(false);
        }
    }

    public final void applySystemBarStyle(int pageMainColor, int finalFilter) {
        // While a video frame is shown, the bars are left as they are.
        if (videoFrame != null) {
            return;
        }

        if (brightLayout != null) {
            int realTheme = PrefTts.brightTheme ? pageMainColor : 0;
            // The bright layout is only redrawn when its theme or filter colour actually changed.
            // The theme colour is 0 unless brightTheme is on.
            if (brightLayout.themeColor != realTheme || brightLayout.filterColor != finalFilter) {
                brightLayout.themeColor = realTheme;
                brightLayout.filterColor = finalFilter;
                brightLayout.invalidate();
            }
        }

        applyThemeColor(pageMainColor);

        // Below Android 6 (API 23) only the theme colour is applied. Status bar colour and icon
        // calls are skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        Window window = getWindow();
        if (window == null) {
            return;
        }

        boolean isLightBars = MainApp.nightMode;
        // Night mode, or dimmed status with the dark page, selects the dark-background style.
        if (isLightBars || PrefWeb.dimStatus && isDarkMode2) {
            isLightBars = true;
        }
        // While the animation is pending with the quick search editor open in day mode, the light
        // style is kept.
        if (hasPendingAnim && quickSchEdit != null && !MainApp.nightMode) {
            isLightBars = false;
        }

        if (hasPendingAnim) {
            MainUtil.setSystemBarIcons(window, isLightBars, isLightBars);
        } else {
            boolean useLightIcons = isLightBars;
            // A page theme colour also switches the status icons, but only the first flag. The
            // second argument keeps the plain day/night choice.
            if (!useLightIcons && PrefWeb.themeColorMode != 0 && pageMainColor != 0) {
                useLightIcons = true;
            }
            MainUtil.setSystemBarIcons(window, useLightIcons, isLightBars);
        }

        // 상태바 배경색 설정
        int bgColor;
        // The pending-animation colours are opaque black or light grey, matching the icon choice
        // above.
        if (hasPendingAnim) {
            bgColor = isLightBars ? 0xFF000000 : 0xFFF2F2F2;
        } else if (PrefWeb.dimStatus && isDarkMode2) {
            // Dimmed status uses a translucent black, so page content shows through.
            bgColor = 0x81000000;
        } else {
            // The page colour tints the status bar only when theme colour mode is on and the page
            // reported a colour. Otherwise plain black or white is used.
            if (PrefWeb.themeColorMode == 0 || pageMainColor == 0) {
                bgColor = MainApp.nightMode ? 0xFF000000 : 0xFFFFFFFF;
            } else {
                bgColor = pageMainColor;
            }
        }
        // A non-zero filter is blended on top of the chosen colour, so the bars match the
        // brightness filter drawn over the content.
        if (finalFilter != 0) {
            bgColor = MainUtil.blendColor(bgColor, finalFilter);
        }
        // Colours are only set when they differ, which avoids redundant window updates on every
        // call.
        if (window.getStatusBarColor() != bgColor) {
            window.setStatusBarColor(bgColor);
        }

        // 하단 내비 바 배경색 설정
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The navigation bar never takes the page colour, only black, white, grey or the dim
            // colour.
            if (hasPendingAnim) {
                bgColor = isLightBars ? 0xFF000000 : 0xFFF2F2F2;
            } else if (PrefWeb.dimStatus && isDarkMode2) {
                bgColor = 0x81000000;
            } else {
                bgColor = MainApp.nightMode ? 0xFF000000 : 0xFFFFFFFF;
            }
        } else {
            // Before Android 8 (API 26) the navigation bar stays black, since light navigation bar
            // icons are only available from that level.
            bgColor = 0xFF000000;
        }
        if (finalFilter != 0) {
            bgColor = MainUtil.blendColor(bgColor, finalFilter);
        }
        if (window.getNavigationBarColor() != bgColor) {
            window.setNavigationBarColor(bgColor);
        }
    }

    public final void showBarView(int position, int albumCount, int defaultIcon, String cropPath, String fileDirPath) {
        // An existing bar is refreshed in place. A new bar is created only when the icon set is
        // not empty.
        final int[] drawableIds = MainUtil.getBarIcons(PrefMain.barIconSet);
        boolean isAlbumEnabled = canOpenAlbum();
        int barBgColor = MainUtil.getBarBgColor(0, isDarkMode2);

        if (bottomBarView != null) {
            bottomBarView.setBarItems(this, drawableIds, cropPath, fileDirPath, position, isAlbumEnabled,
                    tabIndex, albumCount, barBgColor, 0, defaultIcon, 2);
            bottomBarView.refresh();
            return;
        }

        if (drawableIds == null || drawableIds.length == 0) {
            return;
        }
        bottomBarView = new MyBarView(context);
        bottomBarView.setBarItems(this, drawableIds, cropPath, fileDirPath, position, isAlbumEnabled, tabIndex,
                albumCount, barBgColor, 0, defaultIcon, 2);
        // The bar fills the width, and its height comes from PrefPdf.barViewHeight.
        barFrame.addView(bottomBarView, ViewGroup.LayoutParams.MATCH_PARENT, PrefPdf.barViewHeight);
        bottomBarView.setListener(new MyBarView.BarListener() {
            @Override
            public void onClick(View view, int type) {
            }
        });
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public final void showFindBar() {
        // 이미 검색바를 보고 있다면..
        if (addrView != null) {
            // A find bar that is already open is reused, so a second call changes nothing.
            return;
        }
        // colorFlag records whether the address bar is on top, which decides where the find bar
        // goes until it is reset.
        colorFlag = isAddrTop();
        colorMode = 1234;

        // 주소창 종료 핸들러
        final View.OnClickListener closeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFindBar();
            }
        };

        // 주소창 생성
        addrView = (MyAddrView) View.inflate(WebViewActivity.this, R.layout.web_view_find, null);
        iconView = addrView.findViewById(R.id.find_close);
        iconView2 = addrView.findViewById(R.id.find_clear);
        findUpIcon = addrView.findViewById(R.id.find_up);
        iconView3 = addrView.findViewById(R.id.find_dn);
        addrEdit = addrView.findViewById(R.id.find_edit);
        fastText = addrView.findViewById(R.id.find_count);
        if (colorFlag) {
            int addrHeight = MainUtil.getTopBarHeight();
            // The bar is never shorter than MainApp.minBarHeight, whatever the top bar height
            // setting.
            addrHeight = Math.max(addrHeight, MainApp.minBarHeight);

            // 상단 바 숨김
            if (topBarView != null && topBarView.getVisibility() != View.GONE) {
                topBarView.setVisibility(View.GONE);
            }
            if (MainUtil.hideFrameOnTop() && bottomFrame != null) {
                bottomFrame.setVisibility(View.GONE);
            }

            topBarFrame.addView(addrView, ViewGroup.LayoutParams.MATCH_PARENT, addrHeight);
            topBarFrame.setVisibility(View.VISIBLE);
            // At the top, the find bar replaces the top bar and the bottom bar frame is hidden.
            barFrame.setVisibility(View.GONE);

            // 주소창 영역 헤더 높이 조절
            if (appBar != null) {
                ViewGroup.LayoutParams barParams = appBar.getLayoutParams();
                if (barParams != null) {
                    if (barParams.height != addrHeight) {
                        barParams.height = addrHeight;
                        appBar.requestLayout();
                    }
                    if (nestFrame != null) {
                        // Content is pushed down by the bar height. With barOverlay it is pushed
                        // less, by the overlap, so the bar partly covers the page.
                        if (PrefWeb.barOverlay) {
                            nestFrame.setTranslationY(addrHeight - MainUtil.getBarOverlap());
                        } else {
                            nestFrame.setTranslationY(addrHeight);
                        }
                    }
                }
            }
        } else {
            int addrHeight = MainUtil.getBottomBarHeight();
            addrHeight = Math.max(addrHeight, MainApp.minBarHeight);

            // 하단 바 숨김
            if (bottomBarView != null && bottomBarView.getVisibility() != View.GONE) {
                bottomBarView.setVisibility(View.GONE);
            }
            if (MainUtil.hideFrameOnBottom() && bottomFrame != null) {
                bottomFrame.setVisibility(View.GONE);
            }

            barFrame.addView(addrView, ViewGroup.LayoutParams.MATCH_PARENT, addrHeight);
            barFrame.setVisibility(View.VISIBLE);
            // At the bottom, the find bar takes the bar frame and the top frame stays visible.
            topBarFrame.setVisibility(View.VISIBLE);
        }
        // 컨트롤 설정
        iconView.setIconMode(false, true);
        iconView2.setIconMode(false, true);
        findUpIcon.setIconMode(false, true);
        iconView3.setIconMode(false, true);
        // The counter starts dimmed with both arrows disabled until a search reports matches.
        fastText.setText("0 / 0");
        fastText.setAlpha(0.4f);
        findUpIcon.setEnabled(false);
        iconView3.setEnabled(false);
        applyColorTheme(getBarColor(), getPageBarColor());

        // 주소창 바탕 클릭
        addrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // 주소창 종료 클릭
        iconView.setOnClickListener(closeClick);

        // 검색어 지우기
        iconView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconView2 == null) {
                    return;
                }
                iconView2.setVisibility(View.GONE);
                addrEdit.setText(null);
                fastText.setText("0 / 0");
                fastText.setAlpha(0.4f);
                findUpIcon.setEnabled(false);
                iconView3.setEnabled(false);
                if (nestView2 != null) {
                    nestView2.clearMatches();
                }
            }
        });

        // 이전 검색 클릭
        findUpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nestView2 != null) {
                    nestView2.findNext(false);
                }
            }
        });

        // 다음 검색 클릭
        iconView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nestView2 != null) {
                    nestView2.findNext(true);
                }
            }
        });

        // 검색 결과 업데이트
        nestView2.setFindListener(new WebView.FindListener() {
            // Only the final count is shown, so partial results never flicker. activeMatchOrdinal
            // is zero-based: ordinal 0 of 3 matches reads "1 / 3".
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                if (!isDoneCounting) {
                    return;
                }
                if (fastText == null) {
                    return;
                }
                if (numberOfMatches == 0) {
                    fastText.setText("0 / 0");
                    fastText.setAlpha(0.4f);
                    findUpIcon.setEnabled(false);
                    iconView3.setEnabled(false);
                } else {
                    fastText.setText((activeMatchOrdinal + 1) + " / " + numberOfMatches);
                    fastText.setAlpha(1.0f);
                    findUpIcon.setEnabled(true);
                    iconView3.setEnabled(true);
                }
            }
        });

        MainUtil.initEditText(addrEdit);
        addrEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The callbacks check for null because they can still fire after the find bar has
                // been reset.
                if (iconView2 == null) {
                    return;
                }
                // 버튼 표시 상태 변경
                if (TextUtils.isEmpty(s)) {
                    iconView2.setVisibility(View.GONE);
                    fastText.setText("0 / 0");
                    fastText.setAlpha(0.4f);
                    findUpIcon.setEnabled(false);
                    iconView3.setEnabled(false);
                    if (nestView2 != null) {
                        nestView2.clearMatches();
                    }
                } else {
                    iconView2.setVisibility(View.VISIBLE);
                    if (nestView2 != null) {
                        nestView2.findAllAsync(s.toString());
                    }
                }
            }
        });
        // The keyboard action steps to the next match. Returning true consumes it, so the default
        // action does not run.
        addrEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 다음 검색으로 이동
                if (nestView2 != null) {
                    nestView2.findNext(true);
                }
                return true;
            }
        });

        // 키보드 보이기
        addrEdit.requestFocus();
        // The keyboard is requested 200 ms after focus, and nothing happens if the bar was closed
        // in the meantime.
        addrEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (addrEdit == null) {
                    return;
                }
                InputMethodManager iMm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                iMm.showSoftInput(addrEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    public final void dismissPromptDialog() {
        // The pending prompt is cancelled before the dialog goes away, so the page's script gets
        // an answer. Clearing the field keeps it from being answered twice.
        JsResult result = jsPromptResult;
        if (result != null) {
            result.cancel();
            jsPromptResult = null;
        }
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        promptDialog = null;
    }

    /**
     * Adds optional views according to the current preferences. It can be called again, because
     * each view is only created while its field is null.
     */
    public final void initExtraViews() {
        if (webCoord == null) {
            return;
        }
        // 1x1 크기의 GL 뷰를 밝기 레이아웃 맨 아래에 추가
        if (PrefPdf.glSize <= 0 && glView == null && brightLayout != null) {
            // The 1x1 view is added at index 0 of the bright layout, so it is drawn under every
            // other child.
            MyGLView view = glView = new MyGLView(context, new MyGLView.GLListener() {
                @Override
                public void onDetect(int size) {
                }
            });
            ViewGroup layout = brightLayout;
            if (layout != null) {
                layout.addView(view, 0, new ViewGroup.LayoutParams(1, 1));
            }
        }
        List<String> list = pageList;
        if (list != null) {
            if (nestFrame != null) {
                nestFrame.setPageList(list);
            }
            // The saved page list is handed to the frame once and then dropped, so a later call
            // does not apply it again.
            pageList = null;
        }
        if (PrefZtri.useQuickSearch) {
            if (quickSearch == null) {
                // Quick search and the download view are inflated off the main thread and attached
                // in the callback. Another call before that callback can start a second inflation.
                new AsyncLayoutInflater(context).inflate(R.layout.quick_search, webCoord,
                        new AsyncLayoutInflater.OnInflateFinishedListener() {
                            @Override
                            public void a(View view) {
                                setQuickSearch((QuickSearch) view);
                            }
                        });
            }
        } else {
            // Turning the preference off removes an existing quick search view.
            clearQuickSearch();
        }
        if (PrefZone.showDownView && downView == null) {
            new AsyncLayoutInflater(context).inflate(R.layout.web_down_view, brightLayout,
                    new AsyncLayoutInflater.OnInflateFinishedListener() {
                        @Override
                        public void a(View view) {
                            setDownView((WebDownView) view);
                        }
                    });
        }
        if (isScrollNaviEnabled()) {
            initScrollNavi();
        }
        if (PrefZone.zoneType != 0) {
            initZoneView();
        }
        if (PrefZtri.showBottomFlt) {
            initBottomFlt();
        }
        if (PrefZtri.useSideView) {
            initSideView();
        }
        updateFloatView(6);
        updateFloatView(7);
        updateFloatView(8);
        // The tool float is only considered when floats are enabled, quick view is not showing and
        // no tool float exists yet.
        if (PrefZtwo.floatEnable && PrefZtri.toolFloat && !QuickView.isShowing() && toolFloat == null) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
        if (isOverlayEnabled()) {
            addOverlayView();
        }
    }
}
