package com.mycompany.app.web;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.main.BitmapUtil;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyButtonText;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebFltView;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
    public static final int appVersion = MainApp.appVersion;
    public int appTheme;
    public boolean mIsFirstLoad;
    public Context mContext;
    public PopupMenu mContextMenu2;
    public boolean mIsDarkMode;
    public boolean mIsCreated;
    public int mBarHeight2;
    public MyFadeRelative mFadeBar;
    public ViewPager mViewPager;
    public MyButtonImage mBackButton;
    public MyButtonImage mNextButton;
    public DialogBlockImage mBlockImageDialog;
    public TextView mTitleView;
    public boolean mBlockFlag;
    public View mContentView;
    public View mContentView2;
    public String currentUrl;
    public View mContentView3;
    public String mPageUrl2;
    public View mAnchorView;
    public DialogEditAuth mAuthDialog;
    public EventReceiver mEventReceiver;
    public int mBarOffset;
    public int mLoadState2;
    public boolean mIsNoImage;
    public GeolocationPermissions.Callback mGeoCallback;
    public WebNestView mNestView2;
    public int mLastBarColor;
    public DialogSetDown mSetDownDialog;
    public boolean mIsExternal;
    public boolean mInitialized;
    public boolean mStatusFull;
    public int mTabIndex;
    public boolean mHideFlag2;
    public boolean mStatusBarLock;
    public boolean coverShown2;
    public boolean mGestureNone;
    public boolean mIsLaunchLock;
    public boolean mIsDarkMode2;
    public boolean mBottomBarShown;
    public boolean mDialogShown;
    public boolean mIsCastReady;
    public boolean mAutoSearch;
    public MyButtonImage mIconButton;
    public boolean mDesktopModeOn;
    public CastContext mCastContext;
    public MyAddrView mAddrView2;
    public DialogLoadImg mLoadImgDialog;
    public boolean mGestureUp;
    public WebTabBarSubView mTabBarSubView;
    public boolean mGestureDown;
    public int mStatusAltColor;
    public int mSavedTabCount;
    public boolean mHasSubtitle;
    public boolean mGestureLeft;
    public boolean mGestureRight;
    public WebHmgDialog mHmgDialog;
    public MyBrightRelative mBrightLayout;
    public MyWebCoord mWebCoord;
    public String mPendingUrl7;
    public AppBarLayout mAppBar;
    public View mAppBarSubView;
    public int mProbeValue;
    public MyBarFrame mTopBarFrame;
    public WebFltView mFloatView3;
    public boolean mAdBlockOn;
    public MyBarFrame mBarFrame;
    public WebNestView mSubWebView;
    public boolean mIsNewTab;
    public MyBehaviorTop mTopBehavior;
    public boolean mAppFinishing;
    public MyBehaviorBot mBottomBehavior;
    public WebVideoFrame mVideoFrame;
    public FrameLayout mVideoLayout;
    public PopupMenu mPopupMenu2;
    public int mBarSize;
    public Handler mHandler;
    public int mAltColor;
    public boolean mStatusLight;
    // 초기화 작업 동기화
    public final Object mTabLock = new Object();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before anything reads the tab database, so tab storage is enabled again for this
        // launch.
        super.onCreate(savedInstanceState);
        DbBookTab.disabled = false;
        mContext = getApplicationContext();
        // Start-type extras and the secret-mode sync are read only on Pie or newer; older versions
        // skip this whole block.
        if (MainConst.isPieOrNewer) {
            int startType = getIntent().getIntExtra("EXTRA_START", 0);
            // Any non-zero start type reloads the config before the exit or launch branches below
            // use the preferences.
            if (startType != 0) {
                MainApp.loadConfig(mContext, getResources());
            }
            // 종료 타입
            if (startType == 3) {
                mAppFinishing = true;
                clearDataOnExit();
                return;
            } else if (startType == 4) {
                mAppFinishing = true;
                try {
                    ActivityCompat.j(this);
                    // 프로세스 종료
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // 앱 실행 타입
            else if (startType == 1) {
                mIsNewTab = true;
                int strId = PrefSync.secretMode ? R.string.secret_mode : R.string.normal_mode;
                MainUtil.showToast(mContext, strId);
            } else if (startType == 2) {
                mIsNewTab = true;
            }
            // Brings the stored secret mode in line with the running process, and saves only when
            // they differ.
            if (PrefSync.syncSecret) {
                if (PrefSync.secretMode != MainApp.isSecret) {
                    PrefSync.secretMode = MainApp.isSecret;
                    PrefSync.saveMode(mContext, false);
                }
            }
        }
        mHandler = new Handler(Looper.getMainLooper());
        // mIsDarkMode holds the right-to-left flag here; the intro pager below is mirrored when it
        // is set.
        mIsDarkMode = MainUtil.isRtl(mContext);
        mIsCreated = true;
        mIsCastReady = true;
        // 중국 검색 제안 설정
        if (PrefWeb.mSugEng < 0) {
            boolean isCmpUC = false;
            if (appTheme == 18) {
                isCmpUC = true;
            } else if (appTheme == 0) {
                Locale locale = Locale.getDefault();
                if (locale != null) {
                    isCmpUC = "CN".equals(locale.getCountry());
                }
            }
            PrefWeb.mSugEng = isCmpUC ? 1 : 2;
            PrefSet.putInt(mContext, 14, PrefWeb.mSugEng, "mSugEng");
        }
        // The reader is not started for a secret process on Pie or newer.
        if (PrefTts.useReader && (!MainConst.isPieOrNewer || !MainApp.isSecret)) {
            MainApp mainApp = MainApp.getApp(getApplicationContext());
            if (mainApp != null) {
                mainApp.initReader();
            }
        }
        // 기본 변수 설정
        initPref(32, null);
        initPref(0, null);
        initPref(1, null);
        initPref(3, null);
        initPref(8, null);
        initPref(9, null);
        initPref(12, null);
        initPref(10, null);
        initPref(11, null);
        initPref(15, null);
        initPref(16, null);
        initPref(17, null);
        initPref(31, null);
        initPref(18, null);
        initPref(7, null);
        initPref(2, null);
        initPref(33, null);
        initPref(34, null);
        initPref(36, null);
        initPref(37, null);
        // Must come before the findViewById calls below, which return null without the layout.
        setContentView(R.layout.web_view_layout);
        MainApp.setResources(getResources());
        if (PrefSync.firstRun) {
            MainUtil.setOrientation(this, 1);
            MainUtil.updateConfig(mContext);
        } else {
            MainUtil.resetOrientation(this);
        }
        // 인앱 디버깅
        if (PrefPdf.webDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mTabIndex = PrefSync.secretMode ? PrefSync.tabSecret : PrefSync.tabNormal;
        // 이동할 페이지 설정
        Intent intent = getIntent();
        // 외부로부터 요청
        Uri data = intent.getData();
        if (data != null) {
            currentUrl = data.toString();
            // A content URI that passes the file URL check and is not typed text/html sets
            // coverShown2.
            if (MainUri.isFileUrl(currentUrl) && "content".equals(intent.getScheme())) {
                String type = intent.getType();
                if (!"text/html".equals(type)) {
                    coverShown2 = true;
                }
            }
        }
        // 앱 내부로부터 요청
        else {
            String extra = intent.getStringExtra("EXTRA_PATH");
            // 새탭 단축 버튼
            if ("short_new_tab".equals(extra)) {
                mInitialized = true;
                mIsLaunchLock = getIntent().getBooleanExtra("EXTRA_LAUNCH_LOCK", false);
            }
            // 다른 페이지로 이동
            else {
                currentUrl = extra;
            }
        }
        // 새탭 페이지 가져오기
        if (TextUtils.isEmpty(currentUrl)) {
            mBlockFlag = true;
            String shortcut_url = "file:///android_asset/shortcut.html";
            mHideFlag2 = PrefTts.showKeypad;
            // Home types: 3 opens the shortcut page, 2 a blank page and 0 the saved home URL.
            // Other types keep currentUrl empty and take the flag from PrefSecret.showShortcut.
            if (PrefWeb.homeType == 3) {
                currentUrl = shortcut_url;
                mIsDarkMode2 = true;
            } else if (PrefWeb.homeType == 2) {
                currentUrl = "about:blank";
                mIsDarkMode2 = false;
            } else if (PrefWeb.homeType == 0) {
                currentUrl = MainUtil.formatUrl(PrefWeb.homeUrl);
                mIsDarkMode2 = shortcut_url.equals(currentUrl);
            } else {
                mIsDarkMode2 = PrefSecret.showShortcut;
            }
            // The new-tab shortcut always clears the flag, whatever the home type chose.
            if (mInitialized) {
                mIsDarkMode2 = false;
            }
        } else {
            if (PrefTts.showKeypad) {
                mHideFlag2 = getIntent().getBooleanExtra("EXTRA_KEYPAD", false);
            }
            mIsExternal = getIntent().getBooleanExtra("EXTRA_EXT", false);
            mIsDarkMode2 = "file:///android_asset/shortcut.html".equals(currentUrl);
            mIsLaunchLock = getIntent().getBooleanExtra("EXTRA_LAUNCH_LOCK", false);
        }
        if (PrefWeb.blockFlags == 62 || (PrefWeb.blockFlags & 2) == 2) {
            mAdBlockOn = true;
        }
        mStatusLight = true;
        mIsFirstLoad = true;
        mStatusFull = true;
        mStatusBarLock = false;
        // Resource loading, quick-link seeding and tab setup run off the main thread. The result
        // is posted back to mHandler as one of the three startup steps.
        new Thread() {
            @Override
            public void run() {
                MainApp.loadResources(mContext, getResources());
                MainUtil.updateConfig(mContext);
                MainUtil.prepareData();
                // 기본 바로가기 추가
                if (PrefSecret.mInitQuick) {
                    // The flag is cleared and saved before inserting, so seeding runs at most
                    // once, even if an insert below fails.
                    PrefSecret.mInitQuick = false;
                    PrefSet.putBoolean(9, mContext, "mInitQuick", false);
                    Context context = mContext;
                    if (context != null) {
                        // PATHS, TITLES and ICONS are parallel arrays: index i of each describes
                        // one link, so they must keep the same length and order.
                        final String[] PATHS = {
                                "https://www.google.com/",
                                "https://m.youtube.com/",
                                "https://m.facebook.com/",
                                "https://www.instagram.com/",
                                "https://mobile.twitter.com/"
                        };
                        final String[] TITLES = {
                                "Google",
                                "YouTube",
                                "Facebook",
                                "Instagram",
                                "Twitter"
                        };
                        final int[] ICONS = {
                                R.drawable.outline_search_google,
                                R.drawable.outline_search_youtube,
                                R.drawable.ic_facebook,
                                R.drawable.ic_instagram,
                                R.drawable.ic_twitter
                        };
                        for (int i = 0; i < PATHS.length; ++i) {
                            String realPath = PATHS[i];
                            // Skips links the user already has, so rerunning never adds
                            // duplicates; the remaining ones keep their array index as _order.
                            if (DbBookQuick.hasPath(context, realPath)) {
                                continue;
                            }
                            ContentValues itemValues = new ContentValues();
                            itemValues.put("_path", realPath);
                            itemValues.put("_title", TITLES[i]);
                            itemValues.put("_order", i);
                            itemValues.put("_secret", 0);
                            Bitmap icon = BitmapUtil.getBitmap(context.getResources(), ICONS[i]);
                            if (MainUtil.isBitmapValid(icon)) {
                                try {
                                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                                    // PNG is lossless, so the quality value has no effect; the
                                    // bytes are stored as the icon blob.
                                    icon.compress(Bitmap.CompressFormat.PNG, 100, os);
                                    itemValues.put("_icon", os.toByteArray());
                                    os.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // When the drawable cannot be decoded, no _icon is stored and
                                // _rsv4 is set instead.
                                itemValues.put("_rsv4", -65536);
                            }
                            DbUtil.insert(DbBookQuick.getInstance(context).getWritableDatabase(),
                                    "DbBookQuick_table", itemValues);
                        }
                    }
                }
                // 초기화
                initTabs(mIsNewTab);
                // 페이지 이동이 있을 경우 설정 변경 (새탭 단축 버튼 사용 시 블록됨)
                if (!mInitialized) {
                    boolean isShortUrl = "file:///android_asset/shortcut.html".equals(currentUrl);
                    if (mIsDarkMode2 != isShortUrl) {
                        mIsDarkMode2 = isShortUrl;
                        mBottomBarShown = true;
                    }
                }
                Handler handler = mHandler;
                // With no handler, this step never reports as done, so applyPendingAddr is not
                // called.
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 세 초기화 작업이 모두 끝나면 적용
                        synchronized (mTabLock) {
                            mAutoSearch = true;
                            if (!mDialogShown || !mDesktopModeOn) {
                                return;
                            }
                        }
                        applyPendingAddr(WebViewActivity.this);
                    }
                });
            }
        }.start();
        // 구글 캐스트 연결
        if (PrefMain.useCast) {
            // getSharedInstance throws when casting cannot be set up; mCastContext then stays
            // null.
            try {
                mCastContext = CastContext.getSharedInstance(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Guarded so the views, behaviors and bar colors are bound only once.
        if (mBrightLayout == null) {
            mBrightLayout = findViewById(R.id.body_layout);
            mWebCoord = findViewById(R.id.main_layout);
            mAppBar = findViewById(R.id.appbar_view);
            mAppBarSubView = findViewById(R.id.appbar_sub);
            mTopBarFrame = findViewById(R.id.top_view);
            mBarFrame = findViewById(R.id.bot_view);
            // 화면 켜짐 유지
            initMainScreenOn(mWebCoord);
            mScreenOn = true;
            setScreenOn(true);
            mAppBar.setBackground(null);
            resizeBars(false);
            mTopBarFrame.setIsTop(true);
            // 저장된 색상값 가져옴
            if (PrefWeb.barColorType == 2) {
                mBarSize = PrefWeb.barColor;
                if (mBarSize == 0) {
                    MainUtil.loadBarColors();
                    mBarSize = PrefWeb.barColor;
                }
                mAltColor = PrefWeb.barAltColor;
                if (mAltColor == 0) {
                    MainUtil.loadBarColors();
                    mAltColor = PrefWeb.barAltColor;
                }
            } else {
                mBarSize = 0;
                mAltColor = 0;
            }
            applyBarColor(mBarSize);
            if (PrefTts.marginTop != 0 || PrefTts.marginBottom != 0) {
                setTtsMargins(MainUtil.isLandscape(mContext));
            }
            // 한손 보기 설정
            if (PrefTts.oneHand) {
                // One-hand mode pushes the whole web area down by getBrightValue().
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                        mWebCoord.getLayoutParams();
                if (lp != null) {
                    lp.topMargin = getBrightValue();
                }
                initBodyListener();
                updateOneHandNoti();
            }
            CoordinatorLayout.LayoutParams lpTop = (CoordinatorLayout.LayoutParams)
                    mTopBarFrame.getLayoutParams();
            // The scroll behaviors are attached only when the frames have coordinator layout
            // params; otherwise mTopBehavior and mBottomBehavior stay null.
            if (lpTop != null) {
                mTopBehavior = new MyBehaviorTop(mContext, null);
                lpTop.setBehavior(mTopBehavior);
            }
            CoordinatorLayout.LayoutParams lpBar = (CoordinatorLayout.LayoutParams)
                    mBarFrame.getLayoutParams();
            if (lpBar != null) {
                mBottomBehavior = new MyBehaviorBot(mContext, null);
                lpBar.setBehavior(mBottomBehavior);
            }
            updateBehaviorState();
            mWebCoord.setTouchListener(new MyWebCoord.TouchListener() {
                @Override
                public void checkMotion(MotionEvent ev) {
                }
            });
            mLoadState2 = 0;
            // 앱바 변경 이벤트 설정
            mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                }
            });
            // 사이즈 미리 구하기
            int size = MainUtil.getWindowWidth(this);
            showBarView2(0, 0, size, null, null);
            showBarView(0, 0, size, null, null);
        }
        // 브로드 캐스트 설정
        if (mEventReceiver == null) {
            mEventReceiver = new EventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_DOWN_COMPLETE");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_DOWN_DELETE");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_PIP_FRWD");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_PIP_PLAY");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_PIP_FFWD");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_BACK_STOP");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_SECRET_EXIT");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED");
            registerReceiver(mEventReceiver, filter);
        }
        // Runs after the first layout pass. It applies the system bar mode, then counts as the
        // second of the three startup steps.
        mWebCoord.post(new Runnable() {
            @Override
            public void run() {
                updateSystemBars(PrefWeb.fullStatus, PrefWeb.fullNavi, false);
                synchronized (mTabLock) {
                    mDialogShown = true;
                    if (!mAutoSearch || !mDesktopModeOn) {
                        return;
                    }
                }
                applyPendingAddr(WebViewActivity.this);
            }
        });
        // 미리 주소 편집기 초기화
        new AsyncLayoutInflater(mContext).inflate(R.layout.web_view_edit,
                mWebCoord, new AsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void a(View v) {
                        if (v != null) {
                            mAddrView2 = (MyAddrView) v;
                        }
                        synchronized (mTabLock) {
                            mDesktopModeOn = true;
                            if (!mDialogShown || !mAutoSearch) {
                                return;
                            }
                        }
                        applyPendingAddr(WebViewActivity.this);
                    }
                });
        // 앱 설치 첫 실행
        if (PrefSync.firstRun && mFadeBar == null && mBrightLayout != null) {
            mFadeBar = (MyFadeRelative) LayoutInflater.from(mContext).inflate(R.layout.main_splash_layout, mBrightLayout, false);
            mViewPager = mFadeBar.findViewById(R.id.page_view);
            mBackButton = mFadeBar.findViewById(R.id.icon_prev);
            mNextButton = mFadeBar.findViewById(R.id.icon_next);
            mTitleView = mFadeBar.findViewById(R.id.text_view);

            mContentView = mFadeBar.findViewById(R.id.pos_view_1);
            mContentView2 = mFadeBar.findViewById(R.id.pos_view_2);
            mContentView3 = mFadeBar.findViewById(R.id.pos_view_3);
            mAnchorView = mFadeBar.findViewById(R.id.pos_view_4);

            mBackButton.setMaxAlpha(0.5f);
            mNextButton.setMaxAlpha(0.5f);

            View blankCheck = mFadeBar.findViewById(R.id.blank_view);
            TextView noticeCheck = mFadeBar.findViewById(R.id.splash_notice);
            MyButtonText applyButton = mFadeBar.findViewById(R.id.splash_apply);
            int height = MainUtil.getWindowWidth(this);
            // The blank area is 80% of the width left after padding on both sides, e.g. width 1080
            // and padding 40 give (1080 - 80) * 0.8 = 800.
            height = Math.round((height - MainApp.paddingSize - MainApp.paddingSize) * 0.8f);
            blankCheck.getLayoutParams().height = height;
            blankCheck.requestLayout();
            // TOS 스팬 설정
            String tosName = getString(R.string.notice_tos);
            String privacyName = getString(R.string.notice_privacy);
            // Locale.US keeps the formatting the same on every device locale.
            String noticeText = String.format(Locale.US, getString(R.string.notice), tosName, privacyName);
            int noticeSize = noticeText.length();
            // A name missing from the notice text gives -1, which is clamped to 0. The end is
            // clamped to the text length, so setSpan never gets a range past the end and does not
            // throw.
            int tosStart = noticeText.indexOf(tosName);
            if (tosStart < 0) {
                tosStart = 0;
            }
            int tosEnd = tosStart + tosName.length();
            if (tosEnd > noticeSize) {
                tosEnd = noticeSize;
            }
            int privacyStart = noticeText.indexOf(privacyName);
            if (privacyStart < 0) {
                privacyStart = 0;
            }
            int privacyEnd = privacyStart + privacyName.length();
            if (privacyEnd > noticeSize) {
                privacyEnd = noticeSize;
            }
            ClickableSpan linkListener = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                }
            };
            ClickableSpan linkListener2 = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                }
            };
            SpannableStringBuilder spanTos = new SpannableStringBuilder(noticeText);
            spanTos.setSpan(linkListener, tosStart, tosEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanTos.setSpan(linkListener2, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            noticeCheck.setText(spanTos);
            noticeCheck.setLinksClickable(true);
            noticeCheck.setMovementMethod(LinkMovementMethod.getInstance());
            // 시작 버튼
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hide mode 2 makes close() remove the overlay; only mode 0 shows the page
                    // buttons again.
                    mFadeBar.setHideMode(2);
                }
            });
            // 배경 차단
            mFadeBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            mFadeBar.setListener(new MyFadeRelative.IFadeListener() {
                @Override
                public void close(int hideMode) {
                    if (hideMode == 0) {
                        mBackButton.setVisibility(View.VISIBLE);
                        mNextButton.setVisibility(View.VISIBLE);
                    } else {
                        mFadeBar.setVisibility(View.GONE);
                    }
                }
                @Override
                public void open(boolean noAnim, boolean progress) {
                }
            });
            // 페이지 설정
            setIntroPage(0);
            // Mirrors the pager for right-to-left layouts.
            if (mIsDarkMode) {
                mViewPager.setRotationY(180.0f);
            }
            mViewPager.setAdapter(new ViewPagerAdapter(height));
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(final int state) {
                }
                @Override
                public void onPageScrolled(final int position, final float positionOffset,
                                           final int positionOffsetPx) {
                }
                @Override
                public void onPageSelected(final int position) {
                    setIntroPage(position);
                }
            });
            // 버튼 이동
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ViewPager clamps the index, so pressing back on the first page or next on
                    // the last does nothing.
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                }
            });
            mNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                }
            });
            mBrightLayout.addView(mFadeBar, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // On pages whose address starts with this prefix, the body style is cleared 400 ms after
        // the menu opens. The address is checked again when the delay ends, since the page may
        // have changed by then.
        if (!TextUtils.isEmpty(mPageUrl2) && mPageUrl2.startsWith("www.pinterest.")) {
            WebNestView postView = mNestView2;
            if (postView == null) {
                return;
            }
            postView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(mPageUrl2) ||
                            !mPageUrl2.startsWith("www.pinterest.")) {
                        return;
                    }
                    WebNestView nestView = mNestView2;
                    if (nestView == null) {
                        return;
                    }
                    nestView.evaluateJavascript("document.body.style='';", null);
                }
            }, 400);
        }
        // No link or image handling while a video frame is showing.
        if (mVideoFrame != null) return;
        Handler handler = mHandler;
        if (handler == null) return;
        // Posted so the hit test reads the state after the menu event has been handled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is done while mHasSubtitle is set.
                if (mHasSubtitle) {
                    return;
                }
                WebNestView nestView = mNestView2;
                if (nestView == null) {
                    return;
                }
                WebView.HitTestResult result = null;
                try {
                    result = nestView.getHitTestResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    return;
                }
                String url = null;
                String src = null;
                int type = result.getType();
                // An image or an image link gives its source in src; a plain link gives url. Other
                // hit types leave both null, but the request below is still made.
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    src = result.getExtra();
                } else if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    url = result.getExtra();
                } else if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    src = result.getExtra();
                }
                Handler postHandler = new AnchorHandler(WebViewActivity.this, url, src);
                // WebView fills the message with the focused node's href data and sends it to
                // AnchorHandler, which also gets the url and src found above.
                mNestView2.requestFocusNodeHref(postHandler.obtainMessage());
            }
        });
    }
}
