package com.mycompany.app.web;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import androidx.viewpager.widget.PagerAdapter;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyBarFrame;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class WebViewActivity extends MainActivity {

    public Context context;
    public Handler handler;

    public boolean backupFlag;

    public CastSession castSession;
    public DialogDownUrl downUrlDialog;

    public int initialY;
    public boolean autoSearch;

    public WebNestView nestView2;
    public WebNestView subWebView;

    public boolean albumUpdated;
    public boolean cookieOn;
    public boolean adBlockOn;
    public String currentUrl;
    public String watchJson;

    public Uri fileUri;
    public static final int appVersion = MainApp.APP_VERSION;
    public PopupMenu popupMenu3;
    public MyBarFrame barFrame;
	public int editorOptionK;
    public View anchorView;

    // Nulls last; items still marked enabled go after the others; then ascending quality.
    public static class SortFace implements Comparator<WebViewActivity.FaceItem> {

        @Override
        public final int compare(WebViewActivity.FaceItem item1, WebViewActivity.FaceItem item2) {
            if (item1 == null && item2 == null) {
                return 0;
            }
            if (item1 == null) {
                return 1;
            }
            if (item2 == null) {
                return -1;
            }
            if (!item1.enabled && item2.enabled) {
                return -1;
            }
            if (item1.enabled && !item2.enabled) {
                return 1;
            }
            if (item1.quality < item2.quality) {
                return -1;
            }
            if (item1.quality > item2.quality) {
                return 1;
            }
            return 0;
        }
    }

    public static class FaceItem {
        public String title;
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

    public class ViewPagerAdapter extends PagerAdapter {


        public int itemHeight;

        public ViewPagerAdapter(int height) {
            itemHeight = height;
        }

        @Override
        public final int getCount() {
            // Four pages, matching the four splash images chosen in instantiateItem.
            return 4;
        }

        @Override
        public final boolean isViewFromObject(View currentView, Object object) {
            // instantiateItem returns the page's FrameLayout itself, so the key and the view are
            // the same object.
            return currentView.equals(object);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            int imageId;
            // Any position above 2 falls through to the fourth image.
            if (position == 0) {
                imageId = R.drawable.splash_intro_1;
            } else if (position == 1) {
                imageId = R.drawable.splash_intro_2;
            } else if (position == 2) {
                imageId = R.drawable.splash_intro_3;
            } else {
                imageId = R.drawable.splash_intro_4;
            }

            // -1 is MATCH_PARENT, so the image spans the width minus the edge margins and has the
            // fixed height passed to the constructor.
            FrameLayout.LayoutParams params
                    = new FrameLayout.LayoutParams(-1, itemHeight);
            params.leftMargin = MainApp.EDGE_MARGIN;
            params.rightMargin = MainApp.EDGE_MARGIN;
            params.gravity = Gravity.CENTER_VERTICAL;
            ImageView view = new ImageView(WebViewActivity.this.context);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout frameLayout = new FrameLayout(WebViewActivity.this.context);
            frameLayout.addView(view, params);
            // The page frame fills the pager in both directions.
            container.addView(frameLayout, -1, -1);

            GlideApp.with(WebViewActivity.this).load(imageId).into(view);

            return frameLayout;
        }

        @Override
        public final void a(Object object) {
        }
    }

    public class WebAppInterface {
        @JavascriptInterface
        public void onWatchDet(String content) {
            // Only one manifest is handled at a time: a new payload is taken only while watchJson
            // is empty, and the worker thread resets it to null when done, even if nothing was
            // listed.
            if (!TextUtils.isEmpty(content) && TextUtils.isEmpty(watchJson)) {
                watchJson = content;
                // The parsing runs on a separate thread so the JavaScript bridge call returns at
                // once.
                new Thread() {
                    @Override
                    public final void run() {
                        WebViewActivity activity = WebViewActivity.this;
                        // Reads the field into a local so the checks and the parse below work on
                        // the same value.
                        String watch = watchJson;
                        if (activity.nestView2 != null && !TextUtils.isEmpty(watch)) {
                            String dash = null;
                            try {
                                // Any failure here, such as a payload that is not a JSON object,
                                // leaves dash null, so no list is built and the button is not
                                // updated.
                                JsonElement element = JsonParser.parseString(watch)
                                        .getAsJsonObject().p("dash_manifest");
                                if (element != null) {
                                    dash = element.getAsString();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Element dom = null;
                            if (!TextUtils.isEmpty(dash)) {
                                try {
                                    // currentUrl is passed as the base URI, so relative URLs in
                                    // the manifest resolve against the page.
                                    dom = Jsoup.parse(dash, currentUrl, Parser.xmlParser());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Collect one video URL per quality and the audio URL from the DASH manifest
                            List<FaceItem> list = null;
                            String audioUrl = null;
                            if (dom != null) {
                                try {
                                    // The substring match picks up both video/mp4 and audio/mp4
                                    // entries; they are split apart by the exact mimeType check
                                    // below.
                                    Elements contentList = dom.select("[mimeType*='mp4']");
                                    if (contentList != null && contentList.size() != 0) {
                                        for (Element element : contentList) {
                                            if (element != null) {
                                                Elements childList = element.children();
                                                if (childList != null && childList.size() != 0) {
                                                    boolean isAudio = "audio/mp4".equals(element.attr("mimeType"));
                                                    String label = null;
                                                    int labelNum = 0;
                                                    if (!isAudio) {
                                                        label = element.attr("FBQualityLabel");
                                                        // A label needs at least two characters because its
                                                        // last character is dropped before parsing.
                                                        if (label == null || label.length() < 2) {
                                                            continue;
                                                        }
                                                        // Example: "720p" becomes "720" and then 720, which
                                                        // SortFace orders on.
                                                        labelNum = MainUtil.parseInt(label.substring(0, label.length()-1));
                                                    }
                                                    // Only the first non-empty BaseURL of each entry is
                                                    // used; the break statements skip the rest.
                                                    for (Element child : childList) {
                                                        if (child != null && "BaseURL".equals(child.tagName())) {
                                                            String result = child.html();
                                                            if (TextUtils.isEmpty(result)) {
                                                                continue;
                                                            }
                                                            // child.html() returns "&" escaped as "&amp;", so
                                                            // removing "amp;" turns "a=1&amp;b=2" back into
                                                            // "a=1&b=2".
                                                            result = result.replaceAll("amp;", "");
                                                            if (TextUtils.isEmpty(result)) {
                                                                continue;
                                                            }
                                                            if (isAudio) {
                                                                // If several audio entries exist, the last one in
                                                                // document order wins.
                                                                audioUrl = result;
                                                                break;
                                                            }
                                                            if (list == null) {
                                                                list = new ArrayList<>();
                                                            }
                                                            list.add(new FaceItem(result, label, labelNum, true));
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (list != null && !list.isEmpty()) {
                                // With an audio track found, every video item is marked disabled
                                // and carries the audio URL in title. Without one, all items stay
                                // enabled. Either way the enabled flags are equal, so the sort
                                // reduces to ascending quality.
                                if (!TextUtils.isEmpty(audioUrl)) {
                                    for (FaceItem item : list) {
                                        if (item != null && item.enabled) {
                                            item.enabled = false;
                                            item.title = audioUrl;
                                        }
                                    }
                                }
                                MainUtil.sortList(list, new WebViewActivity.SortFace());
                            } else {
                                list = null;
                            }
                            if (list != null && !list.isEmpty()) {
                                if (activity.nestView2 != null) {
                                    // This is called from the worker thread. Only the button
                                    // update below is posted to the handler.
                                    activity.nestView2.setWatchList(list);
                                }
                                if (activity.handler != null) {
                                    // The button update is posted to the handler rather than run
                                    // directly on the worker thread.
                                    activity.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.updateWatchButton(true);
                                        }
                                    });
                                }
                            }
                        }
                        watchJson = null;
                    }
                }.start();
            }
        }
    }

    public class MySessionListener implements SessionManagerListener {
        @Override
        public final void d(Session currentSession, int error) {
        }
        @Override
        public final void e(Session currentSession, String sessionId) {
        }
        @Override
        public final void f(Session currentSession, int error) {
            CastSession session = (CastSession) currentSession;
            // The field is cleared only when the ended session is the one held, so a newer session
            // set in the meantime is kept.
            if (castSession == session) {
                castSession = null;
            }
        }

        @Override
        public final void h(Session currentSession, String sessionId) {
            CastSession session = (CastSession) currentSession;
            // Stores the new session and refreshes the cast view straight away.
            castSession = session;
            updateCastView();
        }

        @Override
        public final void j(Session currentSession, int error) {
        }

        @Override
        public final void onSessionResumed(Session currentSession, boolean wasSuspended) {
            CastSession session = (CastSession) currentSession;
            // A resumed session replaces the stored one, the same as a newly started session.
            castSession = session;
            updateCastView();
        }

        @Override
        public final void m(Session currentSession, int error) {
        }

        @Override
        public final void n(Session currentSession) {
        }

        @Override
        public final void o(Session currentSession) {
        }
    }

    public class MyStateListener implements CastStateListener {
        @Override
        public final void onCastStateChanged(int newState) {
            // State 1 clears the cast state and stops the local cast server. Every other state
            // only refreshes the cast view.
            if (newState == 1) {
                clearCastState();
                CastLocal.getInstance().stopServer();
            } else {
                updateCastView();
            }
        }
    }

    public static class PopItem {
        public int index;
        public String label;
        public String value;
    }

    private void superFinishAndRemoveTask() {
        super.finishAndRemoveTask();
    }
}
