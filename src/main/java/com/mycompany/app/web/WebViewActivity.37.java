package com.mycompany.app.web;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintJob;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.DataNews;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainFilterSvc;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebTtsView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity keeps many fields as copies of preference values. On each resume it compares them
 * with the current preferences and applies only the settings that changed, then updates the
 * copies.
 */
public class WebViewActivity extends MainActivity
{
    public int mainScroll;
    public Context context;
    public MyIconView iconView;
    public int barStyle;
    public boolean isDarkMode;
    public MyEditAuto addrEdit;
    public int upBtnStyle;
    public boolean isCreated;
    public int barHeight;
    public int upMenuMode;
    public DialogWebView webViewDialog;
    public boolean addPage;
    public String dialogUrl;
    public boolean showBarIcon;
    public DialogAllowPopup allowPopupDialog;
    public boolean albumSaved;
    public boolean showDown;
    public DialogBlockLink blockLinkDialog;
    public boolean backPlayFlag;
    public QuickSearch quickSearch;
    public boolean downAuto;
    public DialogBlockImage blockImageDialog;
    public DialogWebCerti certiDialog;
    public boolean isLoadPending;
    public int downColor;
    public boolean certiChecked;
    public boolean castStarted;
    public WebFltView secretFloat;
    public boolean useTextWrap;
    public JsResult jsResult;
    public boolean jsPending;
    public String currentFaviconUrl;
    public EditText searchEdit;
    public int ttsColor;
    public String pageUrl;
    public View rootView;
    public int slideMode;
    public DialogEditText editTextDialog;
    public String pageHost;
    public int ttsPosX;
    public MyGLView glView;
    public int ttsPosY;
    public DialogWebBookList bookListDialog;
    public long lastTime;
    public int ttsSize;
    public DialogListBook listBookDialog;
    public boolean isPaused;
    public boolean useMenuFloat;
    public boolean isLoading;
    public MyProgressBar progressBar;
    public int menuFloatColor;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public int albumMode;
    public MyDialogBottom bottomDialog;
    public GeolocationPermissions.Callback geoCallback;
    public WebNestView webView;
    public int albumType;
    public int[] leftIcons;
    public boolean albumOpt;
    public int[] rightIcons;
    public WebDownView downView;
    public String lastAlbumPath;
    public DialogSetDown setDownDialog;
    public DialogWebSelect webSelectDialog;
    public WebTtsView ttsView;
    public MyScrollNavi scrollNaviLeft;
    public int albumFloatColor;
    public MyDialogBottom moreDialog;
    public DialogMenuMain menuMainDialog;
    public WebFltView backFloat;
    public boolean isHidden;
    public int pageColor;
    public MyScrollNavi scrollNaviRight;
    public boolean useBackFloat;
    public boolean selectShown;
    public WebFltView floatView1;
    public MyGesNoti gestureNoti;
    public int backFloatColor;
    public MyCoverView coverView;
    public View customView;
    public WebFltView floatView2;
    public int floatIcon1;
    public String pageTitle;
    public WebFltView floatView3;
    public boolean needLockCheck;
    public int floatIcon2;
    public boolean isReady;
    public WebNestFrame subNestFrame;
    public int floatIcon3;
    public DialogCapture captureDialog;
    public boolean isMenuShown;
    public WebFltView newsFloat;
    public boolean pageChecked;
    public int floatColor1;
    public DialogAdNative adNativeDialog;
    public FrameLayout sideFrame;
    public int floatColor2;
    public RecyclerView sideList;
    public int floatColor3;
    public DialogSetTrans setTransDialog;
    public boolean isEditing;
    public MyButtonImage sideButton;
    public int pageColorMode;
    public int sideBtnPos;
    public int lastBarColor;
    public boolean gestureOn;
    public boolean showNews;
    public DialogViewTrans viewTransDialog;
    public DialogLoadImg loadImgDialog;
    public boolean isSearchMode;
    public String lastNewsRegion;
    public String albumFile;
    public DialogLoadEmg loadEmgDialog;
    public WebTabBarSubView tabBarSubView;
    public boolean isTabMode;
    public int newsType;
    public int dialogType;
    public DialogLoadHmg loadHmgDialog;
    public boolean isVideoMode;
    public int tabCount;
    public MySessionListener sessionListener;
    public boolean adLoaded;
    public boolean newsAdOn;
    public MyAdNative adNative;
    public boolean newsFloatOn;
    public WebGridDialog gridDialog;
    public boolean isH5GameView;
    public boolean isTabBarShown;
    public int newsFloatColor;
    public WebEmgDialog emgDialog;
    public KeyHelper keyHelper;
    public boolean swipeTab;
    public WebHmgDialog hmgDialog;
    public MyBrightRelative brightLayout;
    public boolean incognitoIme;
    public String lastUrl;
    public MyWebCoord webCoord;
    public int bookEditCount;
    public boolean secretMode;
    public DialogPreview previewDialog;
    public AppBarLayout appBar;
    public String lastLeftIcon;
    public boolean autoUnmute;
    public boolean isPlaying;
    public String lastRightIcon;
    public int naviMode;
    public WebFltView albumFloat;
    public boolean isStarted;
    public MyBarFrame barFrame;
    public WebNestView subWebView;
    public boolean useScrollNavi;
    public Uri fileUri;
    public boolean isFirstIntent;
    public boolean isTopShown;
    public MyBehaviorTop topBehavior;
    public int tabScrollY;
    public boolean useGestureNoti;
    public boolean skipWebEvent;
    public View anchorView;
    public boolean isExiting;
    public boolean nightMode;
    public boolean isKeyShown;
    public boolean darkMode;
    public WebVideoFrame videoFrame;
    public DialogSetUseTts useTtsDialog;
    public boolean isInitDone;
    public int themeColor;
    public DialogSetAdblock adblockDialog;
    public boolean needLocale;
    public int barTop;
    public boolean hideStatus;
    public DialogSetDesk setDeskDialog;
    public DialogSetGesture setGestureDialog;
    public PayHelper payHelper;
    public Handler handler;
    public boolean hideNavi;
    public View popupAnchor;
    public DialogSetJava setJavaDialog;
    public PrintJob printJob;
    public WebFltView menuFloat;
    public MySnackbar snackbar;
    public int editOption;
    public MyPopupMenu popupMenu;
    public DialogOpenType openTypeDialog;
    public DialogViewRead viewReadDialog;
    public boolean isPrintDone;
    public boolean isFindMode;
    public RelativeLayout ttsFrame;

    @Override
    public final void onResume()
    {
        isPaused = false;
        // The lock request is copied and cleared right away, so each request shows the lock screen
        // at most once. The copy is checked at the very end, after the screen has been rebuilt.
        boolean lockCheck = needLockCheck;
        needLockCheck = false;

        // context falls back to the application context when it was never set.
        if (context == null)
        {
            context = getApplicationContext();
        }
        // The image loader must be initialized before the views and dialogs resumed below load
        // images.
        if (!ImageLoader.getInstance().isInited())
        {
            MainApp.initImageLoader(context);
        }

        if (MainConst.CHECK_STATE)
        {
            // Even on the early-return paths, super.onResume must still be called; Android throws
            // if an activity's onResume does not call through to the superclass.
            if (isExiting)
            {
                super.onResume();
                return;
            }
            if (needLocale)
            {
                needLocale = false;
                MainApp.updateLocale(context, getResources());
            }
            // While a sync wait is pending and sync is off, the main screen is restarted, and none
            // of the setup below runs.
            if (MainApp.sSyncWait && !PrefSync.useSync)
            {
                super.onResume();
                restartMain(null, false, false);
                return;
            }
        }

        // 스레드에서 사용하는 핸들러 설정
        if (handler == null)
        {
            handler = new Handler(Looper.getMainLooper());
        }

        // 테마 적용
        isDarkMode = MainUtil.isDarkMode(context);
        // && binds tighter than ||, so this reads as (status color 0 and status hidden) or (navi
        // color 0 and navi hidden).
        if (PrefMain.statusColor == 0 && PrefWeb.hideStatus || PrefMain.naviColor == 0 && PrefWeb.hideNavi)
        {
            MainUtil.setSystemBarColor(context, getWindow());
        }

        // super.onResume is called only after the system bar colors are set.
        super.onResume();

        // isCreated is read once and reset, so the restart-frame path runs only on the first
        // resume after it is set. The local copy also drives the download-resume branch further
        // down.
        boolean created = isCreated;
        isCreated = false;
        isLoading = false;
        isBusy = false;
        pageTitle = null;

        // pdf 가로모드 설정
        MainUtil.setWebPdfOrient(getWindow(), PrefPdf.landPdf, PrefPdf.pdfLand);

        // The video is hidden here and shown again near the end only on the non-created path; when
        // created is true it stays hidden.
        if (videoFrame != null)
        {
            videoFrame.hideVideo();
        }
        else
        {
            exitFullView();
        }

        // 미디어 버튼 정보 복귀
        if (backPlayFlag || PrefTts.tts)
        {
            backPlayFlag = false;
            isLoadPending = false;
            currentFaviconUrl = null;
            MainUtil.updatePlayInfo(context);
        }

        albumSaved = false;
        castStarted = false;
        // Load data is kept while any of the grid, emg or hmg dialogs is open, because those
        // dialogs are resumed below.
        if (gridDialog == null && emgDialog == null && hmgDialog == null)
        {
            clearLoadData();
        }
        isH5GameView = false;

        // skipWebEvent suppresses the reset for one resume only; it is cleared right after.
        if (!skipWebEvent)
        {
            resetWebEvent();
        }
        skipWebEvent = false;

        int barColor = getBarColor();
        int pageBarColor = getPageBarColor();

        // 이전 화면 유지
        if (created)
        {
            // A created activity keeps its previous screen; only its frame is restored with the
            // current bar colors.
            setRestartFrame(barColor, pageBarColor);
        }
        else
        {
            // 최초 실행 시
            if (!isFirstIntent)
            {
                isFirstIntent = true;
                if (webCoord != null)
                {
                    setAddrView(null);
                    initTopBar();
                    initBottomBar();
                    initSubView();
                    startMain();
                }
            }

            if (webView != null)
            {
                webView.onResume();
            }

            if (webCoord != null)
            {
                setBarColors(barColor, pageBarColor);
                resizeBrightFrame(true);

                // albumFile is kept only for album type 1 with mode 0; any other combination drops
                // it.
                if (PrefAlbum.albumType != 1 || PrefAlbum.albumMode != 0)
                {
                    albumFile = null;
                }

                if (bookEditCount != PrefZtwo.btnCount)
                {
                    bookEditCount = PrefZtwo.btnCount;
                    if (nestFrame != null)
                    {
                        nestFrame.setEditButton();
                    }
                }

                // 하단바 좌측 버튼 설정
                if (!MainUtil.equalsString(lastLeftIcon, PrefMain.webIconLeft))
                {
                    // The parse is skipped only when lastLeftIcon already equals the preference.
                    // Because it is cleared right after, that snapshot counts for this resume
                    // only.
                    leftIcons = MainUtil.parseIconList(PrefMain.webIconLeft);
                }
                lastLeftIcon = null;

                // 하단바 우측 버튼 설정
                if (!MainUtil.equalsString(lastRightIcon, PrefMain.webIconRight))
                {
                    // Same one-resume snapshot rule as the left icons.
                    rightIcons = MainUtil.parseIconList(PrefMain.webIconRight);
                }
                lastRightIcon = null;

                if (naviMode != PrefMain.naviMode)
                {
                    naviMode = PrefMain.naviMode;
                    MainUtil.setNavigationBar(this);
                }

                boolean scrollNavi = isScrollNaviOn();
                if (useScrollNavi != scrollNavi)
                {
                    useScrollNavi = scrollNavi;
                    if (scrollNavi)
                    {
                        initScrollNavi();
                    }
                    else
                    {
                        if (scrollNaviLeft != null)
                        {
                            scrollNaviLeft.release();
                            scrollNaviLeft = null;
                        }
                        if (scrollNaviRight != null)
                        {
                            scrollNaviRight.release();
                            scrollNaviRight = null;
                        }
                    }
                }

                boolean gestureNotiOn = isGestureNotiOn();
                if (useGestureNoti != gestureNotiOn)
                {
                    useGestureNoti = gestureNotiOn;
                    if (gestureNotiOn)
                    {
                        initGestureNoti();
                    }
                    else
                    {
                        // The animators are cancelled and the references dropped before the view
                        // is removed, so a running animation cannot call back into a detached
                        // view.
                        MyGesNoti noti = gestureNoti;
                        if (noti != null)
                        {
                            noti.enabled = false;
                            ValueAnimator showAnim = noti.showAnim;
                            if (showAnim != null)
                            {
                                showAnim.cancel();
                                noti.showAnim = null;
                            }
                            ValueAnimator hideAnim = noti.hideAnim;
                            if (hideAnim != null)
                            {
                                hideAnim.cancel();
                                noti.hideAnim = null;
                            }
                            noti.listener = null;
                            noti.textView = null;
                            noti.iconView = null;
                            if (webCoord != null)
                            {
                                webCoord.removeView(gestureNoti);
                            }
                            gestureNoti = null;
                        }
                    }
                }

                // 상태 바, 네비게이션 바 숨김
                if (hideStatus != PrefWeb.hideStatus || hideNavi != PrefWeb.hideNavi)
                {
                    hideStatus = PrefWeb.hideStatus;
                    // The assignment inside the argument updates hideNavi before applySystemBars
                    // is called, so the field and the call use the same value.
                    applySystemBars(hideStatus, hideNavi = PrefWeb.hideNavi, false);
                }

                if (editOption != PrefPdf.editOption)
                {
                    editOption = PrefPdf.editOption;
                    updateMenuIcon(getCurrentPage());
                }

                // 측면 버튼 위치
                if (sideBtnPos != PrefPdf.sideBtnPos)
                {
                    sideBtnPos = PrefPdf.sideBtnPos;
                    if (sideFrame != null)
                    {
                        View listView = sideList;
                        if (listView != null)
                        {
                            // Position 0 means no side button: the list margin is removed and the
                            // button is released. Position 3 reserves sIconSize on the right; any
                            // other non-zero position reserves it on the left.
                            if (sideBtnPos == 0)
                            {
                                ViewGroup.MarginLayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
                                if (params != null)
                                {
                                    params.setMargins(0, 0, 0, 0);
                                }
                                sideList.requestLayout();
                                if (sideButton != null)
                                {
                                    sideButton.release();
                                    sideFrame.removeView(sideButton);
                                    sideButton = null;
                                }
                            }
                            else
                            {
                                ViewGroup.MarginLayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
                                if (params != null)
                                {
                                    if (PrefPdf.sideBtnPos == 3)
                                    {
                                        params.setMargins(0, 0, MainApp.sIconSize, 0);
                                    }
                                    else
                                    {
                                        params.setMargins(MainApp.sIconSize, 0, 0, 0);
                                    }
                                }
                                sideList.requestLayout();
                                // The side button is created only after the list margin leaves
                                // room for it.
                                initSideButton(getBarColor(), getPageBarColor());
                            }
                        }
                    }
                }

                if (mainScroll != PrefZone.mainScroll)
                {
                    mainScroll = PrefZone.mainScroll;
                    updateMainScroll();
                }
                if (barStyle != PrefEditor.barStyle)
                {
                    barStyle = PrefEditor.barStyle;
                    applyBarStyle(barColor);
                }
                if (upBtnStyle != PrefEditor.upBtnStyle)
                {
                    upBtnStyle = PrefEditor.upBtnStyle;
                    applyUpButton();
                }
                if (upMenuMode != PrefZone.upMenuMode)
                {
                    upMenuMode = PrefZone.upMenuMode;
                    if (upMenuMode != 0)
                    {
                        initUpMenu();
                        showUpMenu(true);
                    }
                    else
                    {
                        showUpMenu(false);
                    }
                    updateUpMenu();
                }

                // 다운로드 버튼 설정
                if (showDown != PrefZone.showDown || downAuto != PrefZone.downAuto || downColor != PrefEditor.downColor)
                {
                    showDown = PrefZone.showDown;
                    downAuto = PrefZone.downAuto;
                    downColor = PrefEditor.downColor;
                    // The down view is created only when it is shown, but both of its buttons are
                    // recolored whenever it exists, hidden or not.
                    if (showDown)
                    {
                        initDownView(null);
                    }
                    if (downView != null)
                    {
                        MyButtonImage downButton = downView.downButton;
                        if (downButton != null)
                        {
                            int color = PrefEditor.downColor;
                            downButton.setBgColor(color, color);
                        }
                        MyButtonImage closeButton = downView.closeButton;
                        if (closeButton != null)
                        {
                            int color = PrefEditor.downColor;
                            closeButton.setBgColor(color, color);
                        }
                        downView.updateView();
                    }
                    refreshButtons(true);
                }

                if (addPage != PrefZtwo.addPage)
                {
                    addPage = PrefZtwo.addPage;
                    webView.setAddPage(addPage);
                    if (nestFrame != null)
                    {
                        nestFrame.setAddPage(PrefZtwo.addPage);
                    }
                }
                if (showBarIcon != PrefZone.showBarIcon)
                {
                    showBarIcon = PrefZone.showBarIcon;
                    updateBarIcon(6);
                }

                // 테마 변경
                if (nightMode != MainApp.sNightMode || darkMode != MainApp.sDarkMode || themeColor != getThemeColor())
                {
                    // applyTheme receives the previous nightMode, darkMode and themeColor because
                    // the fields are updated only after it returns. Moving the three assignments
                    // above this call would pass the new values instead.
                    applyTheme(themeColor, nightMode, darkMode);
                    nightMode = MainApp.sNightMode;
                    darkMode = MainApp.sDarkMode;
                    themeColor = getThemeColor();
                }

                if (useTextWrap != PrefPdf.textWrap)
                {
                    useTextWrap = PrefPdf.textWrap;
                    if (useTextWrap)
                    {
                        webView.applyTextWrap();
                    }
                }
                if (ttsColor != PrefEditor.ttsColor)
                {
                    ttsColor = PrefEditor.ttsColor;
                    if (ttsView != null)
                    {
                        ttsView.updateColor();
                    }
                }

                // 슬라이드 감지 스크립트
                if (slideMode != PrefZone.slideMode)
                {
                    slideMode = PrefZone.slideMode;
                    // Any slide mode except 2 adds a touchstart listener to each element whose
                    // inline style contains "translate"; the listener calls android.onSlideDet.
                    // Only elements already in the page at this point get the listener.
                    if (slideMode != 2)
                    {
                        if (webView != null)
                        {
                            MainUtil.runJavascript(webView,
                                    "var elw=document.querySelectorAll(\"*[style*='translate']\");if(elw&&(elw.length>0)){for(var i=0;i<elw.length;i++){elw[i].addEventListener(\"touchstart\",function(){android.onSlideDet();});}}",
                                    true);
                        }
                    }
                }

                // TTS 바 설정
                if (ttsPosX != PrefTts.barPosX || ttsPosY != PrefTts.barPosY)
                {
                    ttsPosX = PrefTts.barPosX;
                    ttsPosY = PrefTts.barPosY;
                    setTtsBar(MainUtil.isLandscape(context));
                }
                if (ttsSize != PrefTts.barSize)
                {
                    ttsSize = PrefTts.barSize;
                    // The bar is rebuilt only in portrait. With a fixed bar, the frame height is
                    // forced to getTtsHeight, and a layout pass is requested only if the height
                    // actually differs.
                    if (PrefTts.showBar && !MainUtil.isLandscape(context))
                    {
                        showTtsView(true);
                        if (PrefTts.showBar && PrefTts.fixBar && ttsFrame != null && brightLayout != null)
                        {
                            int height = getTtsHeight();
                            if (ttsFrame.getHeight() != height)
                            {
                                ((RelativeLayout.LayoutParams) ttsFrame.getLayoutParams()).height = height;
                                ttsFrame.requestLayout();
                            }
                        }
                    }
                }

                // 플로팅 메뉴 버튼
                if (useMenuFloat != PrefZtri.menuFloat)
                {
                    useMenuFloat = PrefZtri.menuFloat;
                    if (useMenuFloat)
                    {
                        initMenuFloat();
                        showMenuFloat(true);
                    }
                    else
                    {
                        if (menuFloat != null)
                        {
                            menuFloat.release();
                            if (brightLayout != null)
                            {
                                brightLayout.removeView(menuFloat);
                            }
                            menuFloat = null;
                        }
                    }
                }
                if (menuFloatColor != PrefEditor.menuFloatColor)
                {
                    menuFloatColor = PrefEditor.menuFloatColor;
                    if (menuFloat != null)
                    {
                        menuFloat.updateColor();
                    }
                }

                // 앨범 설정
                if (albumMode != PrefAlbum.albumMode || albumType != PrefAlbum.albumType || albumOpt != PrefAlbum.albumOpt)
                {
                    albumMode = PrefAlbum.albumMode;
                    albumType = PrefAlbum.albumType;
                    albumOpt = PrefAlbum.albumOpt;
                    updateAlbumView(false);
                }
                if (!MainUtil.equalsString(lastAlbumPath, PrefAlbum.albumPath))
                {
                    reloadAlbum();
                }
                lastAlbumPath = null;
                if (albumFloatColor != PrefEditor.albumFloatColor)
                {
                    albumFloatColor = PrefEditor.albumFloatColor;
                    if (albumFloat != null)
                    {
                        albumFloat.updateColor();
                    }
                }

                // 플로팅 뒤로 버튼
                if (useBackFloat != PrefZtri.backFloat)
                {
                    useBackFloat = PrefZtri.backFloat;
                    if (useBackFloat)
                    {
                        initBackFloat();
                    }
                    else
                    {
                        if (backFloat != null)
                        {
                            backFloat.release();
                            if (brightLayout != null)
                            {
                                brightLayout.removeView(backFloat);
                            }
                            backFloat = null;
                        }
                    }
                }
                if (backFloatColor != PrefEditor.backFloatColor)
                {
                    backFloatColor = PrefEditor.backFloatColor;
                    if (backFloat != null)
                    {
                        backFloat.updateColor();
                    }
                }

                // 사용자 플로팅 버튼 아이콘
                if (floatIcon1 != PrefFloat.icon1)
                {
                    floatIcon1 = PrefFloat.icon1;
                    updateFloatIcon(6);
                    if (floatView1 != null)
                    {
                        floatView1.setIconView(PrefFloat.icon1);
                    }
                }
                if (floatIcon2 != PrefFloat.icon2)
                {
                    floatIcon2 = PrefFloat.icon2;
                    updateFloatIcon(7);
                    if (floatView2 != null)
                    {
                        floatView2.setIconView(PrefFloat.icon2);
                    }
                }
                if (floatIcon3 != PrefFloat.icon3)
                {
                    floatIcon3 = PrefFloat.icon3;
                    updateFloatIcon(8);
                    if (floatView3 != null)
                    {
                        floatView3.setIconView(PrefFloat.icon3);
                    }
                }

                // 사용자 플로팅 버튼 색상
                if (floatColor1 != PrefFloat.color1)
                {
                    floatColor1 = PrefFloat.color1;
                    if (floatView1 != null)
                    {
                        floatView1.updateColor();
                    }
                }
                if (floatColor2 != PrefFloat.color2)
                {
                    floatColor2 = PrefFloat.color2;
                    if (floatView2 != null)
                    {
                        floatView2.updateColor();
                    }
                }
                if (floatColor3 != PrefFloat.color3)
                {
                    floatColor3 = PrefFloat.color3;
                    if (floatView3 != null)
                    {
                        floatView3.updateColor();
                    }
                }
                updateFloatViews(true);

                // 페이지 색상
                if (pageColorMode != PrefWeb.pageColorMode)
                {
                    // lastBarColor is updated on both paths, so the else-if below does not apply
                    // the page color a second time on the next resume.
                    pageColorMode = PrefWeb.pageColorMode;
                    lastBarColor = barColor;
                    // Mode 1 colors the page through the web view; every other mode colors it from
                    // the bar colors.
                    if (pageColorMode == 1)
                    {
                        MainUtil.setPageColor(pageColor, webView, pageUrl);
                    }
                    else
                    {
                        applyPageColor(barColor, pageBarColor);
                    }
                }
                else if (lastBarColor != barColor)
                {
                    lastBarColor = barColor;
                    applyPageColor(barColor, pageBarColor);
                }

                // 뉴스 플로팅 버튼
                if (showNews != PrefZtwo.showNews || newsFloatOn != PrefZtri.newsFloat
                        || !MainUtil.equalsString(lastNewsRegion, PrefZtwo.newsRegion))
                {
                    // The chained assignment stores the new float flag before the checks. The show
                    // and hide tasks are posted so they run after this resume finishes.
                    boolean floatOn = newsFloatOn = PrefZtri.newsFloat;
                    if (PrefZtwo.showNews && floatOn && !QuickView.isHidden())
                    {
                        if (newsFloat == null)
                        {
                            if (handler != null)
                            {
                                handler.post(new ShowNewsFloatTask(this));
                            }
                        }
                    }
                    else if (newsFloat != null)
                    {
                        if (handler != null)
                        {
                            handler.post(new HideNewsFloatTask(this));
                        }
                    }
                }
                if (newsFloatColor != PrefEditor.newsFloatColor)
                {
                    newsFloatColor = PrefEditor.newsFloatColor;
                    if (newsFloat != null)
                    {
                        newsFloat.updateColor();
                    }
                }

                // 뉴스 목록 설정
                boolean adOn = MainApp.isAdOn();
                if (showNews != PrefZtwo.showNews || newsType != PrefZtwo.newsType || newsAdOn != adOn
                        || !MainUtil.equalsString(lastNewsRegion, PrefZtwo.newsRegion))
                {
                    boolean newsOn = showNews = PrefZtwo.showNews;
                    newsType = PrefZtwo.newsType;
                    // Ad items are added or stripped only when the ad state flips and news is on,
                    // so a resume with an unchanged ad state never inserts a second set of ads.
                    if (newsAdOn != adOn)
                    {
                        newsAdOn = adOn;
                        if (newsOn)
                        {
                            DataNews news = DataNews.getInstance();
                            List<QuickAdapter.QuickItem> items = news.items;
                            if (items != null && items.size() > 3)
                            {
                                if (adOn)
                                {
                                    // 10개마다 광고 항목 추가
                                    int count = 0;
                                    while (true)
                                    {
                                        // Ads go at indices 3, 13, 23 and so on, measured on the
                                        // list as it grows, so each inserted ad shifts the rest
                                        // and exactly nine news items sit between two ads. For
                                        // example, 25 items: insert at 3 (size 26), at 13 (size
                                        // 27), at 23 (size 28); 33 is not below 28, so the loop
                                        // stops with three ads.
                                        int pos = count * 10 + 3;
                                        count++;
                                        List<QuickAdapter.QuickItem> list = news.items;
                                        // The test uses "size <= pos", so an ad is never appended
                                        // after the last item; a list with three or fewer items
                                        // gets no ads, matching the size check above.
                                        if (list == null || list.size() <= pos)
                                        {
                                            break;
                                        }
                                        QuickAdapter.QuickItem item = new QuickAdapter.QuickItem();
                                        item.type = 7;
                                        news.items.add(pos, item);
                                    }
                                    // Inserting shifts positions, so every non-null item gets its
                                    // index rewritten to match its new place in the list; null
                                    // entries are skipped and do not consume an index.
                                    int index = 0;
                                    for (QuickAdapter.QuickItem item : news.items)
                                    {
                                        if (item == null)
                                        {
                                            continue;
                                        }
                                        item.index = index;
                                        index++;
                                    }
                                    // The timestamp is bumped so anything comparing it sees the
                                    // list as changed.
                                    news.updateTime = System.currentTimeMillis();
                                }
                                else
                                {
                                    // 광고 항목 제거
                                    ArrayList<QuickAdapter.QuickItem> list = new ArrayList<>();
                                    int index = 0;
                                    for (QuickAdapter.QuickItem item : news.items)
                                    {
                                        if (item == null || item.type == 7)
                                        {
                                            continue;
                                        }
                                        item.index = index;
                                        list.add(item);
                                        index++;
                                    }
                                    news.items = list;
                                    news.updateTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                    QuickView quickView = webView.quickView;
                    if (quickView != null)
                    {
                        quickView.refresh(true);
                    }
                }
                // lastNewsRegion is a one-resume snapshot, like the icon strings.
                lastNewsRegion = null;

                if (swipeTab != PrefZtwo.swipeTab)
                {
                    swipeTab = PrefZtwo.swipeTab;
                    updateSwipe();
                }

                boolean imeOn = MainUtil.isIncognitoIme();
                if (incognitoIme != imeOn)
                {
                    incognitoIme = imeOn;
                    MainUtil.setIncognitoIme(addrEdit);
                    MainUtil.setIncognitoIme(searchEdit);
                }

                // The page check thread starts on every resume until pageChecked becomes true.
                if (!pageChecked && PrefWeb.checkPage && webView != null)
                {
                    new PageCheckThread(this).start();
                }

                // 비밀 모드 플로팅 버튼
                if (PrefSecret.secretMode && PrefZtri.secretFloat)
                {
                    initSecretFloat();
                }
                else if (secretFloat != null)
                {
                    if (handler != null)
                    {
                        handler.post(new HideSecretFloatTask(this));
                    }
                }
                if (secretMode != PrefSecret.secretMode)
                {
                    secretMode = PrefSecret.secretMode;
                    // Secret data is cleared only on the switch into secret mode, not on every
                    // resume while it is on.
                    if (secretMode)
                    {
                        clearSecretData();
                    }
                }

                // 유튜브 자동 음소거 해제
                if (autoUnmute != PrefZtwo.autoUnmute)
                {
                    autoUnmute = PrefZtwo.autoUnmute;
                    // The unmute script runs once when the setting turns on and the current page
                    // is a YouTube URL. It clicks the button whose class contains "ytp-unmute".
                    if (autoUnmute && MainUtil.isYoutubeUrl(pageUrl))
                    {
                        if (webView != null)
                        {
                            MainUtil.runJavascript(webView,
                                    "var ele=document.querySelector(\"button[class*='ytp-unmute']\");if(ele){ele.click();}",
                                    true);
                        }
                    }
                }

                // With gestureAll set, gestures are on for every page; otherwise they are on only
                // if this URL or host has a stored gesture.
                gestureOn = PrefAlbum.gestureAll ? true : DataBookGesture.getInstance().hasGesture(pageUrl, pageHost);
            }

            // 인쇄 결과 알림
            if (printJob != null)
            {
                // A print result is reported once: success or failure shows a toast, a job still
                // pending is cancelled, and the reference is always dropped. Exceptions from the
                // job are caught so resume continues.
                if (brightLayout == null)
                {
                    printJob = null;
                }
                else
                {
                    try
                    {
                        if (printJob.isCompleted())
                        {
                            MainUtil.showToast(context, com.mycompany.app.soulbrowser.R.string.print_success);
                        }
                        else if (printJob.isFailed())
                        {
                            MainUtil.showToast(context, com.mycompany.app.soulbrowser.R.string.print_fail);
                        }
                        else if (!printJob.isCancelled())
                        {
                            printJob.cancel();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    printJob = null;
                }
            }

            // Each open dialog is resumed so it can pick up changes made while the activity was
            // paused.
            if (quickSearch != null)
            {
                quickSearch.onResume();
            }
            if (bookListDialog != null)
            {
                bookListDialog.onResume(true);
            }
            if (listBookDialog != null)
            {
                listBookDialog.onResume(true);
            }
            if (setTransDialog != null)
            {
                setTransDialog.onResume(true);
            }
            if (webViewDialog != null)
            {
                WebNestView dialogWebView = webViewDialog.webView;
                if (dialogWebView != null)
                {
                    dialogWebView.onResume();
                }
            }
            if (allowPopupDialog != null)
            {
                allowPopupDialog.onResume(true);
            }
            if (blockLinkDialog != null)
            {
                blockLinkDialog.onResume(true);
            }
            if (blockImageDialog != null)
            {
                blockImageDialog.onResume(true);
            }
            if (gridDialog != null)
            {
                gridDialog.onResume();
            }
            if (emgDialog != null)
            {
                emgDialog.onResume();
            }
            if (hmgDialog != null)
            {
                hmgDialog.onResume();
            }
            if (previewDialog != null)
            {
                previewDialog.onResume();
            }
            if (adblockDialog != null)
            {
                adblockDialog.onResume(true);
            }
            if (setGestureDialog != null)
            {
                setGestureDialog.onResume(true);
            }
            if (setJavaDialog != null)
            {
                setJavaDialog.onResume(true);
            }
            if (viewReadDialog != null)
            {
                MainReadAdapter adapter = viewReadDialog.readAdapter;
                if (adapter != null)
                {
                    // The saved read position is passed through checkPosition before it is stored
                    // back, in case the adapter's list changed while paused.
                    PrefRead.readPos = adapter.checkPosition(PrefRead.readPos);
                }
            }

            if (videoFrame != null)
            {
                videoFrame.showVideo();
            }
            else
            {
                if (appBar != null)
                {
                    appBar.setExpanded(true);
                }
            }
            refreshButtons(true);
        }

        applyBarTheme(barColor, getThemeColor());

        // While the TTS dialog is open, the engine is neither started nor released here.
        // Initialization runs on a background thread so it does not block resume.
        if (useTtsDialog == null)
        {
            if (PrefTts.useTts)
            {
                new Thread()
                {
                    @Override
                    public final void run()
                    {
                        WebViewActivity.initTts(WebViewActivity.this);
                    }
                }.start();
            }
            else
            {
                releaseTts();
            }
        }

        updateWakeLock(false);

        if (PrefSync.useSync)
        {
            MainUtil.checkSync(context);
        }

        if (created)
        {
            // 중단된 다운로드 재개
            if (MainApp.sDownResume)
            {
                // The flag is cleared before the thread starts, so one request resumes downloads
                // once even if onResume runs again while the query is still running.
                MainApp.sDownResume = false;
                new Thread()
                {
                    @Override
                    public final void run()
                    {
                        Context context = WebViewActivity.this.context;
                        if (context != null)
                        {
                            ArrayList<MainDownSvc.DownItem> list = null;
                            Cursor cursor = null;
                            try
                            {
                                // Rows with status 3 are excluded by the query, and statuses 4 and
                                // 5 are skipped in the loop below, so only the remaining states
                                // are considered for resuming.
                                String[] args = {"3"};
                                cursor = DbUtil.query(DbBookDown.getInstance(context).getWritableDatabase(),
                                        "DbBookDown_table", null, "_status!=?", args, null);
                                if (cursor != null && cursor.moveToFirst())
                                {
                                    int indexId = cursor.getColumnIndex("_id");
                                    int indexStatus = cursor.getColumnIndex("_status");
                                    int indexPause = cursor.getColumnIndex("_rsv4");
                                    do
                                    {
                                        int status = cursor.getInt(indexStatus);
                                        if (status != 3 && status != 4 && status != 5)
                                        {
                                            MainDownSvc.DownItem item = new MainDownSvc.DownItem();
                                            item.id = cursor.getLong(indexId);
                                            item.status = status;
                                            // _rsv4 is read only for status 2 rows; a value of 1
                                            // marks the pause as automatic, not chosen by the
                                            // user.
                                            if (status == 2)
                                            {
                                                item.isAutoPause = cursor.getInt(indexPause) == 1;
                                            }
                                            if (list == null)
                                            {
                                                list = new ArrayList<>();
                                            }
                                            list.add(item);
                                        }
                                    } while (cursor.moveToNext());

                                    if (list != null && !list.isEmpty())
                                    {
                                        for (MainDownSvc.DownItem item : list)
                                        {
                                            // Downloads the user paused (status 2 without the auto
                                            // flag) stay paused. Every other collected row is set
                                            // to status 2 with the auto flag cleared, and its
                                            // stored state is reset before resumeDown picks it up.
                                            if (item == null || item.status == 2 && !item.isAutoPause)
                                            {
                                                continue;
                                            }
                                            item.status = 2;
                                            item.isAutoPause = false;
                                            DbBookDown.updateState(context, item.id, 0L, 0L, true);
                                        }
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // The cursor is closed in its own try so a failure in the query or the
                            // loop still releases it.
                            if (cursor != null)
                            {
                                try
                                {
                                    cursor.close();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // resumeDown runs even when context is null or no row qualified.
                        DbBookDown.resumeDown(WebViewActivity.this.context);
                    }
                }.start();
            }
        }
        else
        {
            // A non-zero app state enables the ad load and the purchase check; ads load only in
            // state 1, and only once per activity, because of adLoaded.
            int appState = MainApp.sAppState;
            if (appState != 0)
            {
                if (appState == 1 && !adLoaded && MainApp.isAdOn())
                {
                    new AdLoadThread(this).start();
                }
                if (payHelper != null)
                {
                    new PayCheckThread(this).start();
                }
            }
        }

        if (!MainUtil.sInitDone)
        {
            new InitCheckThread().start();
        }

        // 필터 목록 주기적 갱신
        if (PrefPdf.filterTime != 0L && PrefPdf.filterDays != 0)
        {
            long currentTime = System.currentTimeMillis();
            long filterTime = PrefPdf.filterTime;
            // filterDays is an int multiplied by a long, so the sum is computed in long without
            // overflow. For example, 7 days gives 7 * 86400000 = 604800000 ms after the last
            // refresh.
            if (currentTime > PrefPdf.filterDays * 86400000L + filterTime)
            {
                // The new time is saved before the thread starts, so a quick second resume does
                // not start another refresh.
                PrefPdf.filterTime = currentTime;
                PrefCore core = PrefPdf.getPrefCore(context, false);
                core.setLong(PrefPdf.filterTime, "mFilterTime");
                core.apply();
                new Thread()
                {
                    @Override
                    public final void run()
                    {
                        Context context = WebViewActivity.this.context;
                        int found = 0;
                        Cursor cursor = null;
                        try
                        {
                            cursor = DbUtil.query(DbBookFilter.getInstance(context).getWritableDatabase(), "DbBookFilter_table", null,
                                    null, null, null);
                            if (cursor != null && cursor.moveToFirst())
                            {
                                int indexPath = cursor.getColumnIndex("_path");
                                int indexUse = cursor.getColumnIndex("_use");
                                do
                                {
                                    // The service is started only if at least one filter row has
                                    // _use == 1 and a non-empty _path; otherwise the thread ends
                                    // without touching the service.
                                    if (cursor.getInt(indexUse) == 1
                                            && !TextUtils.isEmpty(cursor.getString(indexPath)))
                                    {
                                        found = 1;
                                        break;
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                        if (found == 0)
                        {
                            return;
                        }
                        MainApp app = MainApp.getApp(WebViewActivity.this.getApplicationContext());
                        if (app != null && !app.isFilterBound)
                        {
                            // isFilterBound is set before the start and bind calls, so a
                            // concurrent run sees it and does not bind twice. If starting fails,
                            // stopFilterSvc undoes the attempt.
                            app.isFilterBound = true;
                            try
                            {
                                Intent intent = new Intent(app.getApplicationContext(), MainFilterSvc.class);
                                // From API 26, a service started while the app may be in the
                                // background has to be started as a foreground service.
                                if (Build.VERSION.SDK_INT >= 26)
                                {
                                    app.startForegroundService(intent);
                                }
                                else
                                {
                                    app.startService(intent);
                                }
                                // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if
                                // it is not running.
                                app.bindService(intent, app.filterConnection, 1);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                app.stopFilterSvc();
                            }
                        }
                    }
                }.start();
            }
        }

        refreshStatus(true);

        // 잠금 화면 표시
        if (lockCheck && MainUtil.isLockOn())
        {
            // EXTRA_TYPE 0 and the current page URL go to the lock screen.
            Intent intent = MainUtil.getLockIntent(context, PrefSecret.lockType);
            intent.putExtra("EXTRA_TYPE", 0);
            intent.putExtra("EXTRA_PATH", pageUrl);
            startActivity(intent);
        }
    }
}
