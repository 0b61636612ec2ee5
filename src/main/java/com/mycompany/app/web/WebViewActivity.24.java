package com.mycompany.app.web;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeView;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyWebCoord;
import java.util.List;

/**
 * Gesture state for one touch: backStep records where it started (1 top, 2 bottom, 3 left edge, 4
 * right edge, 5 center, 0 none). backMode records what it drives (0 page history, 1 tab switch, 2
 * nothing). gestureDeltaY records the fixed direction (0 undecided, 1 rightward, 2 leftward, 3
 * two-finger pull down).
 */
public class WebViewActivity extends MainActivity {
    /**
     * appVersion and swipeSlopLong are both MainApp.SWIPE_SLOP. Choosing between them by backMode,
     * as the move code does, therefore gives the same threshold for page and tab swipes.
     */
    public static final int appVersion = MainApp.SWIPE_SLOP;
    public static final int swipeSlopLong = WebViewActivity.appVersion;
    public MyIconView topIcon;
    public Context context;
    public MyScrollBar scrollBar;
    public int pageState;
    public PopupMenu popupMenu2;
    public boolean isDarkMode;
    public PopupMenu popupMenu3;
    public int topHeight;
    public MyAddrView addrView;
    public MyIconView addrIcon;
    public MyFadeFrame topFadeFrame;
    public MyFadeFrame bottomFadeFrame;
    public QuickSchEdit quickSchEdit;
    public MyDialogBottom bottomDialog;
    public String currentUrl;
    public DialogEditText editTextDialog;
    public DialogWebBookEdit bookEditDialog;
    public int viewMode;
    public DialogWebBookList bookListDialog;
    public QuickSubView quickSubView;
    public DialogListBook listBookDialog;
    public DialogEditShort editShortDialog;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public boolean hideFlag;
    public WebNestView nestView2;
    public boolean hasTabSnack;
    public MySwipeRefreshLayout swipeLayout;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi leftNavi;
    public int tabIndex;
    public MyScrollNavi bottomNavi;
    public DialogMenuList menuListDialog;
    public WebNestFrame pendingFrame;
    public MyGesNoti gestureNoti;
    public boolean isZoomPending;
    public int pageProgress;
    public float[] startXs;
    public int busyCount;
    public float[] startYs;
    public String pageTitle;
    public boolean isVideoLocked;
    public boolean isDarkMode2;
    public float downX;
    public FrameLayout bottomFrame;
    public int floatState;
    public float downY;
    public int dialogState;
    public int statusBarOffset;
    public float lastY;
    public boolean isPaused;
    public boolean adblockFlag;
    public int backMode;
    public String lastUrl;
    public int backStep;
    public boolean isFullScreen;
    public WebTabBarSubView tabBarSub;
    public boolean isTabOpen;
    public int actionId;
    public int menuState;
    public DialogLoadHmg loadHmgDialog;
    public boolean isDragModeUrl;
    public int gestureDeltaY;
    public float startTouchX;
    public float startTouchY;
    public boolean isStarted;
    public boolean cookieOn;
    public int lockState;
    public boolean isLongPressed;
    public int edgeZone;
    public boolean isLinkPressed;
    public int edgeAction;
    public MyBrightRelative brightLayout;
    public String anchorUrl;
    public boolean brightnessSwipe;
    public MyWebCoord webCoord;
    public boolean isAutoScroll;
    public String anchorSrc;
    public int brightnessPointer;
    public int autoScrollY;
    public String anchorTitle;
    public View pointerView;
    public int pointerIndex;
    public boolean isTouchLocked;
    public FrameLayout fullFrame;
    public boolean isLoading;
    public int dialogCount2;
    public View customView;
    public int scrollStreak;
    public WebTransControl transControl;
    public int fingerCount;
    public boolean isDarkTheme;
    public MyBarView topBarView;
    public WebVideoFrame videoFrame;
    public boolean isFling;
    public MyBarView bottomBarView;
    public boolean isTabDragged;
    public boolean skipNext;
    public DialogSetUrl setUrlDialog;
    public GestureDetector gestureDetector;

    /**
     * Every path that gets past the first check ends in super.dispatchTouchEvent, so child views
     * still receive each event. This method only watches the stream and drives the swipe, edge and
     * tab gestures alongside it. The exception is isDarkTheme or isBusy, where false is returned
     * and no view sees the touch at all.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (isDarkTheme || isBusy) {
            return false;
        }
        if (event == null) {
            return super.dispatchTouchEvent(event);
        }
        final int action = event.getActionMasked();
        // Link and long-press info is cleared on every down, before any early return, so a touch
        // that skips gesture handling never carries anchors over from the previous one.
        if (action == MotionEvent.ACTION_DOWN) {
            isLongPressed = false;
            isLinkPressed = false;
            anchorUrl = null;
            anchorSrc = null;
            anchorTitle = null;
        }
        // While these are open, the gesture detector is not fed and the gesture fields are neither
        // set nor cleared. The reset at release is skipped as well.
        if (menuListDialog != null) {
            return filterTouchEvent(event);
        }
        if (videoFrame != null) {
            return super.dispatchTouchEvent(event);
        }
        if (quickSubView != null) {
            return super.dispatchTouchEvent(event);
        }
        if (tabBarSub != null) {
            return super.dispatchTouchEvent(event);
        }
        if (transControl != null) {
            return super.dispatchTouchEvent(event);
        }
        if (isAnyFltShown()) {
            return super.dispatchTouchEvent(event);
        }
        // The detector sees every event that gets this far, even ones the switch ignores.
        GestureDetector detector = gestureDetector;
        if (detector != null) {
            detector.onTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                skipNext = false;
                isAutoScroll = false;
                autoScrollY = -1;
                isZoomPending = false;
                startXs = null;
                startYs = null;
                isVideoLocked = true;
                backMode = 2;
                backStep = 0;
                gestureDeltaY = 0;
                edgeZone = 0;
                edgeAction = 0;
                brightnessSwipe = false;
                brightnessPointer = -1;
                pointerView = null;
                pointerIndex = -1;
                isTouchLocked = checkTouchLock();
                isLoading = false;
                scrollStreak = 0;
                fingerCount = 0;
                isFling = false;
                isTabDragged = false;
                // In URL drag mode, only the reset runs. No start point or zone is recorded, so
                // backStep stays 0.
                if (isDragModeUrl) {
                    break;
                }
                // nestFrame is dereferenced whenever nestView2 is set, so both must be set
                // together.
                if (nestView2 == null || nestView2.isTouchBlocked() || nestFrame.isTouchBlocked()
                        || busyCount != 0 || dialogCount2 != 0 || quickSchEdit != null) {
                    break;
                }
                downX = event.getX();
                float startY = event.getY();
                downY = startY;
                lastY = startY;
                startTouchX = downX;
                startTouchY = startY;
                // Touch coordinates are window-relative, while zone edges are measured on
                // brightLayout. This offset keeps the two comparable.
                if (PrefWeb.useStatusOffset) {
                    statusBarOffset = MainUtil.getStatusBarHeight(context, getWindow());
                } else {
                    statusBarOffset = 0;
                }

                // 바텀네비 영역
                if (PrefWeb.bottomNaviMode != 0
                        && MainUtil.isTouchInView(bottomFrame, (int) downX, (int) downY, MainApp.BAR_MARGIN)) {
                    // A navi action counts only in the range 1 to 69. Brightness swiping is armed
                    // if either side has one.
                    int leftAction = PrefWeb.naviLeftAction;
                    if (leftAction < 0 || leftAction >= 70 || leftAction == 0) {
                        int rightAction = PrefWeb.naviRightAction;
                        if (rightAction < 0 || rightAction >= 70 || rightAction == 0) {
                            brightnessSwipe = false;
                        } else {
                            brightnessSwipe = true;
                            brightnessPointer = findTabIndexAt();
                        }
                    } else {
                        brightnessSwipe = true;
                        brightnessPointer = findTabIndexAt();
                    }
                    // A touch on the bottom navi ends classification with backStep 0.
                    break;
                }
                if (webCoord == null) {
                    break;
                }
                final int touchX = (int) downX;
                final int touchY = (int) downY;
                final boolean isLandscape = MainUtil.isLandscape(context);
                boolean inBottom;
                // While hideFlag is set, the bottom zone never matches.
                if (!hideFlag) {
                    boolean onBar = MainUtil.isTouchInView(bottomBarView, touchX, touchY, MainApp.BAR_MARGIN);
                    int zone;
                    boolean inBar;
                    // In landscape, the bar is hit-tested with BAR_MARGIN only. In portrait, the
                    // test is widened to the zone minus PrefPdf.bottomBarInset.
                    if (isLandscape) {
                        zone = PrefZone.bottomZoneLand + MainApp.BAR_MARGIN;
                        inBar = onBar;
                    } else {
                        zone = PrefZone.bottomZone + MainApp.BAR_MARGIN;
                        inBar = MainUtil.isTouchInView(bottomBarView, touchX, touchY, zone - PrefPdf.bottomBarInset);
                    }
                    if (onBar) {
                        findTouchedItem(touchX, touchY);
                    }
                    // For example, with height 2000, offset 0 and a zone of 120 (bottomZone plus
                    // BAR_MARGIN), any y above 1880 counts as bottom.
                    inBottom = inBar || downY > brightLayout.getHeight() + statusBarOffset - zone;
                } else {
                    inBottom = false;
                }

                // 하단 영역
                if (inBottom) {
                    if (PrefZone.gestureBottom == 0) {
                        backMode = 0;
                        backStep = 2;
                        isLoading = true;
                    } else if (PrefZone.gestureBottom == 1) {
                        if (tabItems != null && tabItems.size() >= 2) {
                            backMode = 1;
                            backStep = 2;
                            isLoading = true;
                        }
                    }
                    break;
                }

                // 상단 영역
                if (downY < statusBarOffset + (isLandscape ? PrefZone.topZoneLand : PrefZone.topZone)
                        || MainUtil.isTouchInView(topBarView, (int) downX, (int) downY,
                        isLandscape ? 0 : PrefZone.topZone - PrefPdf.topBarInset)) {
                    if (PrefZone.gestureTop == 0) {
                        backMode = 0;
                        backStep = 1;
                        isLoading = true;
                    } else if (PrefZone.gestureTop == 1) {
                        if (tabItems != null && tabItems.size() >= 2) {
                            backMode = 1;
                            backStep = 1;
                            isLoading = true;
                        }
                    }
                    break;
                }

                if (nestView2 == null) {
                    break;
                }
                int edgeLeft;
                int gesture;
                // The landscape left zone is the larger of the zone and inset prefs, shifted by
                // the layout's left inset. The right zone subtracts that same inset.
                if (isLandscape) {
                    edgeLeft = MainUtil.getLeftInset(brightLayout);
                    gesture = Math.max(PrefZone.leftZoneLand, PrefTts.leftInsetLand) + edgeLeft;
                } else {
                    gesture = PrefZone.leftZone;
                    edgeLeft = 0;
                }
                // 좌측
                if (downX < MainApp.TOUCH_SLOP + gesture) {
                    if (downX < gesture) {
                        if (PrefZone.gestureLeft == 0) {
                            backMode = 0;
                            backStep = 3;
                            isLoading = true;
                        } else if (PrefZone.gestureLeft == 1) {
                            // A tab swipe from the left needs a previous tab, unless tabLoop wraps
                            // around.
                            if (tabItems != null && tabItems.size() >= 2 && (PrefZtwo.tabLoop || tabIndex > 0)) {
                                backMode = 1;
                                backStep = 3;
                                isLoading = true;
                            }
                        }
                    }
                    break;
                }

                // 우측
                if (isLandscape) {
                    gesture = Math.max(PrefZone.rightZoneLand, PrefTts.rightInsetLand) - edgeLeft;
                } else {
                    gesture = PrefZone.rightZone;
                }
                // The right edge has the same slop band, measured from the layout width.
                if (downX > brightLayout.getWidth() - (MainApp.TOUCH_SLOP + gesture)) {
                    if (downX > brightLayout.getWidth() - gesture) {
                        if (PrefZone.gestureRight == 0) {
                            backMode = 0;
                            backStep = 4;
                            isLoading = true;
                        } else if (PrefZone.gestureRight == 1) {
                            if (tabItems != null && tabItems.size() >= 2
                                    && (PrefZtwo.tabLoop || tabIndex < tabItems.size() - 1)) {
                                backMode = 1;
                                backStep = 4;
                                isLoading = true;
                            }
                        }
                    }
                    break;
                }

                // With adblockFlag set, a center start is never classified.
                if (adblockFlag) {
                    break;
                }
                // 가운데 영역
                if (PrefZone.gestureCenter == 0) {
                    backMode = 0;
                    backStep = 5;
                    isLoading = isDarkMode2 || TextUtils.isEmpty(currentUrl);
                } else if (PrefZone.gestureCenter == 1) {
                    if (tabItems != null && tabItems.size() >= 2) {
                        backMode = 1;
                        backStep = 5;
                        isLoading = isDarkMode2 || TextUtils.isEmpty(currentUrl);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (hasTabSnack) {
                    break;
                }

                // 두 손가락 탭 이동
                if (isZoomPending) {
                    if (gestureDeltaY == 0) {
                        final float deltaX = getScrollDeltaX(event);
                        final float deltaY = getPullDistance(event);
                        final float absDeltaX = Math.abs(deltaX);
                        final float absDeltaY = Math.abs(deltaY);
                        if (absDeltaX > absDeltaY) {
                            // A sideways two-finger move with fewer than two tabs drops the
                            // gesture. A downward pull is still allowed with a single tab.
                            if (tabItems == null || tabItems.size() < 2) {
                                isZoomPending = false;
                                break;
                            }
                            // For example, with a slop of 24, the fingers must travel more than 48
                            // px before the direction is fixed.
                            if (absDeltaX > swipeSlopLong * 2) {
                                isZoomPending = false;
                                backMode = 1;
                                backStep = 5;
                                gestureDeltaY = deltaX > 0f ? 1 : 2;
                                if (startXs != null) {
                                    startXs[0] = event.getX(0);
                                    startXs[1] = event.getX(1);
                                }
                            }
                        } else if (deltaY > 0f && absDeltaY > swipeSlopLong * 2) {
                            backMode = 1;
                            backStep = 5;
                            gestureDeltaY = 3;
                            if (startYs != null) {
                                startYs[0] = event.getY(0);
                                startYs[1] = event.getY(1);
                            }
                        }
                        if (gestureDeltaY == 0) {
                            break;
                        }
                    }
                    if (webCoord != null && nestView2 != null) {
                        nestView2.setSwipeMode(true);
                        if (webCoord.isNestScroll && webCoord.scrollState != 1) {
                            webCoord.scrollState = 2;
                        }
                        if (gestureDeltaY == 1) {
                            dragTab(getScrollDeltaX(event), 4, false);
                        } else if (gestureDeltaY == 2) {
                            // For a leftward drag, the frame width is added. For example, width
                            // 1080 and delta -200 give 880.
                            float width = getFrameWidth();
                            showNextTab(getScrollDeltaX(event) + width, false);
                        } else if (gestureDeltaY == 3) {
                            float offset = getPullDistance(event);
                            // An offset of exactly 0 keeps the pending frame's current tab
                            // position instead of snapping it to 0.
                            setTabOffset(pendingFrame != null && Float.compare(offset, 0f) == 0
                                    ? pendingFrame.getTabY() : offset, false);
                        }
                        skipNext = true;
                    }
                    break;
                }

                float mCurX = event.getX();
                float mCurY = event.getY();
                // Open popups close once the finger moves more than TOUCH_SLOP from the down
                // point, and only while cookieOn. popupMenu3 is also released here.
                if (cookieOn && (popupMenu2 != null || popupMenu3 != null)
                        && (Math.abs(mCurX - downX) > MainApp.TOUCH_SLOP
                        || Math.abs(mCurY - downY) > MainApp.TOUCH_SLOP)) {
                    dismissPopupMenu();
                    if (popupMenu3 != null) {
                        popupMenu3.dismiss();
                        popupMenu3 = null;
                    }
                }

                // 상하 후 좌우 제스처
                if (gestureDeltaY == 0) {
                    float moveX = Math.abs(mCurX - startTouchX);
                    float moveY = Math.abs(mCurY - startTouchY);
                    if (moveX > MainApp.MOVE_SLOP || moveY > MainApp.MOVE_SLOP) {
                        if (moveX < MainApp.MOVE_SLOP && moveY > MainApp.MOVE_SLOP) {
                            if (mCurY < startTouchY) {
                                edgeZone = 1;
                                edgeAction = 0;
                                backMode = 2;
                                backStep = 0;
                                if (gestureNoti != null) {
                                    gestureNoti.hide();
                                }
                            } else {
                                edgeZone = 2;
                                edgeAction = 0;
                                backMode = 2;
                                backStep = 0;
                                if (gestureNoti != null) {
                                    gestureNoti.hide();
                                }
                            }
                        } else if (moveX > MainApp.MOVE_SLOP && moveY < MainApp.MOVE_SLOP) {
                            if (mCurX < startTouchX) {
                                if (edgeZone == 1) {
                                    if (!adblockFlag && PrefZone.actionUpLeft != 0) {
                                        edgeAction = 1;
                                        backMode = 2;
                                        backStep = 0;
                                        if (gestureNoti != null) {
                                            gestureNoti.show(1);
                                        }
                                    }
                                } else if (edgeZone == 2) {
                                    if (!adblockFlag && PrefZone.actionDownLeft != 0) {
                                        edgeAction = 3;
                                        backMode = 2;
                                        backStep = 0;
                                        if (gestureNoti != null) {
                                            gestureNoti.show(3);
                                        }
                                    }
                                } else if (edgeZone == 4) {
                                    edgeAction = 0;
                                    if (gestureNoti != null) {
                                        gestureNoti.hide();
                                    }
                                }
                                // Reversing horizontal direction (3 to 4 or 4 to 3) clears the
                                // chosen action. A diagonal move, with both axes past MOVE_SLOP,
                                // clears everything.
                                edgeZone = 3;
                            } else {
                                if (edgeZone == 1) {
                                    if (!adblockFlag && PrefZone.actionUpRight != 0) {
                                        edgeAction = 2;
                                        backMode = 2;
                                        backStep = 0;
                                        if (gestureNoti != null) {
                                            gestureNoti.show(2);
                                        }
                                    }
                                } else if (edgeZone == 2) {
                                    if (!adblockFlag && PrefZone.actionDownRight != 0) {
                                        edgeAction = 4;
                                        backMode = 2;
                                        backStep = 0;
                                        if (gestureNoti != null) {
                                            gestureNoti.show(4);
                                        }
                                    }
                                } else if (edgeZone == 3) {
                                    edgeAction = 0;
                                    if (gestureNoti != null) {
                                        gestureNoti.hide();
                                    }
                                }
                                edgeZone = 4;
                            }
                        } else {
                            edgeZone = 0;
                            edgeAction = 0;
                            if (gestureNoti != null) {
                                gestureNoti.hide();
                            }
                        }
                        // The start is moved after each stroke, so every stroke is measured from
                        // the end of the previous one, not from the down point.
                        startTouchX = mCurX;
                        startTouchY = mCurY;
                    }
                }

                // 플로팅 버튼 표시 / 숨김
                if (mCurY - lastY > MainApp.TOUCH_SLOP) {
                    lastY = mCurY;
                    if (hasFloatingView()) {
                        View view = nestView2;
                        if (view == null) {
                            break;
                        }
                        view.post(hideFloatRunnable);
                    }
                } else if (lastY - mCurY > MainApp.TOUCH_SLOP) {
                    lastY = mCurY;
                    if (hasFloatingView()) {
                        View view = nestView2;
                        if (view == null) {
                            break;
                        }
                        view.post(showFloatRunnable);
                    }
                }

                if (backStep == 0) {
                    break;
                }

                // 상단, 하단 영역에서 시작
                if (backStep != 3 && backStep != 4 && backStep != 5) {
                    if (gestureDeltaY == 0) {
                        final float deltaX = Math.abs(mCurX - downX);
                        final float deltaY = Math.abs(mCurY - downY);
                        final int swipeSlop = (backMode == 0) ? appVersion : swipeSlopLong;
                        if (deltaX > deltaY && deltaX > swipeSlop) {
                            gestureDeltaY = (mCurX > downX) ? 1 : 2;
                            downX = mCurX;
                        }
                    }
                    // Until the direction is fixed, leaving the top zone, or leaving both the
                    // bottom zone and the bottom bar, drops the gesture.
                    if (gestureDeltaY == 0) {
                        if (backStep == 1) {
                            boolean isLandscape = MainUtil.isLandscape(context);
                            if (mCurY > statusBarOffset + (isLandscape ? PrefZone.topZoneLand : PrefZone.topZone)
                                    && !MainUtil.isTouchInView(topBarView, (int) mCurX, (int) mCurY,
                                    isLandscape ? 0 : PrefZone.topZone - PrefPdf.topBarInset)) {
                                backMode = 2;
                                backStep = 0;
                            }
                            break;
                        }
                        if (backStep == 2 && webCoord != null) {
                            boolean isLandscape = MainUtil.isLandscape(context);
                            int gesture = isLandscape
                                    ? (PrefZone.bottomZoneLand + MainApp.BAR_MARGIN)
                                    : (PrefZone.bottomZone + MainApp.BAR_MARGIN);
                            if (mCurY < brightLayout.getHeight() + statusBarOffset - gesture) {
                                int margin = isLandscape ? MainApp.BAR_MARGIN : gesture - PrefPdf.bottomBarInset;
                                if (!MainUtil.isTouchInView(bottomBarView, (int) mCurX, (int) mCurY, margin)) {
                                    backMode = 2;
                                    backStep = 0;
                                }
                            }
                        }
                        break;
                    }

                    if (webCoord != null && nestView2 != null) {
                        nestView2.setSwipeMode(true);
                        if (webCoord.isNestScroll && webCoord.scrollState != 1) {
                            webCoord.scrollState = 2;
                        }
                        if (gestureDeltaY == 1) {
                            // Rightward page swipe: with pageSwipe and no history that way, the
                            // page or tab itself is dragged. Otherwise the left navi follows, if
                            // it is already dragging or the move is rightward with vertical drift
                            // below the slop.
                            if (backMode == 0) {
                                boolean goTab;
                                if (isDarkMode) {
                                    goTab = PrefZtwo.pageSwipe && !nestView2.canGoForward();
                                } else {
                                    goTab = PrefZtwo.pageSwipe && !nestView2.canGoBack();
                                }
                                if (goTab) {
                                    if (isDarkMode) {
                                        setPageOffset(mCurX - downX, false);
                                    } else {
                                        showPrevTab(mCurX - downX, false);
                                    }
                                } else {
                                    MyScrollNavi navi = leftNavi;
                                    if (navi != null && (navi.isDragging()
                                            || mCurX > downX && Math.abs(mCurY - downY) < appVersion)) {
                                        leftNavi.setDrag(downX, mCurX);
                                    }
                                }
                            } else if (backMode == 1) {
                                if (isDarkMode) {
                                    showNextTab(mCurX - downX, false);
                                } else {
                                    dragTab(mCurX - downX, 4, false);
                                }
                            }
                        } else {
                            if (backMode == 0) {
                                boolean goTab;
                                if (isDarkMode) {
                                    goTab = PrefZtwo.pageSwipe && !nestView2.canGoBack();
                                } else {
                                    goTab = PrefZtwo.pageSwipe && !nestView2.canGoForward();
                                }
                                if (goTab) {
                                    if (isDarkMode) {
                                        showPrevTab(getFrameWidth() + mCurX - downX, false);
                                    } else {
                                        setPageOffset(getFrameWidth() + mCurX - downX, false);
                                    }
                                } else {
                                    MyScrollNavi navi = bottomNavi;
                                    if (navi != null && (navi.isDragging()
                                            || mCurX < downX && Math.abs(mCurY - downY) < appVersion)) {
                                        bottomNavi.setDrag(downX, mCurX);
                                    }
                                }
                            } else if (backMode == 1) {
                                if (isDarkMode) {
                                    dragTab(getFrameWidth() + mCurX - downX, 4, false);
                                } else {
                                    showNextTab(getFrameWidth() + mCurX - downX, false);
                                }
                            }
                        }
                        skipNext = true;
                    }
                    break;
                }

                // 좌측, 우측, 가운데 영역에서 시작
                if (gestureDeltaY == 0) {
                    if (webCoord == null) {
                        break;
                    }
                    if (nestView2 == null) {
                        break;
                    }
                    if (nestView2.isTouchBlocked()) {
                        backMode = 2;
                        backStep = 0;
                        break;
                    }
                    // isLoading is true for every edge start, and for a center start when
                    // isDarkMode2 or there is no URL. When it is false, the page's own horizontal
                    // scrolling wins over center swipes. When it is true, the only thing that
                    // cancels is a touch on the scroll bar.
                    if (!isLoading) {
                        if (nestView2.canScrollHor()) {
                            if (backStep == 5) {
                                backMode = 2;
                                backStep = 0;
                                break;
                            }
                            // fingerCount counts moves here, not fingers. On a page that scrolls
                            // sideways, an edge swipe is dropped on the third move unless a streak
                            // move resets the count to 0 first.
                            if (++fingerCount > 2) {
                                backMode = 2;
                                backStep = 0;
                                break;
                            }
                        } else if (isTouchLocked && backStep == 5) {
                            backMode = 2;
                            backStep = 0;
                            break;
                        }
                    } else {
                        MyScrollBar bar = scrollBar;
                        if (bar != null && bar.isTouched()) {
                            backMode = 2;
                            backStep = 0;
                            break;
                        }
                    }

                    // isFling means a horizontal swipe has been accepted. While the page is idle
                    // and has content, there is no distance test: scrollStreak counts consecutive
                    // moves where the page can't take the swipe itself (wide content that isn't
                    // zoom-fit, or a touch lock on a page that can't scroll sideways). An edge
                    // swipe is accepted on the first such move, a center swipe only on the third.
                    if (!isFling) {
                        if (!isLoading && !webCoord.isScrolling() && nestView2.getContentHeight() != 0) {
                            WebNestView view = nestView2;
                            if (!(view.hasWideContent && !view.isZoomFit)
                                    && (!isTouchLocked || view.canScrollHor() || backStep == 5)) {
                                scrollStreak = 0;
                            } else {
                                scrollStreak++;
                                fingerCount = 0;
                            }
                            if (backStep == 5) {
                                isFling = scrollStreak > 2;
                            } else {
                                isFling = scrollStreak > 0;
                            }
                        } else {
                            // While loading, scrolling or before content exists, a plain distance
                            // test is used instead. For example, with a slop of 24, the finger
                            // must be more than 24 px from downX.
                            int gesture = (backMode == 0) ? appVersion : swipeSlopLong;
                            if (Math.abs(mCurX - downX) > gesture) {
                                isFling = true;
                                fingerCount = 0;
                            }
                        }
                    } else {
                        // Once accepted, a rightward move acts only from the left edge or center,
                        // and a leftward move only from the right edge or center. A swipe toward
                        // its own edge passes no check and still fixes a direction below.
                        if (mCurX > downX) {
                            // 오른쪽 이동
                            if (backStep == 3 || backStep == 5) {
                                if (backMode == 0) {
                                    if (isDarkMode) {
                                        if (PrefZtwo.pageSwipe ? !nestFrame.canGoForward() : !nestView2.canGoForward()) {
                                            backMode = 2;
                                            backStep = 0;
                                            break;
                                        }
                                    } else if (PrefZtwo.pageSwipe ? !nestFrame.canGoBack() : !nestView2.canGoBack()) {
                                        // With no back history, PrefZtri.backToTab turns the swipe
                                        // into a switch to the previous tab. This needs tabIndex
                                        // above 0 and at least two tabs; otherwise the gesture is
                                        // dropped.
                                        if (!PrefZtri.backToTab || tabIndex <= 0 || tabItems == null
                                                || tabItems.size() <= 1) {
                                            backMode = 2;
                                            backStep = 0;
                                            break;
                                        }
                                        isTabDragged = true;
                                        backMode = 1;
                                    }
                                } else if (backMode == 1) {
                                    if (tabItems == null || tabItems.size() < 2
                                            || !PrefZtwo.tabLoop && tabIndex <= 0) {
                                        backMode = 2;
                                        backStep = 0;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // 왼쪽 이동
                            if (backStep == 4 || backStep == 5) {
                                if (backMode == 0) {
                                    if (isDarkMode) {
                                        if (PrefZtwo.pageSwipe ? !nestFrame.canGoBack() : !nestView2.canGoBack()) {
                                            if (!PrefZtri.backToTab || tabIndex <= 0 || tabItems == null
                                                    || tabItems.size() <= 1) {
                                                backMode = 2;
                                                backStep = 0;
                                                break;
                                            }
                                            isTabDragged = true;
                                            backMode = 1;
                                        }
                                    } else if (PrefZtwo.pageSwipe ? !nestFrame.canGoForward() : !nestView2.canGoForward()) {
                                        backMode = 2;
                                        backStep = 0;
                                        break;
                                    }
                                } else if (backMode == 1) {
                                    if (tabItems == null || tabItems.size() < 2
                                            || !PrefZtwo.tabLoop && tabIndex >= tabItems.size() - 1) {
                                        backMode = 2;
                                        backStep = 0;
                                        break;
                                    }
                                }
                            }
                        }
                        // The down point is moved to where the direction was fixed, so the drag
                        // offset starts at 0. downY moves too, so the navi's vertical drift check
                        // counts from here.
                        gestureDeltaY = (mCurX > downX) ? 1 : 2;
                        downX = mCurX;
                        downY = mCurY;
                    }
                }

                if (gestureDeltaY == 0 || webCoord == null) {
                    break;
                }
                if (nestView2 == null) {
                    break;
                }
                nestView2.setSwipeMode(true);
                if (webCoord.isNestScroll && webCoord.scrollState != 1) {
                    webCoord.scrollState = 2;
                }

                if (gestureDeltaY == 1) {
                    if (backMode == 0) {
                        boolean goTab;
                        if (isDarkMode) {
                            goTab = PrefZtwo.pageSwipe && !nestView2.canGoForward();
                        } else {
                            goTab = PrefZtwo.pageSwipe && !nestView2.canGoBack();
                        }
                        if (goTab) {
                            if (isDarkMode) {
                                setPageOffset(mCurX - downX, false);
                            } else {
                                showPrevTab(mCurX - downX, false);
                            }
                            break;
                        }
                        MyScrollNavi navi = leftNavi;
                        if (navi != null && (navi.isDragging()
                                || mCurX > downX && Math.abs(mCurY - downY) < appVersion)) {
                            leftNavi.setDrag(downX, mCurX);
                        }
                        break;
                    }
                    if (backMode == 1) {
                        if (isDarkMode) {
                            showNextTab(mCurX - downX, false);
                        } else {
                            dragTab(mCurX - downX, 4, false);
                        }
                    }
                    break;
                }
                if (backMode == 0) {
                    boolean goTab;
                    if (isDarkMode) {
                        goTab = PrefZtwo.pageSwipe && !nestView2.canGoBack();
                    } else {
                        goTab = PrefZtwo.pageSwipe && !nestView2.canGoForward();
                    }
                    if (goTab) {
                        if (isDarkMode) {
                            showPrevTab(getFrameWidth() + mCurX - downX, false);
                        } else {
                            setPageOffset(getFrameWidth() + mCurX - downX, false);
                        }
                        break;
                    }
                    MyScrollNavi navi = bottomNavi;
                    if (navi != null && (navi.isDragging()
                            || mCurX < downX && Math.abs(mCurY - downY) < appVersion)) {
                        bottomNavi.setDrag(downX, mCurX);
                    }
                    break;
                }
                if (backMode == 1) {
                    if (isDarkMode) {
                        dragTab(getFrameWidth() + mCurX - downX, 4, false);
                    } else {
                        showNextTab(getFrameWidth() + mCurX - downX, false);
                    }
                }
                break;
            }
            // A second finger hides the scroll navis when isZoneUnset, and resets the
            // pull-to-refresh distance.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (isZoneUnset()) {
                    showScrollNavi(false, false);
                }
                if (PrefZone.swipeRefresh) {
                    MySwipeRefreshLayout layout = swipeLayout;
                    if (layout != null) {
                        layout.setPullY(0f);
                    }
                }
                // Arming needs no direction fixed yet and at least one tab. Pointers 0 and 1 are
                // read, so the pointer count check must stay.
                if (PrefWeb.pinchTabSwipe && !adblockFlag && gestureDeltaY == 0 && !isDragModeUrl) {
                    if (nestView2 != null && !nestView2.isTouchBlocked() && quickSchEdit == null) {
                        if (tabItems != null && tabItems.size() > 0 && event.getPointerCount() > 1) {
                            isZoomPending = true;
                            startXs = new float[2];
                            startYs = new float[2];
                            for (int i = 0; i < 2; i++) {
                                startXs[i] = event.getX(i);
                                startYs[i] = event.getY(i);
                            }
                        }
                    }
                }
                break;
            }
            // CANCEL is handled like UP, so a cancelled touch still runs the chosen edge action or
            // finishes the drag.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                WebView view = nestView2;
                if (view == null) {
                    break;
                }
                // After an edge action, the notice is completed and left up. Every other release
                // hides it.
                boolean keepNoti = true;
                final int gesture = gestureDeltaY;
                if (gesture == 0 && edgeAction != 0) {
                    // 상하 후 좌우 제스처 실행
                    if (gestureNoti != null) {
                        gestureNoti.complete();
                    }
                    if (PrefZone.swipeRefresh) {
                        MySwipeRefreshLayout layout = swipeLayout;
                        if (layout != null) {
                            layout.setPullY(0f);
                        }
                    }
                    if (!adblockFlag) {
                        if (edgeAction == 1) {
                            handleAction(null, PrefZone.actionUpLeft);
                        } else if (edgeAction == 2) {
                            handleAction(null, PrefZone.actionUpRight);
                        } else if (edgeAction == 3) {
                            handleAction(null, PrefZone.actionDownLeft);
                        } else if (edgeAction == 4) {
                            handleAction(null, PrefZone.actionDownRight);
                        }
                    }
                } else {
                    // A two-finger pull always finishes as a tab drag. backMode 0 runs the page or
                    // navi path. Every other release, including one with backMode 2 and no
                    // direction, goes to finishTabDrag.
                    if (gesture == 3) {
                        finishTabDrag(gesture);
                    } else if (backMode == 0) {
                        // The same goTab test as during the moves decides whether the release
                        // finishes a page drag or reads the navi. isDarkMode swaps back and
                        // forward throughout.
                        if (gesture == 1) {
                            boolean goTab = isDarkMode
                                    ? PrefZtwo.pageSwipe && !view.canGoForward()
                                    : PrefZtwo.pageSwipe && !view.canGoBack();
                            if (goTab) {
                                finishPageDrag(gestureDeltaY);
                            } else {
                                MyScrollNavi navi = leftNavi;
                                if (navi != null && navi.isTriggered()) {
                                    if (isDarkMode) {
                                        navigateForward();
                                    } else {
                                        handleBackPressed();
                                    }
                                } else {
                                    showScrollNavi(false, false);
                                }
                            }
                        } else if (gesture == 2) {
                            boolean goTab = isDarkMode
                                    ? PrefZtwo.pageSwipe && !view.canGoBack()
                                    : PrefZtwo.pageSwipe && !view.canGoForward();
                            if (goTab) {
                                finishPageDrag(gestureDeltaY);
                            } else {
                                MyScrollNavi navi = bottomNavi;
                                if (navi != null && navi.isTriggered()) {
                                    if (isDarkMode) {
                                        handleBackPressed();
                                    } else {
                                        navigateForward();
                                    }
                                } else {
                                    showScrollNavi(false, false);
                                }
                            }
                        }
                    } else {
                        finishTabDrag(gesture);
                    }
                    keepNoti = false;
                }

                // This clears the per-touch state after every release. skipNext, downX, downY and
                // the brightness fields keep their values until the next ACTION_DOWN.
                isZoomPending = false;
                startXs = null;
                startYs = null;
                isVideoLocked = false;
                backMode = 2;
                backStep = 0;
                gestureDeltaY = 0;
                edgeZone = 0;
                edgeAction = 0;
                isTouchLocked = false;
                isLoading = false;
                scrollStreak = 0;
                fingerCount = 0;
                isFling = false;
                isTabDragged = false;
                if (isZoneUnset()) {
                    if (leftNavi != null) {
                        leftNavi.hide();
                    }
                    if (bottomNavi != null) {
                        bottomNavi.hide();
                    }
                }
                if (!keepNoti) {
                    if (gestureNoti != null) {
                        gestureNoti.hide();
                    }
                }
                // The scroll bar fades out after every release unless scrollBarMode is 0.
                if (PrefZone.scrollBarMode != 0) {
                    MyFadeView fadeView = scrollBar;
                    if (fadeView != null) {
                        fadeView.fadeOut();
                    }
                }
                if (webCoord != null) {
                    webCoord.setTouchReleased(event);
                }
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

}
