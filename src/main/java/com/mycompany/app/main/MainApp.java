package com.mycompany.app.main;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.Messenger;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mycompany.app.image.ImageDownloader;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSub;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.vpn.VpnSvc;
import com.mycompany.app.web.WebVideoPip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The Application. It loads the preferences at start, holds the app-wide state that screens read
 * (theme flags, sizes in pixels), and owns the links to the download, filter and media services.
 */
public class MainApp extends Application {
    /**
     * Used with setClassName, so it must equal the download service's full class name.
     */
    public static final String DOWN_SERVICE = "com.mycompany.app.main.MainDownSvc";
    /**
     * The download service tells requests apart by these action strings.
     */
    public static final String ACTION_DOWN_ADD = "com.mycompany.app.soulbrowser.DOWN_ADD";
    public static final String ACTION_DOWN_START = "com.mycompany.app.soulbrowser.DOWN_START";
    public static final String ACTION_DOWN_IMAGES = "com.mycompany.app.soulbrowser.DOWN_IMAGES";
    public static final String ACTION_DOWN_CANCEL = "com.mycompany.app.soulbrowser.DOWN_CANCEL";
    public static final String ACTION_DOWN_RESUME = "com.mycompany.app.soulbrowser.DOWN_RESUME";
    public static final String ACTION_DOWN_REMOVE = "com.mycompany.app.soulbrowser.DOWN_REMOVE";
    public static final String ACTION_DOWN_BOOKMARK = "com.mycompany.app.soulbrowser.DOWN_BOOKMARK";

    public static final int APP_CODE = 1;
    public static final int APP_VERSION = 1;
    public static final int BASE_VALUE = 100;
    public static final int MAIN_VALUE = 1;
    public static final int MATCH_SIZE = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WRAP_SIZE = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Set in onCreate; getApp also fills it from any context whose application is a MainApp.
     */
    public static MainApp instance;

    // theme: the app's own screens, and web pages
    public static boolean isDarkMode;
    public static boolean isDarkWeb;
    public static boolean nightAuto;
    public static boolean sForceDarkSupported;

    // state read by the screens
    public static boolean resLoaded;
    public static boolean isSecret;
    public static boolean lockActive;
    public static boolean mCleanOn;
    public static boolean mVpnOn;
    public static boolean needRestart;
    public static boolean sDownResume;
    public static boolean skipPipRestore;
    public static boolean sSyncWait;
    public static boolean uaEnabled;
    public static boolean useHome;
    public static boolean useSettingsRestore;
    public static boolean videoHookEnabled;
    public static boolean videoHookSkip;
    public static boolean animating;
    public static boolean deskAll;
    public static boolean deskSettings;
    public static boolean inPref;
    public static boolean isPrefMode;
    public static boolean isPrefOpen;
    public static boolean appFlagJ;
    public static boolean appFlagU;
    public static boolean appFlagV;
    public static int payState;
    public static int sAppState;
    public static int sInitValue;

    // colors
    public static int buttonBgColor;
    public static int darkCheckColor;
    public static int preColor;
    public static int tintColor;
    public static int sCoverColor;

    // sizes in pixels, set by setResources
    public static int oneDp;
    public static int dpUnit;
    public static int sizeUnit;
    public static int unitSize;
    public static int baseSize;
    public static int iconSize;
    public static int barIconSize;
    public static int buttonSize;
    public static int buttonSmall;
    public static int naviSize;
    public static int notiSize;
    public static int logoSize;
    public static int logoPad;
    public static int thumbSize;
    public static int castIconWidth;
    public static int castIconHeight;
    public static int FAB_SIZE;
    public static int FLT_SIZE;
    public static int SHADOW_SIZE;
    public static int PROGRESS_SIZE;
    public static int MARGIN_SIZE;
    public static int BAR_MARGIN;
    public static int EDGE_MARGIN;
    public static int DRAG_GAP;
    public static int MOVE_SLOP;
    public static int SWIPE_SLOP;
    public static int NAV_BAR_HEIGHT;
    public static int STATUS_BAR_HEIGHT;
    public static int ROUND_SIZE;
    public static int touchSlop;
    public static int swipeSlopLong;
    public static int touchArea;
    public static int areaSize;
    public static int paddingSize;
    public static int bgPadding;
    public static int spaceSize;
    public static int sideGap;
    public static int bottomGap;
    public static int gapSmall;
    public static int gapLarge;
    public static int lineSize;
    public static int strokeWidth;
    public static int cornerSize;
    public static int cornerExtra;
    public static int cornerRadius;
    public static int roundRadius;
    public static int radiusSize;
    public static int frameRadius;
    public static int snackRadius;
    public static int adCornerSize;
    public static int mRoundBase;
    public static int barHeight;
    public static int minBarHeight;
    public static int headerHeight;
    public static int headerOffset;
    public static int footerHeight;
    public static int blankHeight;
    public static int itemHeight;
    public static int rowHeight;
    public static int mPreviewHeight;
    public static int tabBaseWidth;
    public static int tabBaseHeight;
    public static int tabWidth;
    public static int tabWidthDefault;
    public static int mSwipeWidth;
    public static int gridSpace;
    public static int gridMaxSize;
    public static int listPaddingHorizontal;
    public static int listPaddingVertical;
    public static int maxImageSize;
    public static int sCoverSize;

    // services
    public boolean isBound;
    public Messenger messenger;
    public boolean isFilterBound;
    public boolean keepAlive;
    public boolean launchLocked;
    public boolean appActive;
    public boolean mediaOn;
    public MediaPlayer mediaPlayer;
    public Object mediaService;
    public TextToSpeech tts;
    public boolean ttsReady;
    public WebVideoPip floatWebView;
    public View floatVideoView;
    public VpnSvc mVpnSvc;
    public VpnSvcListener mVpnListener;
    public boolean mVpnStopping;

    /**
     * messenger is non-null only while the download service is bound; isBound keeps
     * startDownService from binding again.
     */
    public final ServiceConnection downConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            messenger = new Messenger(service);
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            messenger = null;
            isBound = false;
        }
    };

    public final ServiceConnection filterConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isFilterBound = true;
            // message 1 starts the update; the service answers 2 when it is done
            try {
                android.os.Message msg = android.os.Message.obtain(null, 1);
                // The reply handler runs on the main looper, so stopFilterSvc always runs on the
                // main thread. Only reply 2 stops the service; every other reply is ignored.
                msg.replyTo = new Messenger(new android.os.Handler(android.os.Looper.getMainLooper(), reply -> {
                    if (reply.what == 2) {
                        stopFilterSvc();
                    }
                    return true;
                }));
                new Messenger(service).send(msg);
            } catch (Exception e) {
                // If sending fails, the service is unbound and stopped so it is not left running.
                e.printStackTrace();
                stopFilterSvc();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared, so a later stopFilterSvc skips unbindService and only
            // stops the service.
            isFilterBound = false;
        }
    };

    /**
     * Told when the VPN state changes (0 off, 1 connecting, 2 on, 3 stopping).
     */
    public interface VpnSvcListener {
        void onStateChanged(int state);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before loading so getApp returns this object without needing a context.
        instance = this;
        loadResources(this, getResources());
    }

    public static MainApp getApp(Context context) {
        if (instance != null) return instance;
        if (context == null) return null;
        Context app = context.getApplicationContext();
        // When the application is not a MainApp, instance stays null and so does the result.
        if (app instanceof MainApp) {
            instance = (MainApp) app;
        }
        return instance;
    }

    /**
     * Loads every preference file, then the sizes and the theme flags. Later calls reload only
     * when the first load has not happened yet.
     */
    public static void loadResources(Context context, Resources res) {
        // With a null argument nothing is loaded, not even the theme flags.
        if (context == null || res == null) return;
        // The lock makes the Application and an activity calling at the same time load the
        // preferences only once. resLoaded is set last, inside the lock.
        synchronized (MainApp.class) {
            if (!resLoaded) {
                // Sizes come from the first resources passed in. A later rotation or density
                // change does not recompute them here.
                setResources(res);
                PrefMain.load(context, false);
                PrefWeb.load(context, false);
                PrefList.load(context, false);
                PrefAlbum.load(context, false);
                PrefEditor.load(context, false);
                PrefFloat.load(context, false);
                PrefImage.load(context, false);
                PrefPath.load(context, false);
                PrefPdf.load(context, false);
                PrefRead.load(context, false);
                PrefSecret.load(context, false);
                PrefSub.loadPrefs(context, false);
                PrefSync.load(context, false);
                PrefTts.load(context, false);
                PrefVideo.loadPrefs(context, false);
                PrefZone.load(context, false);
                PrefZtri.load(context, false);
                PrefZtwo.load(context, false);
                // Read after PrefSync.load, so it must stay below that call.
                isSecret = PrefSync.secretMode;
                resLoaded = true;
            }
        }
        // Runs on every call, outside the once-only block, so the theme flags follow the
        // configuration passed in.
        applyNightMode(context, res);
    }

    /**
     * Turns the dp sizes the screens use into pixels for the current display.
     */
    public static void setResources(Resources res) {
        if (res == null) return;
        DisplayMetrics dm = res.getDisplayMetrics();
        // dp rounds dp times density. At density 2.75, dp(d, 48) gives 132 and dp(d, 1) gives 3.
        float d = dm.density;
        oneDp = dp(d, 1);
        dpUnit = dp(d, 1);
        sizeUnit = dp(d, 8);
        unitSize = dp(d, 2);
        baseSize = dp(d, 16);
        iconSize = dp(d, 24);
        barIconSize = dp(d, 48);
        buttonSize = dp(d, 48);
        buttonSmall = dp(d, 36);
        naviSize = dp(d, 48);
        notiSize = dp(d, 8);
        logoSize = dp(d, 64);
        logoPad = dp(d, 16);
        thumbSize = dp(d, 96);
        castIconWidth = dp(d, 48);
        castIconHeight = dp(d, 48);
        FAB_SIZE = dp(d, 56);
        FLT_SIZE = dp(d, 48);
        SHADOW_SIZE = dp(d, 4);
        PROGRESS_SIZE = dp(d, 3);
        MARGIN_SIZE = dp(d, 16);
        BAR_MARGIN = dp(d, 8);
        EDGE_MARGIN = dp(d, 16);
        DRAG_GAP = dp(d, 24);
        SWIPE_SLOP = dp(d, 24);
        swipeSlopLong = dp(d, 48);
        touchArea = dp(d, 48);
        areaSize = dp(d, 100);
        paddingSize = dp(d, 16);
        bgPadding = dp(d, 8);
        spaceSize = dp(d, 4);
        sideGap = dp(d, 16);
        bottomGap = dp(d, 16);
        gapSmall = dp(d, 4);
        gapLarge = dp(d, 16);
        lineSize = dp(d, 1);
        strokeWidth = dp(d, 2);
        cornerSize = dp(d, 8);
        cornerExtra = dp(d, 2);
        cornerRadius = dp(d, 8);
        roundRadius = dp(d, 8);
        radiusSize = dp(d, 4);
        frameRadius = dp(d, 12);
        snackRadius = dp(d, 4);
        adCornerSize = dp(d, 8);
        ROUND_SIZE = dp(d, 40);
        mRoundBase = dp(d, 48);
        barHeight = dp(d, 56);
        minBarHeight = dp(d, 40);
        headerHeight = dp(d, 56);
        headerOffset = dp(d, 56);
        footerHeight = dp(d, 56);
        blankHeight = dp(d, 24);
        itemHeight = dp(d, 56);
        rowHeight = dp(d, 48);
        mPreviewHeight = dp(d, 160);
        tabBaseWidth = dp(d, 160);
        tabBaseHeight = dp(d, 36);
        tabWidth = dp(d, 120);
        tabWidthDefault = dp(d, 160);
        mSwipeWidth = dp(d, 72);
        gridSpace = dp(d, 4);
        gridMaxSize = dp(d, 160);
        listPaddingHorizontal = dp(d, 8);
        listPaddingVertical = dp(d, 8);
        sCoverSize = dp(d, 48);
        // Twice the longer screen side, never below 1024. A 1080 by 2400 screen gives 4800.
        maxImageSize = Math.max(1024, Math.max(dm.widthPixels, dm.heightPixels) * 2);
        // getIdentifier returns 0 when the platform has no such dimen. The status bar then falls
        // back to 24dp and the navigation bar to 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        STATUS_BAR_HEIGHT = id > 0 ? res.getDimensionPixelSize(id) : dp(d, 24);
        id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        NAV_BAR_HEIGHT = id > 0 ? res.getDimensionPixelSize(id) : 0;
        // Equals dp(d, 8), and MOVE_SLOP is twice that: at density 3 these are 24 and 48.
        touchSlop = Math.round(8 * d);
        MOVE_SLOP = touchSlop * 2;
        // Colors are ARGB ints. The 0x1F and 0x80 alpha bytes make the first and last colors
        // translucent.
        buttonBgColor = 0x1F000000;
        darkCheckColor = 0xFF90CAF9;
        preColor = 0xFF2196F3;
        tintColor = 0xFF2196F3;
        sCoverColor = 0x80000000;
    }

    public static int dp(float density, int dp) {
        return Math.round(dp * density);
    }

    public static boolean isNightConfig(Resources res) {
        if (res == null) return false;
        // Only the night bits of uiMode are compared, so an undefined night mode counts as day.
        int mode = res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Theme values are 0 light, 1 dark, 2 follow the system.
     */
    public static void applyNightMode(Context context, Resources res) {
        boolean night = isNightConfig(res);
        nightAuto = PrefWeb.themeUi == 2;
        // The app theme and the web page theme are set apart, each from its own preference.
        isDarkMode = PrefWeb.themeUi == 1 || (PrefWeb.themeUi == 2 && night);
        isDarkWeb = PrefWeb.themeWeb == 1 || (PrefWeb.themeWeb == 2 && night);
        // Force dark exists from API 29 (Q).
        sForceDarkSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * The app theme as stored: 0 light, 1 dark, 2 follow the system.
     */
    public static int getAppTheme() {
        return PrefWeb.themeUi;
    }

    /**
     * Row of MainConst.localeTable for the chosen app language, 0 when none is chosen.
     */
    public static int getLanguageIndex() {
        String lang = PrefSync.appLanguage;
        if (TextUtils.isEmpty(lang)) return 0;
        String[][] table = MainConst.localeTable;
        // Row 0 is skipped because index 0 means no language is chosen. A language not in the
        // table also gives 0.
        for (int i = 1; i < table.length; i++) {
            if (lang.equals(table[i][0])) return i;
        }
        return 0;
    }

    public static Locale getAppLocale() {
        int index = getLanguageIndex();
        if (index == 0) return null;
        String[] row = MainConst.localeTable[index];
        // Each row holds the stored code at 0, the language at 1 and the country at 2.
        return new Locale(row[1], row[2]);
    }

    /**
     * Applies the chosen app language to the resources of the app.
     */
    public static void updateLocale(Context context, Resources res) {
        Locale locale = getAppLocale();
        if (locale == null || res == null) return;
        // The configuration is copied so the current one is not changed before updateConfiguration
        // applies the new one.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static Context wrapContext(Context base) {
        return wrapContext(base, -1);
    }

    /**
     * Gives an activity its base context in the app language, and with a theme of 0 or 1 also in
     * that day or night mode. Other theme values keep the system's mode.
     */
    public static Context wrapContext(Context base, int theme) {
        if (base == null) return null;
        Locale locale = getAppLocale();
        // With no language and no fixed day or night theme, there is nothing to change, so base is
        // returned as is.
        if (locale == null && theme != 0 && theme != 1) return base;
        Configuration config = new Configuration(base.getResources().getConfiguration());
        if (locale != null) {
            config.setLocale(locale);
        }
        if (theme == 0 || theme == 1) {
            int night = theme == 1 ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
            // Replaces only the night bits; the other uiMode bits are kept.
            config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | night;
        }
        return base.createConfigurationContext(config);
    }

    public static void initImageLoader(Context context) {
        if (context == null) return;
        ImageLoader loader = ImageLoader.getInstance();
        // Only the first call sets up the loader; later calls keep its downloader.
        if (loader.isInited()) return;
        // The application context keeps the loader from holding on to an activity.
        Context app = context.getApplicationContext();
        // the downloader also reads archive and PDF pages ("compress://") and sends the referer
        loader.init(new ImageLoaderConfiguration.Builder(app)
                .imageDownloader(new ImageDownloader(app)).build());
    }

    public static boolean isOneUi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * payState: 0 not checked yet, 1 not paid, 2 paid.
     */
    public static boolean isPremium() {
        return payState == 2;
    }

    public static boolean isAdsOn() {
        return !isPremium() && !PrefMain.adsRemoved;
    }

    /**
     * The first 50 views that the loaders count are free; after them ads are shown while ads are on.
     */
    public static boolean canShowAd() {
        return isAdsOn() && PrefMain.mShowAdsCnt >= 50;
    }

    public static boolean isFlagJ() {
        return appFlagJ;
    }

    // download service: MainDownSvc reads the action and the EXTRA_* values of each intent

    public final void startDownService(Intent intent) {
        // Points the intent at the download service in this app, whatever component it had before.
        intent.setClassName(this, DOWN_SERVICE);
        try {
            // From Android O a service started from the background must use
            // startForegroundService, and it must then call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            // A failed start is only logged; binding is still tried.
            e.printStackTrace();
        }
        // isBound becomes true only once onServiceConnected runs.
        if (!isBound) {
            Intent bind = new Intent();
            bind.setClassName(this, DOWN_SERVICE);
            try {
                bindService(bind, downConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Intent downIntent(String action, MainUri.UriItem item) {
        Intent intent = new Intent(action);
        // Without an item, the intent carries only the action and no path or name.
        if (item != null) {
            intent.putExtra("EXTRA_PATH", item.path);
            intent.putExtra("EXTRA_NAME", item.name);
        }
        return intent;
    }

    /**
     * Queues a download; with confirm set the service asks before it starts.
     */
    public final void addDownload(String url, String referer, MainUri.UriItem item, boolean confirm) {
        Intent intent = downIntent(ACTION_DOWN_ADD, item);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_REFERER", referer);
        intent.putExtra("EXTRA_CONFIRM", confirm);
        startDownService(intent);
    }

    /**
     * Starts a download at once; with background set no screen is opened for it.
     */
    public final void startDownload(String url, String userAgent, MainUri.UriItem item,
            boolean background) {
        Intent intent = downIntent(ACTION_DOWN_START, item);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_AGENT", userAgent);
        intent.putExtra("EXTRA_BACK", background);
        startDownService(intent);
    }

    public final void startImageDownload(ArrayList<MainParceImage.ImageItem> list) {
        // An empty or null list sends nothing to the service.
        if (list == null || list.isEmpty()) return;
        Intent intent = new Intent(ACTION_DOWN_IMAGES);
        intent.putParcelableArrayListExtra("EXTRA_LIST", list);
        startDownService(intent);
    }

    public final void cancelDown(long id, boolean delete) {
        Intent intent = new Intent(ACTION_DOWN_CANCEL);
        intent.putExtra("EXTRA_ID", id);
        intent.putExtra("EXTRA_DELETE", delete);
        startDownService(intent);
    }

    public final void resumeDown(long id, boolean start) {
        Intent intent = new Intent(ACTION_DOWN_RESUME);
        intent.putExtra("EXTRA_ID", id);
        intent.putExtra("EXTRA_START", start);
        startDownService(intent);
    }

    public final void removeItem(long id, boolean delete) {
        Intent intent = new Intent(ACTION_DOWN_REMOVE);
        intent.putExtra("EXTRA_ID", id);
        intent.putExtra("EXTRA_DELETE", delete);
        startDownService(intent);
    }

    /**
     * Tells the service that the saved file at path changed, so its list entry is refreshed.
     */
    public final void updateBookmark(String path, boolean notify) {
        if (TextUtils.isEmpty(path)) return;
        Intent intent = new Intent(ACTION_DOWN_BOOKMARK);
        intent.putExtra("EXTRA_PATH", path);
        intent.putExtra("EXTRA_NOTI", notify);
        startDownService(intent);
    }

    public final void stopFilterSvc() {
        if (isFilterBound) {
            try {
                unbindService(filterConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isFilterBound = false;
        }
        // stopService runs even when not bound, so a started instance ends as well.
        stopService(new Intent(this, MainFilterSvc.class));
    }

    // reader and media

    public final void initReader() {
        if (tts != null) return;
        // ttsReady stays false until the engine reports SUCCESS. A failed start leaves tts set but
        // not ready, and no retry happens until stopTts clears it.
        tts = new TextToSpeech(this, status -> ttsReady = status == TextToSpeech.SUCCESS);
    }

    public final void stopTts() {
        if (tts == null) return;
        tts.stop();
        tts.shutdown();
        // Cleared so the next initReader creates a new engine; a shut-down engine cannot be
        // reused.
        tts = null;
        ttsReady = false;
    }

    public final void setActive(boolean active) {
        appActive = active;
    }

    public final void setMediaOn(boolean on) {
        mediaOn = on;
        // Turning media off releases the player, and a released player cannot be reused, so it is
        // set to null.
        if (!on && mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // floating video

    /**
     * Shows a playing video in a floating window: the page view goes into the pip window, or the
     * given full-screen video view is kept as the floating view.
     */
    public final void showPip(View webView, View videoView, boolean portrait, int pageMode,
            boolean keep, WebVideoPip.VideoPipListener listener) {
        // Any earlier floating view is ended first.
        stopPip();
        if (videoView != null) {
            // A view can have only one parent, so it is taken out of its current layout first.
            detach(videoView);
            floatVideoView = videoView;
        }
    }

    public final void showFloatWeb(View webView) {
        if (webView == null) return;
        stopPip();
        detach(webView);
        floatVideoView = webView;
    }

    /**
     * view must not be null. A parent that is not a ViewGroup keeps the view.
     */
    public static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public final void stopPip() {
        if (floatWebView != null) {
            // A destroyed pip view cannot be shown again, so it is dropped.
            floatWebView.destroy();
            floatWebView = null;
        }
        if (floatVideoView != null) {
            detach(floatVideoView);
            floatVideoView = null;
        }
    }

    /**
     * Ends the floating video; unless restore is set, the pip window's size is not kept.
     */
    public final void finishPip(boolean restore) {
        stopPip();
        if (!restore) {
            // The stored pip size is set to zero and saved.
            PrefVideo.width = 0;
            PrefVideo.height = 0;
            PrefVideo.save(this);
        }
    }

    // vpn

    public final void setVpnState(int state) {
        // mVpnOn is true only in state 2. State 0 also ends the stopping mark.
        mVpnOn = state == 2;
        if (state == 0) {
            mVpnStopping = false;
        }
        if (mVpnListener != null) {
            // The listener is called on the caller's thread.
            mVpnListener.onStateChanged(state);
        }
    }

    /**
     * Starts the VPN service; the user's consent (VpnService.prepare) must have been given.
     */
    public final void startVpn() {
        mVpnStopping = false;
        try {
            startService(new Intent(this, VpnSvc.class));
        } catch (Exception e) {
            e.printStackTrace();
            // A failed start reports the VPN as off.
            clearVpn();
        }
    }

    public final void stopVpn() {
        // With no running service there is nothing to tell, so the state goes straight to off.
        if (mVpnSvc == null) {
            clearVpn();
            return;
        }
        Intent intent = new Intent(this, VpnSvc.class);
        // The stop request reaches the running service through startService with ACTION_STOP.
        intent.setAction(VpnSvc.ACTION_STOP);
        try {
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            clearVpn();
        }
    }

    /**
     * Sets the VPN state to off when no service is running.
     */
    public final void clearVpn() {
        mVpnSvc = null;
        setVpnState(0);
    }
}
