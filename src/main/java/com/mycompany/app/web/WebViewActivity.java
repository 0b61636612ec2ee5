package com.mycompany.app.web;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintJob;
import android.speech.tts.TextToSpeech;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebTtsView;
import java.util.ArrayList;
import java.util.List;

/**
 * Browser screen. Its state lives in public mutable fields that listeners and other classes read
 * when they run, so any view field may still be null, or already null, when a callback fires.
 */
public class WebViewActivity extends MainActivity {

    /**
     * One entry in faceItems. facePath is not set by the constructor and stays null until
     * something assigns it.
     */
    public static class FaceItem {
        public String facePath;
        public String faceName;
        public String faceUrl;
        public int faceType;
        public boolean isChecked;

        /**
         * facePath is left out on purpose of the argument list only in the sense that callers must
         * set it separately; isChecked starts at the given value.
         */
        public FaceItem(String faceName, String faceUrl, int faceType, boolean isChecked) {
            this.faceName = faceName;
            this.faceUrl = faceUrl;
            this.faceType = faceType;
            this.isChecked = isChecked;
        }
    }

    /**
     * Keeps the cast UI in step with Cast device availability. Callbacks come from the Cast
     * framework, and each one reacts only to whether the state equals 1.
     */
    public class MyStateListener implements CastStateListener {
        @Override
        public final void onCastStateChanged(int state) {
            // 1: no cast devices available
            if (state != 1) {
                WebViewActivity activity = WebViewActivity.this;
                int swipeSlopLong = WebViewActivity.swipeSlopLong;
                // Any other Cast state (not connected, connecting, connected) refreshes the cast
                // view instead of tearing it down.
                activity.updateCastView();
            } else {
                WebViewActivity activity = WebViewActivity.this;
                int swipeSlopLong = WebViewActivity.swipeSlopLong;
                // With no devices left, the local cast state is cleared and the shared CastLocal
                // instance is told to stop. Losing all devices thus ends a running cast as well as
                // hiding its controls.
                activity.clearCastState();
                CastLocal.getInstance().stopCast();
            }
        }
    }

    /**
     * Plain holder for a popup's type, URL and title. The fields start at 0 or null until they are
     * filled in.
     */
    public static class PopItem {
        public int popType;
        public String popUrl;
        public String popTitle;
    }

    /**
     * Copied once, when this class is initialised. swipeSlopSub below is set from this field, so
     * the two always hold the same value.
     */
    public static final int swipeSlopLong = MainApp.swipeSlopLong;
    public static final int swipeSlopSub = WebViewActivity.swipeSlopLong;
    public int tabIndex;
    public MyIconView searchIcon;
    public String downUrl;
    public int barHeight;
    public PopupMenu tabPopup;
    public DialogPopupMenu popupMenuDialog;
    public WebReadTask readTask;
    public boolean isReadMode;
    public boolean isGesMode;
    public View gesView;
    public boolean isFullScreen;
    public Context appContext;
    public MyIconView clearIcon;
    public MyScrollBar scrollBar;
    public int barColor;
    public PopupMenu addrPopup;
    public String popupUrl;
    public DialogViewSrc viewSourceDialog;
    public int videoState;
    public String videoUrl;
    public TextView gesText;
    public int gesType;
    public boolean isCreated;
    public MyEditAuto searchEdit;
    public int scrollPos;
    public int barSize;
    public PopupMenu linkPopup;
    public boolean isPopupAllowed;
    public DialogSetPrivacy privacyDialog;
    public boolean isPipMode;
    public ArrayList urlList;
    public ValueAnimator barAnimator;
    public int findCount;
    public boolean isActive;
    public int searchMode;
    public WebLoadView loadView;
    public int barGravity;
    public PopupMenu imagePopup;
    public DialogWebView webViewDialog;
    public DialogSetVpn vpnDialog;
    public PictureInPictureParams.Builder pipBuilder;
    public String videoTitle;
    public ValueAnimator fadeAnimator;
    public String searchText;
    public MyFadeRelative fadeBar;
    public int editMode;
    public WebEmgLoad emgLoad;
    public boolean isEmgLoad;
    public PopupMenu menuPopup;
    public String popupTitle;
    public DialogSetCookie cookieDialog;
    public boolean isPipStarted;
    public String videoPath;
    public int fadeType;
    public String findText;
    public ViewPager viewPager;
    public MyAddrView addrView;
    public WebHmgLoad hmgLoad;
    public boolean isHmgLoad;
    public DialogNewsSearch newsSearchDialog;
    public DialogAllowPopup allowPopupDialog;
    public DialogSetScrFil scrFilDialog;
    public boolean isPipPaused;
    public String videoType;
    public int fadeState;
    public String transText;
    public MyButtonImage backButton;
    public MyIconView addrIcon;
    public WebBmgLoad bmgLoad;
    public boolean isBmgLoad;
    public PopupMenu videoPopup;
    public DialogBlockLink blockLinkDialog;
    public MyDialogBottom settingDialog;
    public boolean isPipEnd;
    public String videoName;
    public boolean isFadeShown;
    public String transLang;
    public MyButtonImage nextButton;
    public MyIconView reloadIcon;
    public QuickSearch quickSearch;
    public boolean isQuickShown;
    public MyFadeFrame fadeFrame;
    public DialogBlockImage blockImageDialog;
    public DialogWebCerti certiDialog;
    public boolean isPipAuto;
    public String videoAgent;
    public String nestUrl;
    public String transSource;
    public TextView titleText;
    public MyIconView findUpIcon;
    public View quickView;
    public int quickMode;
    public MyFadeFrame noticeFrame;
    public MyDialogBottom jsAlertDialog;
    public boolean isCertiShown;
    public boolean isPipRestore;
    public WebFltView fltView;
    public WebView subWebView;
    public String transTarget;
    public View topView;
    public MyIconView findDownIcon;
    public QuickControl quickControl;
    public boolean isQuickEdit;
    public MyFadeFrame guideFrame;
    public JsResult jsResult;
    public boolean isCertiError;
    public String pipUrl;
    public PopupMenu fltPopup;
    public String subUrl;
    public String transResult;
    public View bottomView;
    public EditText findEdit;
    public QuickSchEdit quickSchEdit;
    public int quickPos;
    public MyDialogBottom bookDialog;
    public MyDialogBottom jsPromptDialog;
    public String pageTitle;
    public boolean isCoverShown;
    public String ttsText;
    public WebNestView popupWebView;
    public String transUrl;
    public View dividerView;
    public MyTextFast findCountText;
    public boolean isQuickSchEdit;
    public int quickCount;
    public DialogEditText editTextDialog;
    public JsPromptResult jsPromptResult;
    public String pageUrl;
    public MyCoverView coverView;
    public boolean isTtsReady;
    public String transTitle;
    public View bottomArrowView;
    public boolean isFindShown;
    public MyDialogBottom quickDialog;
    public int quickType;
    public DialogWebBookEdit bookEditDialog;
    public DialogEditAuth authDialog;
    public String authHost;
    public EventReceiver eventReceiver;
    public TextToSpeech textToSpeech;
    public int nestScrollX;
    public boolean isTransShown;
    public MyGLView glView;
    public int findIndex;
    public DialogQuickEdit quickEditDialog;
    public int quickSize;
    public DialogWebBookList bookListDialog;
    public MyDialogBottom passDialog;
    public List<String> authList;
    public ListTask listTask;
    public boolean isTtsPlaying;
    public int nestScrollY;
    public boolean isTransLoad;
    public long backTime;
    public WebSearchAdapter searchAdapter;
    public QuickSubView quickSubView;
    public int quickHeight;
    public DialogListBook listBookDialog;
    public DialogPassInfo passInfoDialog;
    public String authRealm;
    public int listType;
    public boolean isTtsPaused;
    public long nestTime;
    public String transCode;
    public boolean isBackPressed;
    public SearchTask searchTask;
    public MyDialogBottom tabDialog;
    public boolean isQuickSub;
    public DialogEditShort editShortDialog;
    public PermissionRequest permissionRequest;
    public String passUrl;
    public int listPos;
    public String ttsLang;
    public String nestTitle;
    public boolean isTransDone;
    public boolean isBackTwice;
    public MyProgressBar progressBar;
    public DialogTabEdit tabEditDialog;
    public int quickWidth;
    public DialogUrlLink urlLinkDialog;
    public String permissionOrigin;
    public boolean isPassSaved;
    public int listCount;
    public float ttsRate;
    public Bitmap nestIcon;
    public ArrayList transList;
    public boolean isStarted;
    public WebNestFrame nestFrame;
    public boolean isTabEdit;
    public int tabWidth;
    public MyDialogBottom linkDialog;
    public GeolocationPermissions.Callback geoCallback;
    public String passUser;
    public boolean isListLoad;
    public float ttsPitch;
    public boolean isNestIcon;
    public int transState;
    public boolean isStopped;
    public WebNestView nestView;
    public MyButtonImage tabButton;
    public int tabHeight;
    public MyDialogBottom downDialog;
    public int selectX;
    public String passValue;
    public boolean isListDone;
    public String ttsPath;
    public int progressValue;
    public String transFrom;
    public int[] locationTop;
    public boolean isNestLoad;
    public boolean isTabBar;
    public boolean isTabBarShown;
    public DialogDownUrl downUrlDialog;
    public int selectY;
    public String passHost;
    public float touchX;
    public boolean isTtsShown;
    public String transTo;
    public int[] locationBottom;
    public MySwipeRefreshLayout swipeLayout;
    public WebDownView downView;
    public String tabTitle;
    public DialogSetDown setDownDialog;
    public DialogWebSelect selectDialog;
    public boolean isSelectMode;
    public float touchY;
    public WebTtsView ttsView;
    public boolean isNestDone;
    public boolean isTransAuto;
    public boolean isLandscape;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi scrollNaviTop;
    public int tabPosition;
    public MyDialogBottom listDialog;
    public DialogMenuMain menuMainDialog;
    public boolean isMenuShown;
    public boolean isTouchDown;
    public WebFltView ttsFltView;
    public String nestAgent;
    public String transError;
    public boolean isTopBar;
    public int tabCurrent;
    public MyScrollNavi scrollNaviBottom;
    public boolean isTabMoved;
    public SettingListAdapter settingAdapter;
    public DialogMenuList menuListDialog;
    public boolean isMenuList;
    public boolean isTouchMoved;
    public WebFltView downFltView;
    public boolean isNestError;
    public boolean isBotBar;
    public WebNestFrame tabFrame;
    public MyGesNoti gesNoti;
    public int tabLeft;
    public MyCoverView listCoverView;
    public View menuView;
    public boolean isMenuOpen;
    public boolean isTouchUp;
    public WebFltView castFltView;
    public boolean isNestReady;
    public boolean isFullBar;
    public boolean isTabLoad;
    public int gesState;
    public int tabTop;
    public int listHeight;
    public boolean isMenuLong;
    public String menuUrl;
    public float[] startXs;
    public WebFltView videoFltView;
    public String nestPath;
    public long adTime;
    public boolean isHideBar;
    public int tabState;
    public String gesUrl;
    public int tabRight;
    public int listWidth;
    public boolean isMenuDone;
    public boolean isMenuBusy;
    public float[] startYs;
    public WebFltView adFltView;
    public String nestHost;
    public String adUrl;
    public boolean isBarLock;
    public WebNestFrame nextFrame;
    public String gesTitle;
    public int tabBottom;
    public DialogCapture captureDialog;
    public boolean isAdLoaded;
    public String menuTitle;
    public boolean isMultiTouch;
    public WebFltView readFltView;
    public String nestText;
    public Bundle savedState;
    public boolean skipReload;
    public boolean isTabDrag;
    public String gesInfo;
    public int tabMargin;
    public DialogDownPage downPageDialog;
    public DialogAdNative adNativeDialog;
    public boolean isMenuTouch;
    public float touchDistance;
    public boolean isFltShown;
    public String nestReferer;
    public List<View> hideViews;
    public boolean isBarShown;
    public FrameLayout tabLayout;
    public boolean isGesLoad;
    public int tabGap;
    public DialogPrintPage printPageDialog;
    public DialogTabMain tabMainDialog;
    public int menuPos;
    public float touchScale;
    public Runnable fltRunnable;
    public PopItem popItem;
    public boolean isBarFixed;
    public RecyclerView tabListView;
    public boolean isGesDone;
    public int tabPadding;
    public DialogSetTrans setTransDialog;
    public DialogTabMini tabMiniDialog;
    public String menuPath;
    public int touchCount;
    public boolean isFltMoved;
    public String nestCookie;
    public boolean isBarHidden;
    public MyButtonImage tabAddButton;
    public int gesPos;
    public int tabStart;
    public DialogTransLang transLangDialog;
    public boolean isTabMain;
    public String menuText;
    public float touchAngle;
    public boolean isCastShown;
    public boolean isNestCookie;
    public boolean isBarAnim;
    public int tabBarHeight;
    public int gesCount;
    public int tabEnd;
    public MyDialogBottom transDialog;
    public boolean isTabMini;
    public int menuType;
    public boolean isZoomed;
    public CastContext castContext;
    public String fontPath;
    public MyAddrView topAddrView;
    public WebTabBarAdapter tabBarAdapter;
    public int gesX;
    public boolean isTabScroll;
    public DialogViewTrans viewTransDialog;
    public DialogLoadImg loadImgDialog;
    public int menuCount;
    public int zoomLevel;
    public CastSession castSession;
    public String fontName;
    public boolean isBarMoved;
    public boolean isTabBarDrag;
    public int gesY;
    public String tabUrl;
    public String transHtml;
    public DialogLoadEmg loadEmgDialog;
    public boolean isMenuAnim;
    public int zoomMin;
    public MyStateListener stateListener;
    public boolean isFontSet;
    public boolean isBarDown;
    public WebTabBarSubView tabBarSubView;
    public boolean isGesShown;
    public int tabScroll;
    public int transPos;
    public DialogLoadHmg loadHmgDialog;
    public boolean isMenuWait;
    public int zoomMax;
    public MySessionListener sessionListener;
    public List<FaceItem> faceItems;
    public boolean isBarUp;
    public TabDragHelper tabDragHelper;
    public int gesIndex;
    public boolean isTabShown;
    public boolean isTransWork;
    public DialogLoadBmg loadBmgDialog;
    public boolean isMenuHide;
    public float zoomScale;
    public boolean isCastReady;
    public String fontUrl;
    public MyAdNative adNative;
    public ItemTouchHelper itemTouchHelper;
    public int gesMode;
    public boolean isTabHide;
    public boolean isTransRun;
    public WebGridDialog gridDialog;
    public boolean isMenuNew;
    public float zoomStart;
    public int castState;
    public String fontFile;
    public boolean isAdShown;
    public boolean isTabDragged;
    public int gesLimit;
    public int tabAction;
    public boolean isTransTask;
    public WebEmgDialog emgDialog;
    public boolean isMenuOld;
    public int zoomType;
    public boolean isCastStart;
    public String fontType;
    public KeyHelper keyHelper;
    public int tabDragPos;
    public String gesPath;
    public boolean isTabNew;
    public boolean isTransBusy;
    public WebHmgDialog hmgDialog;
    public boolean isMenuLock;
    public int zoomDefault;
    public WebCastView castView;
    public String fontData;
    public MyBrightRelative brightLayout;
    public int tabDragTo;
    public String gesLink;
    public boolean isTabClose;
    public String transPage;
    public DialogVideoList videoListDialog;
    public String selectUrl;
    public boolean isZoomSet;
    public MediaRouteButton mediaRouteButton;
    public MainUri.UriItem uriItem;
    public MyWebCoord webCoord;
    public boolean isTabSwap;
    public int gesLength;
    public boolean isTabOpen;
    public String transHost;
    public DialogPreview previewDialog;
    public String selectTitle;
    public int zoomPos;
    public FrameLayout castLayout;
    public boolean isUriSet;
    public AppBarLayout appBar;
    public int tabSwapPos;
    public String gesLabel;
    public boolean isTabPin;
    public boolean isTransNew;
    public DialogPreImage preImageDialog;
    public String selectText;
    public View zoomView;
    public View castButtonView;
    public String uriPath;
    public View statusView;
    public WebNestFrame popupFrame;
    public String gesName;
    public boolean isFileChoose;
    public int transType;
    public boolean isPreImage;
    public ActionMode actionMode;
    public int zoomWidth;
    public IntroductoryOverlay introOverlay;
    public String uriTitle;
    public MyBarFrame topBarFrame;
    public MySnackbar snackbar;
    public int gesColor;
    public ValueCallback<Uri[]> fileCallback;
    public WebFltView transFltView;
    public DialogSeekBright seekBrightDialog;
    public boolean isActionMode;
    public boolean isZoomShown;
    public boolean isIntroShown;
    public String uriQuery;
    public boolean isInitDone;
    public MyBarFrame botBarFrame;
    public WebNestView tabWebView;
    public boolean isGesLong;
    public Uri captureUri;
    public FrameLayout transLayout;
    public DialogSeekWebText seekTextDialog;
    public boolean isActionShown;
    public boolean isZoomMode;
    public WebNestView castWebView;
    public boolean isUriLoad;
    public boolean isInitView;
    public MyBehaviorTop topBehavior;
    public int tabWebIndex;
    public boolean isGesEnabled;
    public boolean isFileMulti;
    public View transView;
    public DialogSetFull setFullDialog;
    public boolean isActionCopy;
    public int zoomHeight;
    public WebNestView introWebView;
    public boolean isUriNew;
    public boolean isInitBar;
    public MyBehaviorBot botBehavior;
    public WebNestView nextWebView;
    public boolean isGesFull;
    public int fileMode;
    public WebTransControl transControl;
    public DialogSetDark setDarkDialog;
    public boolean isActionDone;
    public int zoomDelay;
    public boolean isCastPlay;
    public boolean isUriDone;
    public boolean isInitPref;
    public MyBarView topBarView;
    public boolean isTabWeb;
    public boolean isGesBack;
    public WebVideoFrame videoFrame;
    public FrameLayout videoLayout;
    public DialogSetUseTts setTtsDialog;
    public boolean isPrintDone;
    public boolean isZoomDone;
    public boolean isCastLocal;
    public boolean isAddrShown;
    public boolean isInitTab;
    public MyBarView botBarView;
    public MySnackbar closeSnackbar;
    public int gesLeft;
    public boolean isVideoFull;
    public PopupMenu desktopPopup;
    public DialogSetAdblock setAdblockDialog;
    public boolean isPrintBusy;
    public boolean isZoomBusy;
    public boolean isCastBusy;
    public boolean isAddrFocus;
    public boolean isInitDark;
    public int topBarHeight;
    public String snackUrl;
    public boolean isGesRight;
    public PopupMenu downPopup;
    public DialogSetDesk setDeskDialog;
    public DialogSetGesture setGestureDialog;
    public PayHelper payHelper;
    public boolean isScaleDown;
    public boolean isCastWeb;
    public boolean isAddrEdit;
    public Handler handler;
    public int botBarHeight;
    public boolean isSnackShown;
    public boolean isGesLeft;
    public View popupAnchor;
    public DialogSetUrl setUrlDialog;
    public DialogSetJava setJavaDialog;
    public PrintJob printJob;
    public GestureDetector gestureDetector;
    public WebFltView popupFltView;
    public boolean isAddrClear;
    public Context mainContext;
    public MyAddrView botAddrView;
    public MySnackbar undoSnackbar;
    public int gesRight;
    public MyPopupMenu mainPopupMenu;
    public DialogOpenType openTypeDialog;
    public DialogViewRead viewReadDialog;
    public boolean isPrintStart;
    public boolean isScaleUp;
    public RelativeLayout readLayout;
    public boolean isAddrSelect;
    /**
     * Shared monitor for synchronized blocks. Because it is final, every thread that locks on it
     * uses the same object.
     */
    public final Object lock = new Object();
    /**
     * Receives WebClean results. Both callbacks read activity fields at the moment they fire, so
     * each one checks the views it needs for null before using them.
     */
    public final WebClean.WebCleanListener cleanListener = new WebClean.WebCleanListener() {
        @Override
        public final void onCleanDone(boolean cancelNoti, boolean reload) {
            if (cancelNoti) {
                View brightLayout = WebViewActivity.this.brightLayout;
                // Returning here leaves the whole callback, so when cancelNoti is set and there is
                // no layout, the reload step below is skipped as well.
                if (brightLayout == null) {
                    return;
                }
                // cancel the notification a second later
                brightLayout.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // The context is read when the delayed task runs, not when it was posted,
                        // so it is checked again here. If it has become null during that second,
                        // nothing is cancelled.
                        Context context = WebViewActivity.this.appContext;
                        if (context != null) {
                            // This string is the value of Context.NOTIFICATION_SERVICE.
                            NotificationManager systemService = (NotificationManager) context.getSystemService("notification");
                            if (systemService != null) {
                                // cancel only removes a notification posted under this exact id,
                                // so this constant has to stay equal to the id used when the
                                // notification was shown.
                                systemService.cancel(2147483639);
                            }
                        }
                    }
                }, 1000L);
            }
            if (!reload) {
                return;
            }
            WebViewActivity activity = WebViewActivity.this;
            // The page reloads only when the caller asked for it, skipReload is false and the
            // cleanReload preference is on. A null nestView or progressBar drops the reload
            // without any notice.
            if (!activity.skipReload && PrefWeb.cleanReload) {
                WebNestView view = activity.nestView;
                if (view != null) {
                    MyProgressBar bar = activity.progressBar;
                    if (bar != null) {
                        // Title, URL and load state are taken as they stand when the callback
                        // fires, not when the clean started.
                        view.reloadPage(activity.pageTitle, activity.pageUrl, bar.loadState);
                    }
                }
            }
        }

        @Override
        public final void onCleanHost(String host, String script) {
            // The host is compared against the page URL at callback time. If the page has moved to
            // another host since the clean began, the script is dropped instead of running on the
            // wrong site.
            WebViewActivity activity = WebViewActivity.this;
            if (activity.nestView == null) {
                return;
            }
            // only apply to the page whose host matches
            if (!MainUtil.isSameHost(host, MainUtil.getHost(activity.pageUrl))) {
                return;
            }
            MainUtil.evaluateScript(WebViewActivity.this.nestView, script, true);
            // The badge is refreshed only after a script actually ran for a matching host.
            // Mismatched or viewless calls leave it as it was.
            WebViewActivity.this.updateBadge(false);
        }
    };
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public final void run() {
            WebViewActivity activity = WebViewActivity.this;
            // progressValue is read when this runs, not when it is posted. Posting the same
            // runnable several times therefore still shows only the latest value.
            activity.updateProgress(activity.progressValue);
        }
    };
}
