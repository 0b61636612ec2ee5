package com.mycompany.app.web;

import util.StringUtil;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
    public Context context;
    public boolean isCreated;
    public boolean initialized;
    public boolean backupFlag;
    public boolean isAnimating;

    public MyEditAuto urlEdit;
    public MyIconView backIcon;
    public MyButtonImage backButton;

    public FrameLayout contentFrame;
    public WebNestView nestView2;
    public MyWebCoord webCoord;
    public MyScrollBar scrollBar;
    public MySwipeRefreshLayout swipeLayout;

    public MyFadeFrame fadeFrame;
    public MyFadeRelative fadeBar;
    public MyBrightRelative brightLayout;

    public DialogLoadHmg loadHmgDialog;
    public DialogWebCerti certiDialog;

    public WebFltView floatViewMain;
    public WebFltView floatView2;
    public WebFltView floatView3;
    public WebFltView floatView4;
    public WebFltView floatView5;
    public WebFltView findFloat;
    public WebFltView bookFloat;

    public int barView;
    public boolean barsLoading;
    public boolean barVisible;
    public boolean barUrlShow;
    public boolean barUrlFocus;
    public boolean barExitZero;
    public MyBarView topBarView;
    public MyBarView bottomBarView;
    public MyBarFrame barFrame;

    public boolean isLandscape;
    public boolean isBottomBarShown;
    public boolean isNightMode;
    public boolean isDarkMode;
    public boolean isDarkMode2;

    public boolean appFlag;
    public String currentUrl;
    public String pageUrl2;
    public boolean isLoading;
    public boolean isLoading2;
    public boolean isNewTab;
    public boolean adBlockOn;
    public boolean cookieOn;
    public boolean hideFlag2;

    public KeyHelper keyHelper;

    public FrameLayout videoLayout;
    public WebTransControl transControl;

    public WebDownView downView;
    public ArrayList downItems;
    public int downMode;
    public int downloadCount;

    public DialogNewsSearch newsSearchDialog;
    public MyAddrView addrView2;
    public boolean inVoiceMode;

    public int barHeight2;
    public boolean dragFlag2;
    public int gestureDeltaY;

    public boolean isBusy;
    public String pendingUrl3;
    public String currentUrl3;

    public boolean coverShown2;
    public int blockState;
    public boolean blockFlag;
    public boolean backPause;

    public final Object tabLock = new Object();
    public int tabCount;

    public Uri albumDirUri;

    public String lastPassUrl;
    public boolean passChecked;
    public String pageFilterUrl;
    public ArrayList childItemList;

    public int appTheme;
    public int fontSize;

    public MySessionListener sessionListener;

    public WebNestView subWebView;
    public ViewPager viewPager;
    public int[] screenPos;
    public int[] viewPos;
    public WebTabBarSubView tabBarSub;

    public static class FaceItem {
        public String extra;
        public String url;
        public String label;
        public int quality;
        public boolean enabled;

        public FaceItem(String url, String label, int quality, boolean enabled) {
            this.url = url;
            this.label = label;
            this.quality = quality;
            this.enabled = enabled;
        }
    }

    // Puts compressed items after the others
    public static class SortSub implements Comparator<MainDownAdapter.DownListItem> {
        @Override
        public final int compare(MainDownAdapter.DownListItem arg0, MainDownAdapter.DownListItem arg1) {
            // Ordering: non-null before null, non-compressed before compressed, and 0 for two
            // nulls or two items with the same flag.
            if (arg0 != null || arg1 != null) {
                if (arg0 != null) {
                    if (arg1 == null) {
                        return -1;
                    }
                    if (arg0.isCompress) {
                        if (!arg1.isCompress) {
                            return 1;
                        }
                    } else {
                        if (arg1.isCompress) {
                            return -1;
                        }
                    }
                } else {
                    return 1;
                }
            }
            return 0;
        }
    }

    public final Runnable hideFloatRunnable = new Runnable() {
        @Override
        public final void run() {
            if (scrollBar != null && scrollBar.scrolling) {
                WebViewActivity.hideFloatViews(WebViewActivity.this);
            } else {
                updateFloatButton(true);
                updateDownButtons(true);
                setFloatViewsShown(true);
                setBottomFltShown(true);
                updateFltView(true);
                updateFltVisibility(true);
                updateFltView2(true);
            }
        }
    };

    public final Runnable showFloatRunnable = new Runnable() {
        @Override
        public final void run() {
            if (scrollBar != null && scrollBar.scrolling) {
                updateFloatButton(true);
                updateDownButtons(true);
                setFloatViewsShown(true);
                setBottomFltShown(true);
                updateFltView(true);
                updateFltVisibility(true);
                updateFltView2(true);
            } else {
                hideFloatViews(WebViewActivity.this);
            }
        }
    };

    public static void fillSavedLogins(WebViewActivity activity, boolean focus) {
        ArrayList<MainItem.ChildItem> passList;
        boolean isLoaded;

        // A lock-protected login is checked once per page. When saved logins exist, the lock
        // screen opens at most once per page URL (lastPassUrl), and no script is injected on that
        // pass.
        if (focus && PrefSecret.passLock && PrefSecret.lockType != 0 && !activity.passChecked) {
            passList = DbBookPass.getPassList(activity.context, activity.pageUrl2);
            if (passList != null && !passList.isEmpty()) {
                if (MainUtil.isSameUrl(activity.lastPassUrl, activity.pageUrl2)) {
                    return;
                }
                activity.lastPassUrl = activity.pageUrl2;
                Intent intent = MainUtil.getLockIntent(activity.context, PrefSecret.lockType);
                intent.putExtra("EXTRA_PASS", 1);
                intent.putExtra("EXTRA_TYPE", 2);
                activity.startForResult(37, intent);
                return;
            }
            // Reached only when no saved logins exist. isLoaded records that passList was already
            // queried, so it is not queried again below.
            activity.passChecked = true;
            isLoaded = true;
        } else {
            passList = null;
            isLoaded = false;
        }

        // The fill script is injected at most once per currentUrl. pageFilterUrl is updated before
        // any script runs.
        if (MainUtil.isSameUrl(activity.pageFilterUrl, activity.currentUrl)) {
            return;
        }
        activity.pageFilterUrl = activity.currentUrl;
        if (!isLoaded) {
            passList = DbBookPass.getPassList(activity.context, activity.pageUrl2);
        }
        activity.childItemList = passList;

        // Skipped pages get no script at all, but the login button still appears when logins
        // exist.
        if (MainUtil.isSkipFill(activity.currentUrl, activity.pageUrl2)) {
            if (PrefZtri.passButton && passList != null && !passList.isEmpty()) {
                activity.addFltView();
            }
            return;
        }

        StringBuilder scriptBuilder = StringUtil.newBuilder("var user_data=null;var pass_data=null;");

        if (passList != null && !passList.isEmpty()) {
            String pageUrl = activity.pageUrl2;
            // On such pages user_data and pass_data stay null. The fill script is still appended.
            boolean skipFill = !TextUtils.isEmpty(pageUrl) && pageUrl.endsWith("instagram.com");
            if (!skipFill) {
                scriptBuilder.append("user_data=[");
                final int listSize = passList.size();
                for (int i = 0; i < listSize; i++) {
                    MainItem.ChildItem item = passList.get(i);
                    scriptBuilder.append("'");
                    // escaped so the value stays inside the JavaScript string literal
                    scriptBuilder.append(String.valueOf(item.user).replace("\\", "\\\\").replace("'", "\\'"));
                    scriptBuilder.append("'");
                    // No comma after the last element, e.g. ['a','b'].
                    if (i != listSize - 1) {
                        scriptBuilder.append(",");
                    }
                }
                scriptBuilder.append("];");
                scriptBuilder.append("pass_data=[");
                for (int i = 0; i < listSize; i++) {
                    MainItem.ChildItem item = passList.get(i);
                    scriptBuilder.append("'");
                    // Backslashes are doubled before quotes are escaped. The reverse order would
                    // double the backslash just added for each quote. Example: a\b'c becomes
                    // a\\b\'c.
                    scriptBuilder.append(String.valueOf(item.pass).replace("\\", "\\\\").replace("'", "\\'"));
                    scriptBuilder.append("'");
                    if (i != listSize - 1) {
                        scriptBuilder.append(",");
                    }
                }
                scriptBuilder.append("];");

                StringBuilder filterString = MainUtil.getPassScript();
                if (filterString != null) {
                    scriptBuilder.append(filterString);
                }
            }
        }
        StringBuilder endString = MainUtil.getFillScript();
        if (endString != null) {
            scriptBuilder.append(endString);
        }

        MainUtil.runJavaScript(activity.nestView2, scriptBuilder.toString(), true);
        if (PrefZtri.passButton && passList != null && !passList.isEmpty()) {
            activity.addFltView();
        }
    }

    public static void showQuickGuide(WebViewActivity activity) {
        if (!PrefZtri.showGuide) {
            return;
        }
        // Returns early if isInUse reports true or the guide preference is off.
        if (activity.isInUse()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity.context);
        activity.fadeFrame = (MyFadeFrame) inflater.inflate(R.layout.guide_noti_layout, activity.brightLayout, false);
        View guideFrame = activity.fadeFrame.findViewById(R.id.guide_frame);
        TextView guide1Text = activity.fadeFrame.findViewById(R.id.guide_1_text);
        TextView guide2Text = activity.fadeFrame.findViewById(R.id.guide_2_text);

        guideFrame.setVisibility(View.VISIBLE);
        guide1Text.setText(R.string.quick_guide_1);
        guide2Text.setText(R.string.quick_guide_2);

        activity.fadeFrame.setListener(new MyFadeFrame.FadeListener() {
            @Override
            public void onFadeIn() {
            }

            @Override
            public void onFadeOut() {
            }

            @Override
            public void onFadeFinished() {
                if (activity.brightLayout != null && activity.fadeFrame != null) {
                    activity.brightLayout.removeView(activity.fadeFrame);
                }
                activity.fadeFrame = null;
            }
        });
        // the guide overlay consumes touches meant for the page below
        activity.fadeFrame.setOnTouchListener((v, event) -> true);
        guideFrame.setOnClickListener(view -> activity.onBackPressed());
        // Added at full width and height (-1) so it covers the whole layout.
        activity.brightLayout.addView(activity.fadeFrame, -1, -1);
    }

    public static void loadDownItems(WebViewActivity activity) {
        // Cleared first, so an exception thrown part-way leaves no stale list from the previous
        // page.
        activity.downItems = null;
        activity.downMode = 0;
        ArrayList<MainDownAdapter.DownListItem> downList = new ArrayList<>();

        String originUrl = activity.nestView2.getDownUrl();
        boolean isGiphy = false;
        boolean isPorn = false;
        boolean isSound = false;
        boolean isIzle = false;
        boolean isDcIns = false;
        String originDm = MainUtil.getDomain(originUrl, true);

        int listSize = 0;
        List<String> originList = activity.nestView2.getDownList();
        if (originList != null) {
            listSize = originList.size();
        }

        boolean doPreview = false;
        List<String> originPoster = activity.nestView2.getDownPoster();
        if (originPoster != null && !originPoster.isEmpty()) {
            doPreview = true;
        }

        boolean doDwStatus = false;
        List<String> dwList = activity.nestView2.getDownloaded();
        if (dwList != null && !dwList.isEmpty()) {
            doDwStatus = true;
        }

        boolean doErrStatus = false;
        List<String> errList = activity.nestView2.getDownFail();
        if (errList != null && !errList.isEmpty()) {
            doErrStatus = true;
        }

        List<FaceItem> faceList = activity.nestView2.getPubList();

        // Only the first matching domain sets a flag. The mode at the end follows that flag, and
        // sound or izle pages keep mode 0.
        if (!TextUtils.isEmpty(originDm)) {
            if (originDm.endsWith("soundcloud.com")) {
                isSound = true;
            } else if (originDm.endsWith("pornhub.com")) {
                isPorn = true;
            } else if (originDm.endsWith("giphy.com")) {
                isGiphy = true;
            } else if (!TextUtils.isEmpty(originDm)
                    && (originDm.endsWith("dcinside.com")
                    || originDm.endsWith("dcinside.co.kr"))) {
                isDcIns = true;
            } else if (MainUtil.isIzleDomain(originDm)) {
                isIzle = true;
            }
        }

        boolean isNormal = true;
        int fgOffset = 0;
        if (isSound) {
            isNormal = false;
            int fgFile = 1;
            // Every URL is listed, titled "Sound", "Sound (2)", "Sound (3)" and so on, with the
            // item index equal to the list position.
            for (int i = 0; i < listSize; ++i) {
                String fgUrl = originList.get(i);
                String fgTitle = "Sound";
                if (fgFile > 1) {
                    fgTitle = fgTitle + " (" + fgFile + ")";
                }
                ++fgFile;
                MainDownAdapter.DownListItem item = new MainDownAdapter.DownListItem(i, fgTitle, "MP3");
                // An error status (2) takes precedence over downloaded (1).
                if (doErrStatus && errList.contains(fgUrl)) {
                    item.status = 2;
                } else if (doDwStatus && dwList.contains(fgUrl)) {
                    item.status = 1;
                }
                // Posters are matched to download URLs by position, so a shorter poster list
                // leaves later items without one.
                if (doPreview && i < originPoster.size()) {
                    item.poster = originPoster.get(i);
                }
                item.url = fgUrl;
                downList.add(item);
            }
        } else if (isIzle) {
            for (int i = 0; i < listSize; i++) {
                String fgUrl = originList.get(i);
                if (fgUrl != null && fgUrl.startsWith("izle:")) {
                    if (fgOffset == 0) {
                        fgOffset = fgUrl.length();
                    } else {
                        fgOffset = Math.min(fgOffset, fgUrl.length());
                    }
                }
            }
            // Example: if the shortest "izle:" entry is 20 characters, the offset becomes 12 and
            // each such entry later keeps the text from index 12 on. With no "izle:" entries the
            // offset ends at -8, so the substring branch below is never taken.
            fgOffset -= 8;
        }

        if (isNormal) {
            boolean isSet = false;
            ArrayList<String> fgDiffTitle = new ArrayList<>();

            for (int i = 0; i < listSize; ++i) {
                String fgUrl = originList.get(i);
                if (fgUrl == null) {
                    continue;
                }
                boolean isGif = false;
                String fgUrlFile;
                // Requires a positive offset, so non-izle sites and izle pages without "izle:"
                // entries go through guessFileName instead.
                if (fgOffset > 0 && fgUrl.startsWith("izle:")) {
                    isGif = true;
                    fgUrlFile = fgUrl.substring(fgOffset);
                } else {
                    fgUrlFile = MainUtil.guessFileName(fgUrl, null, "video/*");
                }
                if (TextUtils.isEmpty(fgUrlFile)) {
                    continue;
                }

                String fgFormat;
                // mp4, m3u8 and izle entries are labelled MP4. Other formats are resolved after
                // the title is known.
                if (!fgUrlFile.endsWith(".mp4") && !fgUrlFile.endsWith(".m3u8") && !isGif) {
                    fgFormat = null;
                } else {
                    fgFormat = "MP4";
                }
                String fgTitle = MainUtil.getFileTitle(fgUrlFile);
                if (TextUtils.isEmpty(fgTitle)) {
                    continue;
                }

                boolean isMobile = false;
                if (isPorn) {
                    boolean isFound = false;
                    if (faceList != null) {
                        for (FaceItem item : faceList) {
                            if (fgUrl.equals(item.url)) {
                                fgTitle = item.label;
                                fgFormat = "MP4";
                                isFound = true;
                                break;
                            }
                        }
                    }

                    if (!isFound && !TextUtils.isEmpty(fgUrl)
                            && "gif".equalsIgnoreCase(MainUtil.getExtension(fgUrl, false))) {
                        // Drops everything up to the last ")". Example: "clip (3)abc" becomes
                        // "abc". A title ending in ")" is kept.
                        int fgIndex = fgTitle.lastIndexOf(")");
                        if (fgIndex >= 0 && (fgIndex + 1) < fgTitle.length()) {
                            fgTitle = fgTitle.substring(fgIndex + 1);
                        }
                        fgFormat = "GIF";
                        isMobile = true;
                    }
                }

                // Checked against titles already accepted in this call, then recorded below so
                // later items differ from it.
                fgTitle = MainUtil.getUniqueTitle(fgTitle, fgDiffTitle);
                if (TextUtils.isEmpty(fgFormat)) {
                    fgFormat = MainUtil.getExtension(fgUrl, true);
                }
                // A URL with no extension that still looks like a video, or a PHP URL, is shown as
                // MP4. Other formats are cut to 4 characters before the compression check.
                if ((TextUtils.isEmpty(fgFormat) && MainUtil.isVideoLink(fgUrl,
                        MainUtil.getDomain(fgUrl, false))) || "PHP".equals(fgFormat)) {
                    fgFormat = "MP4";
                } else if (!TextUtils.isEmpty(fgFormat) && fgFormat.length() > 4) {
                    fgFormat = fgFormat.substring(0, 4);
                }

                // The index is the position in the original list, so skipped URLs leave gaps
                // unless the sort below renumbers them.
                MainDownAdapter.DownListItem item = new MainDownAdapter.DownListItem(i, fgTitle, fgFormat);
                if (doErrStatus && errList.contains(fgUrl)) {
                    item.status = 2;
                } else if (doDwStatus && dwList.contains(fgUrl)) {
                    item.status = 1;
                }

                // Poster precedence: a GIF found on a pornhub page uses the poster list and falls
                // back to its own URL. Giphy URLs and dcinside image URLs use the URL itself. All
                // others use the poster list.
                if (isMobile) {
                    if (doPreview && i < originPoster.size()) {
                        item.poster = originPoster.get(i);
                    }
                    if (TextUtils.isEmpty(item.poster)) {
                        item.poster = fgUrl;
                    }
                } else if (isGiphy) {
                    item.poster = fgUrl;
                } else if (isDcIns && MainUtil.isImageUrl(fgUrl)) {
                    item.poster = fgUrl;
                } else if (doPreview && i < originPoster.size()) {
                    item.poster = originPoster.get(i);
                }

                if (!TextUtils.isEmpty(fgFormat)) {
                    // Assignment inside the condition. Any compressed item sets isSet, which
                    // triggers the sort.
                    if (item.isCompress = Compress.isCompressExt(fgFormat.toLowerCase(Locale.US))) {
                        isSet = true;
                    }
                }
                item.url = fgUrl;
                downList.add(item);
                fgDiffTitle.add(fgTitle);
            }

            if (isSet) {
                // The sort moves items away from their original positions, so index is rewritten
                // to run 0..n-1 in the new order.
                MainUtil.sortList(downList, new SortSub());
                int newIdx = 0;
                for (MainDownAdapter.DownListItem fgItem : downList) {
                    fgItem.index = newIdx;
                    newIdx++;
                }
            }
        }

        activity.downItems = downList;
        if (isPorn) {
            activity.downMode = 1;
        } else if (isGiphy) {
            activity.downMode = 2;
        } else if (isDcIns) {
            activity.downMode = 3;
        } else {
            activity.downMode = 0;
        }
    }

    public static void applyPendingAddr(WebViewActivity activity) {
        if (activity.webCoord == null || activity.inVoiceMode) {
            return;
        }

        // The flag is set before setup, so later calls return at once. The stored addrView2 is
        // taken and cleared so it is used only once.
        activity.inVoiceMode = true;
        MyAddrView addrView = activity.addrView2;
        activity.addrView2 = null;
        activity.setupAddrView(addrView);

        View view = activity.webCoord;
        if (view != null) {
            // Layout is requested on the next frame, after the address view has been set up.
            view.post(view::requestLayout);
        }
    }

    public static void hideFloatViews(WebViewActivity activity) {
        // Only views that exist and are not already hidden are hidden.
        if (activity.downView != null && !activity.downView.isHidden) {
            activity.downView.hide();
        }
        if (activity.floatViewMain != null && !activity.floatViewMain.isHidden()) {
            activity.floatViewMain.hide(false);
        }
        if (activity.findFloat != null && !activity.findFloat.isHidden()) {
            activity.findFloat.hide(false);
        }
        if (activity.bookFloat != null && !activity.bookFloat.isHidden()) {
            activity.bookFloat.hide(false);
        }
        if (activity.floatView5 != null && !activity.floatView5.isHidden()) {
            activity.floatView5.hide(false);
        }
        if (activity.floatView2 != null && !activity.floatView2.isHidden()) {
            activity.floatView2.hide(false);
        }
        if (activity.floatView3 != null && !activity.floatView3.isHidden()) {
            activity.floatView3.hide(false);
        }
        if (activity.floatView4 != null && !activity.floatView4.isHidden()) {
            activity.floatView4.hide(false);
        }
    }

    public static void reloadPage(WebViewActivity activity) {
        if (activity.nestView2 == null) {
            return;
        }
        // Views are reset before either branch loads anything.
        activity.resetAllViews();

        if (!activity.coverShown2) {
            String initUrl = activity.nestView2.getCheckedUrl(
                    activity.currentUrl, false);
            if (!activity.initialized) {
                // Before initialization the page is loaded through loadPageUrl first. The view
                // load below runs in both cases.
                activity.loadPageUrl(initUrl, false, true);
            }

            WebNestView webView = activity.nestView2;
            // The URL and pending data are stored on the view before the posted load runs.
            // pendingUrl3 is cleared right after it is handed over.
            webView.nextUrl = initUrl;
            webView.nextData = activity.pendingUrl3;
            new Thread(() -> webView.post(() -> webView.loadUrl(webView.nextUrl))).start();
            activity.pendingUrl3 = null;
            if (activity.initialized) {
                activity.openPage(null, getHomeUrl(initUrl), false, false);
            }

            // The address bar gets focus 200 ms later, only when hideFlag2 was set, auto-focus is
            // enabled and this is not a new tab.
            if (activity.hideFlag2 && PrefTts.autoFocus && !activity.isNewTab) {
                View urlView = activity.urlEdit;
                if (urlView != null) {
                    urlView.postDelayed(urlView::requestFocus, 200);
                }
            }
            // These one-shot flags are reset after every non-cover reload.
            activity.initialized = false;
            activity.hideFlag2 = false;
            activity.isNewTab = false;
        } else {
            // When the cover is showing, the cover flag and pending data are dropped and the
            // current page is reloaded. The null check covers nestView2 being cleared before the
            // posted runnable runs.
            activity.coverShown2 = false;
            activity.pendingUrl3 = null;
            new Thread(() -> activity.runOnUiThread(() -> {
                if (activity.nestView2 != null) {
                    activity.nestView2.reload();
                }
            })).start();
        }
    }

    public static void showTransControl(WebViewActivity activity, View view) {
        // Nothing is shown while busy, while a dialog is open, or without a target view or host
        // layout.
        if (activity.isBusy || activity.hasOpenDialog()
                || view == null || activity.brightLayout == null) {
            return;
        }
        activity.releaseFullscreenViews();
        if (PrefAlbum.transFloat) {
            if (activity.floatView3 != null) {
                activity.floatView3.setHideBlocked(true);
            }
        } else if (PrefAlbum.transNoti) {
            PrefAlbum.transNoti = false;
            PrefSet.putBoolean(0, activity.context, "mTransNoti", false);
            if (activity.topBarView != null) {
                activity.topBarView.setAddrNoti(false);
            }
            if (activity.bottomBarView != null) {
                activity.bottomBarView.setAddrNoti(false);
            }
        }

        try {
            int[] xy1 = new int[2];
            int[] xy2 = new int[2];
            activity.brightLayout.getLocationOnScreen(xy1);
            view.getLocationOnScreen(xy2);

            FrameLayout.LayoutParams frameLayoutParams;

            // the control is placed above the view unless it is in the main mode without a floating translator
            boolean posTop = PrefAlbum.transFloat || !activity.isMainMode();
            // Positions are relative to brightLayout, which is the layout the control is added to.
            int viewX = xy2[0] - xy1[0];
            int viewY = xy2[1] - xy1[1];
            final int darkWidth = activity.brightLayout.getWidth();
            final int darkHeight = activity.brightLayout.getHeight();
            // The arrow aims half an icon left of the view's right edge and is clamped to the
            // layout width.
            int controlX = viewX + view.getWidth() - MainApp.iconSize / 2;
            if (controlX > darkWidth) {
                controlX = darkWidth;
            }
            if (controlX < 0) {
                controlX = 0;
            }

            int controlWidth;
            int gapOffset;
            // A fixed width of 7 icons is used only in landscape and when it fits. Otherwise the
            // width is -1, the control spans the whole layout, and controlX stays absolute.
            if (darkWidth > darkHeight && darkWidth > MainApp.iconSize * 7) {
                controlWidth = MainApp.iconSize * 7;
                gapOffset = controlX - (controlWidth / 2);
                final int gapWidth = darkWidth - controlWidth;
                if (gapOffset > gapWidth) {
                    gapOffset = gapWidth;
                }
                if (gapOffset < 0) {
                    gapOffset = 0;
                }
                controlX -= gapOffset;
                // controlX is now relative to the control's left edge and becomes the arrow's x.
                // Example: iconSize 100, width 1000, height 600, view at x 850 with width 100
                // gives controlX 900 and gapOffset 900-350=550, which is clamped to 300. controlX
                // is then 600.
                if (controlX > darkWidth - gapOffset) {
                    controlX = darkWidth - gapOffset;
                }
                if (controlX < 0) {
                    controlX = 0;
                }
            } else {
                controlWidth = -1;
                gapOffset = 0;
            }

            final int controlHeight = MainApp.sizeUnit * 9;
            int controlY;
            int arrowY;
            // Above the view, the arrow sits on the control's bottom edge. Below it, the control
            // starts one icon height under the view's top and the arrow sits on its top edge.
            if (posTop) {
                controlY = viewY - controlHeight;
                arrowY = controlHeight;
            } else {
                controlY = MainApp.iconSize + viewY;
                arrowY = 0;
            }
            // Keeps the control's bottom edge inside the layout height.
            if (controlY > darkHeight - controlHeight) {
                controlY = darkHeight - controlHeight;
            }
            // If the control would start above the layout, it is pinned to the top. The arrow then
            // points at the view's vertical centre, clamped to [0, controlHeight].
            if (controlY < 0) {
                arrowY = viewY + view.getHeight() / 2;
                if (arrowY > controlHeight) {
                    arrowY = controlHeight;
                }
                if (arrowY > darkHeight) {
                    arrowY = darkHeight;
                }
                if (arrowY < 0) {
                    arrowY = 0;
                }
                controlY = 0;
            }

            activity.transControl = (WebTransControl) View.inflate(activity,
                    R.layout.web_trans_control, null);
            activity.transControl.setViewMode(false);

            WebTransControl control = activity.transControl;
            control.arrowX = controlX;
            control.arrowY = arrowY;
            // The control stays invisible until after the next layout pass, when the posted
            // runnable shows it if it still exists.
            control.setVisibility(View.INVISIBLE);
            activity.transControl.setListener(new WebTransControl.TransListener() {
                @Override
                public void onCancel() {
                    activity.onBackPressed();
                }
            });

            frameLayoutParams = new FrameLayout.LayoutParams(controlWidth, controlHeight);
            if (controlWidth != -1) {
                if (activity.isDarkMode) {
                    // In dark mode the same slot is given as a right margin. Example:
                    // 1000-(300+700)=0.
                    frameLayoutParams.rightMargin = darkWidth - (gapOffset + controlWidth);
                } else {
                    frameLayoutParams.leftMargin = gapOffset;
                }
            }
            frameLayoutParams.topMargin = controlY;

            activity.videoLayout = new FrameLayout(activity.context);
            activity.videoLayout.addView(activity.transControl, frameLayoutParams);
            // The full-size wrapper catches taps outside the control and routes them to
            // onBackPressed, just like the control's cancel callback.
            activity.videoLayout.setOnClickListener(v -> activity.onBackPressed());
            activity.brightLayout.addView(activity.videoLayout, -1, -1);
            activity.transControl.post(() -> {
                if (activity.transControl != null) {
                    activity.transControl.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
