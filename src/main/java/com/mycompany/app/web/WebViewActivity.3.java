package com.mycompany.app.web;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.mycompany.app.cast.CastUtil;
import com.mycompany.app.cast.ExpandedControlsActivity;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.video.VideoActivity;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyTextFast;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class WebViewActivity extends MainActivity
{
    public WebReadTask mReadTask;
    public Context mContext;
    public int mPageCount;
    public PopupMenu mPopupMenu2;
    public PopupMenu mPopupMenu;
    public boolean mIsFullScreen;
    public boolean mExtPlayed;
    public MyButtonImage mNextButton;
    public TextView mTitleView;
    public View mBarView;
    public MyFadeFrame mFadeFrame2;
    public boolean mActivityStarted;
    public WebView mJsWebView;
    public View mAppBarSubView;
    public MyFadeFrame mFadeFrame3;
    public String mJsUrl;
    public EditText mAddrEdit;
    public String mPageUrl;
    public WebNestView mJsNestView;
    public MyTextFast mFastText;
    public String mPageHost;
    public WebNestView mWebView;
    public String mRefererUrl;
    public String mSearchText;
    public List<WebTabAdapter.WebTabItem> mTabItems;
    public int mCurrTabId;
    public boolean mIsResumed;
    public boolean mIsSecret;
    public int mBarHeight;
    public boolean mIsPaused;
    public int mTabIndex;
    public WebTabBarAdapter mTabBarAdapter;
    public DialogLoadImg mLoadImgDialog;
    public CastSession mCastSession;
    public boolean mIsClosing2;
    public boolean mIsFinished;
    public WebTabBarSubView mTabBarSubView;
    public boolean mIsLoading;
    public int mActionType;
    public int mScrollY;
    public int mScrollX;
    public boolean mPausePending;
    public MyBrightRelative mBrightLayout;
    public boolean mIsGroup;
    public DialogPreview mPreviewDialog;
    public View mTopView;
    public int mSiteMode;
    public MyBarFrame mBarFrame;
    public WebNestView mSubWebView;
    public boolean mIsMoved;
    public Uri mPickUri;
    public FrameLayout mContentFrame;
    public boolean mIsCreated;

    public static void finishTask(WebViewActivity activity) {
        activity.super$finishAndRemoveTask();
    }

    /**
     * A view that is not a WebNestView is always recorded and posted. A WebNestView posts only
     * when its flag flips, so repeated calls for the same scheme post nothing. The flag is set
     * before the post is queued.
     */
    public static void updateJsInterface(WebViewActivity activity, WebView view, String url) {
        if (view != null) {
            if (!(view instanceof WebNestView)) {
                activity.mJsWebView = view;
                activity.mJsUrl = url;
                view.post(new WebViewActivity$88(activity));
            } else {
                WebNestView nestView = (WebNestView) view;
                // plain http pages have the JS interface removed, all others get it added
                if (TextUtils.isEmpty(url) ? false : url.startsWith("http://")) {
                    if (nestView.mJsAdded) {
                        nestView.setJsAdded(false);
                        activity.mJsNestView = nestView;
                        nestView.post(new WebViewActivity$89(activity));
                    }
                } else if (!nestView.mJsAdded) {
                    nestView.setJsAdded(true);
                    activity.mJsNestView = nestView;
                    nestView.post(new WebViewActivity$90(activity));
                }
            }
        }
    }

    /**
     * Mode 1 matches only hosts ending in "reddit.com", and any other nonzero mode matches only
     * "github.com". The result is always 0 for a secret tab, in secret mode, or for an empty host.
     */
    public static int getSiteType(WebViewActivity activity, String host) {
        int siteMode = activity.mSiteMode;
        int type = 0;
        if (siteMode != 0 && !activity.mIsSecret && PrefAlbum.mSecretMode == 0 && !TextUtils.isEmpty(host)) {
            if (activity.mSiteMode == 1) {
                if (host.endsWith("reddit.com")) {
                    type = activity.mSiteMode;
                }
            } else if (host.endsWith("github.com")) {
                type = activity.mSiteMode;
            }
        }
        return type;
    }

    /**
     * Returns null only for a null context. Any item with a non-null children list, even an empty
     * one, counts as a group. Other items try, in order: no url, the shortcut page, the trimmed
     * thumbPath, then the trimmed host.
     */
    public static String getTabTitle(Context context, WebTabAdapter.WebTabItem item) {
        String title = null;
        if (context != null) {
            List<WebTabAdapter.WebTabItem> children = item.children;
            if (children != null) {
                if (children.size() > 0) {
                    WebTabAdapter.WebTabItem firstChild = item.children.get(0);
                    if (firstChild != null) {
                        title = firstChild.title;
                    }
                }
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
                return context.getString(com.mycompany.app.soulbrowser.R.string.group_title);
            }
            if (TextUtils.isEmpty(item.url)) {
                return context.getString(com.mycompany.app.soulbrowser.R.string.no_title);
            }
            if ("file:///android_asset/shortcut.html".equals(item.url)) {
                return "Soul";
            }
            // thumbPath is overwritten with the trimmed text, so the item keeps the derived title
            // for later calls.
            if (!TextUtils.isEmpty(item.thumbPath) && !TextUtils.isEmpty(item.thumbPath = MainUtil.trimTitle(item.thumbPath, false))) {
                return item.thumbPath;
            }
            // fall back to a title made from the url's host
            if (!TextUtils.isEmpty(item.thumbPath = MainUtil.trimHost(MainUtil.getHost(item.url, true)))) {
                return item.thumbPath;
            }
            return context.getString(com.mycompany.app.soulbrowser.R.string.no_title);
        }
        return null;
    }

    public static Locale parseLocale(String text, String regex) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // split takes a regex and drops trailing empty strings. With "_", "en_US" gives
        // Locale("en", "US"), "en_" gives Locale("en", ""), and "en_US_x" gives null.
        String[] parts = text.split(regex);
        if (parts == null) {
            return null;
        }
        if (parts.length == 1) {
            return new Locale(parts[0], "");
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return null;
    }

    public static void startDownload(WebViewActivity activity, String url, String userAgent, String disposition, long length, boolean closeEmpty) {
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(activity.mContext, com.mycompany.app.soulbrowser.R.string.invalid_url);
        } else {
            if (closeEmpty) {
                WebView webView = activity.mWebView;
                // The page is closed only when it has no back history and either the download is
                // the page itself or nothing has rendered.
                if (webView != null && !webView.canGoBack() && (url.equals(activity.mPageUrl) || activity.mWebView.getContentHeight() == 0)) {
                    activity.closeEmptyPage();
                }
            }
            // blob urls are checked before isNetworkUrl, which accepts only http and https, so
            // they would otherwise be rejected as invalid.
            if (url.startsWith("blob:")) {
                activity.showDownloadDialog(url, userAgent, disposition, length, 35, null, false);
            } else if (!URLUtil.isNetworkUrl(url)) {
                MainUtil.showToast(activity.mContext, com.mycompany.app.soulbrowser.R.string.invalid_url);
            } else {
                String refererUrl = activity.mRefererUrl;
                boolean empty = TextUtils.isEmpty(refererUrl);
                String fileId = null;
                // a Google Drive download keeps its page url when the file id matches
                if (!empty && refererUrl.startsWith("https://drive.google.com")) {
                    int start = refererUrl.indexOf("id=");
                    if (start != -1) {
                        start += 3;
                        int end = refererUrl.indexOf("&", start);
                        if (end > start) {
                            fileId = refererUrl.substring(start, end);
                        } else {
                            fileId = refererUrl.substring(start);
                        }
                    }
                }
                activity.showDownloadDialog(!TextUtils.isEmpty(fileId) && url.contains(fileId) ? activity.mRefererUrl : url, userAgent, disposition, length, 0, null, false);
            }
        }
    }

    /**
     * Does nothing while mPopupMenu2 is held or the anchor is null. Item ids 0 to 7 are what the
     * click listener receives. Id 0 appears only for a tab inside a group, and ids 0 to 2 only
     * when more than one tab exists.
     */
    public static void showTabMenu(WebViewActivity activity, View anchor, int groupIndex, int position) {
        if (activity.mPopupMenu2 == null) {
            activity.dismissPopupMenu();
            if (anchor != null) {
                if (MainApp.mIsDark) {
                    activity.mPopupMenu2 = new PopupMenu(new ContextThemeWrapper(activity,
                            com.mycompany.app.soulbrowser.R.style.MenuThemeDark), anchor);
                } else {
                    activity.mPopupMenu2 = new PopupMenu(activity, anchor);
                }
                Menu menu = activity.mPopupMenu2.getMenu();
                List<WebTabAdapter.WebTabItem> list = activity.mTabItems;
                if (list != null && list.size() > 1) {
                    if (groupIndex != -1) {
                        menu.add(0, 0, 0, com.mycompany.app.soulbrowser.R.string.group_other_tab);
                    }
                    menu.add(0, 1, 0, com.mycompany.app.soulbrowser.R.string.delete_other_tab);
                    menu.add(0, 2, 0, com.mycompany.app.soulbrowser.R.string.delete_all_tab);
                }
                menu.add(0, 3, 0, com.mycompany.app.soulbrowser.R.string.new_url);
                menu.add(0, 4, 0, com.mycompany.app.soulbrowser.R.string.back_url);
                menu.add(0, 5, 0, com.mycompany.app.soulbrowser.R.string.copy_url);
                menu.add(0, 6, 0, com.mycompany.app.soulbrowser.R.string.share_url);
                menu.add(0, 7, 0, com.mycompany.app.soulbrowser.R.string.open_with);
                activity.mPopupMenu2.setOnMenuItemClickListener(new WebViewActivity$129(activity, groupIndex, position));
                activity.mPopupMenu2.setOnDismissListener(new WebViewActivity$130(activity));
                activity.mPopupMenu2.show();
            }
        }
    }

    /**
     * An id of -1 and any call while closing are ignored.
     */
    public static void handleTabAction(WebViewActivity activity, int tabId, int position) {
        if (tabId != -1) {
            if (!activity.mIsClosing2) {
                if (tabId == activity.mCurrTabId) {
                    activity.handleAction(null, 38);
                } else if (tabId >= 10000) {
                    // ids from 10000 up stand for groups
                    activity.openGroupTab(tabId - 10000);
                    RecyclerView.Adapter tabBarAdapter = activity.mTabBarAdapter;
                    if (tabBarAdapter != null) {
                        // Without a known position the whole bar is refreshed.
                        if (position != -1) {
                            tabBarAdapter.notifyItemChanged(position);
                        } else {
                            tabBarAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    activity.selectTab(tabId);
                }
            }
        }
    }

    /**
     * Shown only when the guide preference is on and the activity is not in use. The layout is
     * inflated unattached and then added filling the bright layout.
     */
    public static void showGuide(WebViewActivity activity) {
        if (PrefZtri.mGuideTab && !activity.isInUse()) {
            View guideFrame = (activity.mFadeFrame2 = (MyFadeFrame) LayoutInflater.from(activity.mContext)
                    .inflate(com.mycompany.app.soulbrowser.R.layout.guide_noti_layout, activity.mBrightLayout, false))
                    .findViewById(com.mycompany.app.soulbrowser.R.id.guide_frame);
            TextView guide1Text = (TextView) activity.mFadeFrame2.findViewById(com.mycompany.app.soulbrowser.R.id.guide_1_text);
            TextView guide2Text = (TextView) activity.mFadeFrame2.findViewById(com.mycompany.app.soulbrowser.R.id.guide_2_text);
            guideFrame.setVisibility(0);
            guide1Text.setText(com.mycompany.app.soulbrowser.R.string.tab_guide_1);
            guide2Text.setText(com.mycompany.app.soulbrowser.R.string.tab_guide_2);
            activity.mFadeFrame2.setListener(new WebViewActivity$104(activity));
            activity.mFadeFrame2.setOnTouchListener(new WebViewActivity$105(activity));
            guideFrame.setOnClickListener(new WebViewActivity$106(activity));
            activity.mBrightLayout.addView(activity.mFadeFrame2, -1, -1);
        }
    }

    public static void castVideo(WebViewActivity activity, String url) {
        if (activity.mCastSession != null) {
            WebNestView webView = activity.mWebView;
            if (webView != null) {
                List<String> downList = webView.getDownList();
                List<String> downPoster = activity.mWebView.getDownPoster();
                int startIndex;
                // A url that is not in the list starts the queue at the first entry.
                if (downList == null || downList.isEmpty() || (startIndex = downList.indexOf(url)) < 0) {
                    startIndex = 0;
                }
                Context context = activity.mContext;
                String title = activity.mPageHost;
                RemoteMediaClient client = activity.mCastSession.getRemoteMediaClient();
                int loaded;
                if (client != null && downList != null) {
                    int size = downList.size();
                    if (size != 0) {
                        ArrayList list = new ArrayList<>();
                        // number advances only when an item is queued, while size counts every url
                        // in downList.
                        int number = 1;
                        for (int index = 0; index < size; index++) {
                            String videoUrl = downList.get(index);
                            String mimeType = MainUtil.getMimeType(MimeTypeMap.getFileExtensionFromUrl(videoUrl));
                            if (TextUtils.isEmpty(mimeType)) {
                                mimeType = "video/*";
                            }
                            String poster = null;
                            String fileName = MainUtil.getFileName(videoUrl, null, mimeType);
                            if (downPoster != null && index < downPoster.size()) {
                                poster = downPoster.get(index);
                            }
                            // An image with no poster uses its own url as the poster. With more
                            // than one url the title reads like "host (2 / 3) "; a single url uses
                            // the host alone.
                            MediaInfo info = CastUtil.getMediaInfo(context, videoUrl,
                                    TextUtils.isEmpty(poster) && mimeType.startsWith("image") ? videoUrl : poster, fileName,
                                    size > 1 ? title + " (" + number + " / " + size + ") " : title, 0L, mimeType, null);
                            if (info != null) {
                                try {
                                    MediaQueueItem.Builder builder = new MediaQueueItem.Builder(info);
                                    builder.setAutoplay(true);
                                    list.add(builder.build());
                                    number++;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        int itemCount = list.size();
                        if (itemCount != 0) {
                            MediaQueueItem[] items = new MediaQueueItem[itemCount];
                            Iterator iterator = list.iterator();
                            int index = 0;
                            while (iterator.hasNext()) {
                                items[index] = (MediaQueueItem) iterator.next();
                                index++;
                            }
                            // startIndex is a position in downList, but the queue holds only items
                            // that were built, so it is clamped to the last queued item.
                            if (startIndex >= itemCount) {
                                startIndex = itemCount - 1;
                            }
                            int queueStart = startIndex < 0 ? 0 : startIndex;
                            int repeatMode = PrefMain.mCastRepeat ? 1 : 0;
                            try {
                                client.q(items, queueStart, repeatMode, 0L);
                                loaded = 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                                loaded = 0;
                            }
                        } else {
                            loaded = 0;
                        }
                    } else {
                        loaded = 0;
                    }
                } else {
                    loaded = 0;
                }
                if (loaded != 0) {
                    activity.dismissDownUrlDialog();
                    activity.dismissVideoDialog();
                    activity.mActivityStarted = true;
                    Intent intent = new Intent(activity.mContext, ExpandedControlsActivity.class);
                    // Below 50 the counter is raised by one, saved, and the controls open
                    // directly. From 50 on the counter stays put, and the launch goes through
                    // prepareLaunch and launchActivity with code 17, pausing the page unless its
                    // host keeps playing.
                    int adsCount = PrefMain.mShowAdsCnt;
                    if (adsCount < 50) {
                        int newCount = PrefMain.mShowAdsCnt = adsCount + 1;
                        PrefSet.setInt(activity.mContext, 5, newCount, "mShowAdsCnt");
                        activity.startActivity(intent);
                    } else {
                        activity.prepareLaunch();
                        if (!MainUtil.isKeepPlayHost(activity.mPageHost)) {
                            activity.mPausePending = true;
                            activity.pauseWebView();
                        }
                        activity.launchActivity(17, intent);
                    }
                } else {
                    MainUtil.showToast(activity.mContext, com.mycompany.app.soulbrowser.R.string.play_error);
                }
            }
        }
    }

    /**
     * Inserts the view as page index and drops every page after it. With 5 children and index 2,
     * the new view sits at 2 and children 3 to 5 are removed, leaving 3. next never advances
     * because each removal shifts the following child into that slot.
     */
    public static void addPageView(WebNestFrame frame, WebNestView view, int index) {
        if (frame != null && view != null) {
            try {
                frame.addView(view, index, new ViewGroup.LayoutParams(-1, -1));
                frame.setPageIndex(index);
                int next = index + 1;
                while (next < frame.getChildCount()) {
                    frame.removeViewAt(next);
                }
                frame.refreshPage();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // detach the view from its old parent and try again
                    ViewParent parent = view.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(view);
                    }
                    frame.addView(view, index, new ViewGroup.LayoutParams(-1, -1));
                    frame.setPageIndex(index);
                    int next = index + 1;
                    while (next < frame.getChildCount()) {
                        frame.removeViewAt(next);
                    }
                    frame.refreshPage();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public static void playVideo(WebViewActivity activity, String url) {
        if (activity.mWebView != null) {
            if (!TextUtils.isEmpty(PrefAlbum.mPlayerPackage)) {
                String playerPackage = PrefAlbum.mPlayerPackage;
                boolean started = false;
                if (!TextUtils.isEmpty(url)) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setPackage(playerPackage);
                        intent.setDataAndTypeAndNormalize(Uri.parse(url), "video/*");
                        activity.launchActivity(17, intent);
                        started = true;
                    } catch (ActivityNotFoundException e) {
                        MainUtil.showToast(activity, com.mycompany.app.soulbrowser.R.string.apps_none);
                    } catch (Exception e) {
                        MainUtil.showToast(activity, com.mycompany.app.soulbrowser.R.string.not_supported);
                    }
                }
                // Stays false for an empty url or a failed launch. The page is paused only after a
                // successful start.
                activity.mExtPlayed = started;
                if (started && !MainUtil.isKeepPlayHost(activity.mPageHost)) {
                    activity.mPausePending = true;
                    activity.pauseWebView();
                }
            } else {
                WebNestView webView = activity.mWebView;
                // mVideoList, mVideoPageList and mVideoThumbList are read at the same index. An
                // unknown url leaves -1, so no thumbnail is passed and the page url falls back to
                // mPageUrl.
                int index = -1;
                try {
                    ArrayList list = webView.mVideoList;
                    if (list != null && !list.isEmpty()) {
                        index = list.indexOf(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WebNestView webView1 = activity.mWebView;
                String thumbUrl = null;
                String pageUrl;
                try {
                    ArrayList list = webView1.mVideoPageList;
                    if (list != null && !list.isEmpty() && index >= 0 && index < list.size()) {
                        pageUrl = (String) list.get(index);
                    } else {
                        pageUrl = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pageUrl = null;
                }
                if (TextUtils.isEmpty(pageUrl)) {
                    pageUrl = activity.mPageUrl;
                }
                WebNestView webView2 = activity.mWebView;
                try {
                    ArrayList list = webView2.mVideoThumbList;
                    if (list != null && !list.isEmpty() && index >= 0 && index < list.size()) {
                        thumbUrl = (String) list.get(index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.mActivityStarted = true;
                Intent intent = new Intent(activity.mContext, VideoActivity.class);
                intent.setData(Uri.parse(url));
                intent.putExtra("EXTRA_POPUP", true);
                intent.putExtra("EXTRA_URL", pageUrl);
                intent.putExtra("EXTRA_HOST", activity.mPageHost);
                intent.putExtra("EXTRA_THUMB", thumbUrl);
                intent.putExtra("EXTRA_INDEX", (int) 0L);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * True once any edge of the zone is nonzero; all four at zero means no zone is set.
     */
    public static boolean hasZoneSet() {
        return PrefZone.mZoneLeft != 0 || PrefZone.mZoneTop != 0 || PrefZone.mZoneRight != 0 || PrefZone.mZoneBottom != 0;
    }
}
