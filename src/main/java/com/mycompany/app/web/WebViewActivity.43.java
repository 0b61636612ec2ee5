package com.mycompany.app.web;

import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.viewpager.widget.ViewPager;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.db.book.DbBookLink;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyWebCoord;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WebViewActivity extends MainActivity
{
    public static final int appVersion = MainApp.APP_VERSION;
    public Context context;
    public PictureInPictureParams.Builder pipParamsBuilder;
    public ViewPager viewPager;
    public boolean backPlayFlag;
    public boolean isTabMoving;
    public boolean isLoadPending;
    public MyFadeFrame fadeFrame;
    public String currentFaviconUrl;
    public ListTask listTask;
    public boolean isLoading;
    public WebNestView nestView2;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public WebNestFrame tabFrame;
    public MyGesNoti gestureNoti;
    public boolean isBarShown;
    public FrameLayout contentFrame;
    public boolean isFullScreen;
    public int floatIconX;
    public DialogPrintPage printDialog;
    public DialogTabMain tabMainDialog;
    public boolean isFirstLoad;
    public boolean isPageFinished;
    public WebTabBarSubView tabBarSubView;
    public boolean isFindMode;
    public int tabIndex;
    public int barHeight;
    public DialogLoadHmg loadHmgDialog;
    public MyWebCoord webCoord;
    public MyBarFrame barFrame;
    public WebNestView secondWebView;
    public boolean isAppFinishing;
    public WebVideoFrame videoFrame;
    public Handler handler;

    // Loads the stored path lists of each book into memory when they are not loaded yet.
    public static class ListTask extends MyAsyncTask
    {
        public final WeakReference<WebViewActivity> mWeakActivity;

        public ListTask(WebViewActivity activity) {
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        public final Object doInBackground(Object[] params)
        {
            WebViewActivity activity;
            Reference<WebViewActivity> reference = mWeakActivity;
            // Nothing is loaded if the activity is gone or the task was cancelled before it
            // started.
            if (reference == null || (activity = reference.get()) == null || cancelled) {
                return null;
            }

            DataBookAds dataAds = DataBookAds.getInstance();
            boolean hasAds;
            try {
                List<String> entries = dataAds.entries;
                // A failure while reading the current list counts as "not loaded", so the table is
                // read again.
                hasAds = entries != null && !entries.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasAds = false;
            }
            if (!hasAds) {
                ArrayList<String> pathList = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookAds.getInstance(activity.context).getWritableDatabase(),
                            "DbBookAds_table", new String[]{"_path"}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int col = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(col);
                            if (!TextUtils.isEmpty(path)) {
                                pathList.add(path);
                            }
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cursor is closed outside the try, so it is released whether the read
                // succeeded or threw.
                if (cursor != null) cursor.close();
                // A cancelled run returns without storing, so the partial list never replaces what
                // is in memory and the later books are not touched.
                if (cancelled) {
                    return null;
                }
                // The instance is fetched again just before storing and the whole list is swapped
                // in at once, so readers see either the old list or the complete new one.
                dataAds = DataBookAds.getInstance();
                dataAds.entries = pathList;
            }

            DataBookPop dataPop = DataBookPop.getInstance();
            boolean hasPop;
            try {
                List<String> entries = dataPop.entries;
                hasPop = entries != null && !entries.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasPop = false;
            }
            if (!hasPop) {
                ArrayList<String> pathList = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookPop.getInstance(activity.context).getWritableDatabase(),
                            "DbBookPop_table", new String[]{"_path"}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int col = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(col);
                            if (!TextUtils.isEmpty(path)) {
                                pathList.add(path);
                            }
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) cursor.close();
                if (cancelled) {
                    return null;
                }
                dataPop = DataBookPop.getInstance();
                dataPop.entries = pathList;
            }

            DataBookLink dataLink = DataBookLink.getInstance();
            boolean hasLink;
            try {
                List<String> entries = dataLink.entries;
                hasLink = entries != null && !entries.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasLink = false;
            }
            if (!hasLink) {
                ArrayList<String> pathList = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookLink.getInstance(activity.context).getWritableDatabase(),
                            "DbBookLink_table", new String[]{"_path"}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int col = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(col);
                            if (!TextUtils.isEmpty(path)) {
                                pathList.add(path);
                            }
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) cursor.close();
                if (cancelled) {
                    return null;
                }
                dataLink = DataBookLink.getInstance();
                dataLink.entries = pathList;
            }

            DataBookGesture dataGesture = DataBookGesture.getInstance();
            boolean hasGesture;
            try {
                List<String> entries = dataGesture.entries;
                hasGesture = entries != null && !entries.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasGesture = false;
            }
            if (!hasGesture) {
                ArrayList<String> pathList = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookGesture.getInstance(activity.context).getWritableDatabase(),
                            "DbBookGesture_table", new String[]{"_path"}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int col = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(col);
                            if (!TextUtils.isEmpty(path)) {
                                pathList.add(path);
                            }
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) cursor.close();
                if (cancelled) {
                    return null;
                }
                dataGesture = DataBookGesture.getInstance();
                dataGesture.entries = pathList;
            }

            DataBookJava dataJava = DataBookJava.getInstance();
            boolean hasJava;
            try {
                List<String> entries = dataJava.entries;
                hasJava = entries != null && !entries.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasJava = false;
            }
            if (!hasJava) {
                ArrayList<String> pathList = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookJava.getInstance(activity.context).getWritableDatabase(),
                            "DbBookJava_table", new String[]{"_path"}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int col = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(col);
                            if (!TextUtils.isEmpty(path)) {
                                pathList.add(path);
                            }
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) cursor.close();
                if (cancelled) {
                    return null;
                }
                dataJava = DataBookJava.getInstance();
                dataJava.entries = pathList;
            }

            DataBookTrans dataTrans = DataBookTrans.getInstance();
            boolean hasTrans = false;
            try {
                List<String> entries = dataTrans.entries;
                hasTrans = entries != null && !entries.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!hasTrans) {
                ArrayList<String> pathList = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookTrans.getInstance(activity.context).getWritableDatabase(),
                            "DbBookTrans_table", new String[]{"_path"}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int col = cursor.getColumnIndex("_path");
                        do {
                            String path = cursor.getString(col);
                            if (!TextUtils.isEmpty(path)) {
                                pathList.add(path);
                            }
                        } while (!cancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) cursor.close();
                // Last book, so instead of returning early the store is simply skipped when
                // cancelled; the result is null either way.
                if (!cancelled) {
                    dataTrans = DataBookTrans.getInstance();
                    dataTrans.entries = pathList;
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result)
        {
            WebViewActivity activity;
            Reference<WebViewActivity> reference = mWeakActivity;
            if (reference == null || (activity = reference.get()) == null) {
                return;
            }
            activity.listTask = null;
            WebViewActivity.reloadPage(activity);
        }

        @Override
        public final void onCancelled(Object result)
        {
            WebViewActivity activity;
            Reference<WebViewActivity> reference = mWeakActivity;
            if (reference == null || (activity = reference.get()) == null) {
                return;
            }
            activity.listTask = null;
            WebViewActivity.reloadPage(activity);
        }
    }

    public class EventReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "com.mycompany.app.soulbrowser.ACTION_PIP_PLAY": {
                    if (webCoord == null) {
                        return;
                    }
                    // The media actions act only when something can play: an in-app video frame,
                    // picture-in-picture, or background playback.
                    if (videoFrame == null && pipParamsBuilder == null && !backPlayFlag) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            Handler handler = WebViewActivity.this.handler;
                            if (handler == null) {
                                return;
                            }
                            // Targets are tried in a fixed order: the video frame first, then
                            // picture-in-picture, then background playback. Only the first one
                            // present gets the command.
                            handler.post(() -> {
                                if (videoFrame != null) {
                                    videoFrame.pauseVideo();
                                } else if (pipParamsBuilder != null) {
                                    if (nestView2 != null) {
                                        MainUtil.loadJs(nestView2,
                                                MainUtil.getPipVideoJs(currentFaviconUrl)
                                                .append("if(ele){if(ele.paused){ele.play();}else{ele.pause();}}")
                                                .toString(), false);
                                    }
                                } else if (backPlayFlag) {
                                    if (nestView2 != null) {
                                        MainUtil.loadJs(nestView2,
                                                MainUtil.getBackVideoJs(currentFaviconUrl)
                                                .append("if(ele){if(ele.paused){ele.play();}else{ele.pause();}}")
                                                .toString(), false);
                                    }
                                }
                            });
                        }
                    }.start();
                    break;
                }
                case "com.mycompany.app.soulbrowser.ACTION_PIP_FFWD": {
                    if (webCoord == null) {
                        return;
                    }
                    if (videoFrame == null && pipParamsBuilder == null && !backPlayFlag) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            Handler handler = WebViewActivity.this.handler;
                            if (handler == null) {
                                return;
                            }
                            handler.post(() -> {
                                if (videoFrame != null) {
                                    // With a video frame, fast-forward only shows its controls and
                                    // does not seek.
                                    videoFrame.showControls();
                                    return;
                                }
                                if (pipParamsBuilder != null) {
                                    if (nestView2 != null) {
                                        MainUtil.loadJs(nestView2,
                                                MainUtil.getPipVideoJs(currentFaviconUrl)
                                                        .append("if(ele){var pos=ele.currentTime;if(pos+10<ele.duration){ele.currentTime=pos+10;}else{ele.currentTime=ele.duration;}}")
                                                        .toString(), false);
                                    }
                                    return;
                                }
                                if (backPlayFlag) {
                                    if (nestView2 != null) {
                                        MainUtil.loadJs(nestView2,
                                                MainUtil.getBackVideoJs(currentFaviconUrl)
                                                        .append("if(ele){var pos=ele.currentTime;if(pos+10<ele.duration){ele.currentTime=pos+10;}else{ele.currentTime=ele.duration;}}")
                                                        .toString(), false);
                                    }
                                }
                            });
                        }
                    }.start();
                    break;
                }
                case "com.mycompany.app.soulbrowser.ACTION_PIP_FRWD": {
                    if (webCoord == null) {
                        return;
                    }
                    if (videoFrame == null && pipParamsBuilder == null && !backPlayFlag) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            Handler handler = WebViewActivity.this.handler;
                            if (handler == null) {
                                return;
                            }
                            handler.post(() -> {
                                if (videoFrame != null) {
                                    // With a video frame, rewind only hides its controls and does
                                    // not seek.
                                    videoFrame.hideControls();
                                    return;
                                }
                                if (pipParamsBuilder != null) {
                                    if (nestView2 != null) {
                                        MainUtil.loadJs(nestView2,
                                                MainUtil.getPipVideoJs(currentFaviconUrl)
                                                        .append("if(ele){var pos=ele.currentTime;if(pos>10){ele.currentTime=pos-10;}else{ele.currentTime=0;}}")
                                                        .toString(), false);
                                    }
                                    return;
                                }
                                if (backPlayFlag) {
                                    if (nestView2 != null) {
                                        MainUtil.loadJs(nestView2,
                                                MainUtil.getBackVideoJs(currentFaviconUrl)
                                                        .append("if(ele){var pos=ele.currentTime;if(pos>10){ele.currentTime=pos-10;}else{ele.currentTime=0;}}")
                                                        .toString(), false);
                                    }
                                }
                            });
                        }
                    }.start();
                    break;
                }
                case "com.mycompany.app.soulbrowser.ACTION_BACK_STOP": {
                    if (webCoord == null) {
                        return;
                    }
                    if (backPlayFlag == false) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            Handler handler = WebViewActivity.this.handler;
                            if (handler == null) {
                                return;
                            }
                            handler.post(() -> {
                                // Checked again on the main thread because the flag may have been
                                // cleared between the broadcast and this post; this keeps the stop
                                // from running twice.
                                if (backPlayFlag == false) {
                                    return;
                                }
                                // The pending flag is saved before it is cleared. The page is
                                // reloaded only if no load was already pending, so a load that was
                                // waiting is not started a second time.
                                boolean oldLoadPending = isLoadPending;
                                backPlayFlag = false;
                                isLoadPending = false;
                                currentFaviconUrl = null;
                                MainUtil.cancelBackNoti(WebViewActivity.this.context);
                                // The web view is paused, and its timers stopped, only while
                                // isLoading is set; otherwise only the flags and the notification
                                // are reset.
                                if (isLoading && nestView2 != null) {
                                    if (oldLoadPending == false) {
                                        nestView2.reload();
                                    }
                                    nestView2.setBackPlay(false);
                                    nestView2.onPause();
                                    nestView2.pauseTimers();
                                }
                            });
                        }
                    }.start();
                    break;
                }
                case "com.mycompany.app.soulbrowser.ACTION_DOWN_COMPLETE": {
                    if (webCoord == null) {
                        return;
                    }
                    // Missing extras default to id -1 and status 3.
                    long id = intent.getLongExtra("EXTRA_ID", -1L);
                    int status = intent.getIntExtra("EXTRA_STATUS", 3);
                    String type = intent.getStringExtra("EXTRA_TYPE");
                    boolean secret = intent.getBooleanExtra("secretMode", PrefSync.isSecret);
                    new Thread() {
                        @Override
                        public void run() {
                            if (webCoord == null) {
                                return;
                            }
                            String path = null;
                            // Status 2 gives no path; status 3 looks up the file path; any other
                            // status looks up the download path. Status 4 with a live path is
                            // reported as the literal "live". These database reads run on the
                            // background thread, and only the result is posted to the main thread.
                            if (status != 2) {
                                if (status == 3) {
                                    path = DbBookDown.getFilePath(WebViewActivity.this.context, id);
                                } else {
                                    path = DbBookDown.getDownPath(WebViewActivity.this.context, id);
                                    if (status == 4 && MainDownSvc.isLivePath(path)) {
                                        path = "live";
                                    }
                                }
                            }
                            // An effectively final copy, so the posted lambda can capture it.
                            String downPath = path;
                            Handler handler = WebViewActivity.this.handler;
                            if (handler != null) {
                                handler.post(() -> setDownResult(status, id, downPath, type));
                            }
                        }
                    }.start();
                    break;
                }
                case "com.mycompany.app.soulbrowser.ACTION_DOWN_DELETE": {
                    if (webCoord == null) {
                        return;
                    }
                    String path = intent.getStringExtra("EXTRA_PATH");
                    // A null or empty path is ignored.
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    // Removes the item after 2000 ms on webCoord's thread instead of right away.
                    webCoord.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeDownItem(path);
                        }
                    }, 2000L);
                    break;
                }
                case "com.mycompany.app.soulbrowser.ACTION_SECRET_EXIT": {
                    if (webCoord == null) {
                        return;
                    }
                    // Does nothing unless secret mode is currently on.
                    if (PrefSync.isSecret == false) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            // Secret mode is switched off and the saved setting restored on the
                            // background thread; only opening the page is posted to the main
                            // thread.
                            PrefSync.isSecret = false;
                            PrefSync.setSecret(WebViewActivity.this.context, PrefSync.secretSaved);
                            Handler handler = WebViewActivity.this.handler;
                            if (handler == null) {
                                return;
                            }
                            handler.post(() -> openPage(null, false, MainApp.useHome));
                        }
                    }.start();
                    break;
                }
                case "com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED": {
                    if (webCoord == null) {
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            // Filter initialization runs on a background thread, off the main
                            // thread.
                            WebClean.getInstance().initFilter(WebViewActivity.this.context, false, false);
                        }
                    }.start();
                    break;
                }
            }
        }
    }

    // Null items go last; items whose done flag is unset come before those with it set.
    public static class SortSub implements Comparator
    {
        @Override
        public final int compare(Object o, Object o1)
        {
            MainDownAdapter.DownListItem item = (MainDownAdapter.DownListItem) o;
            MainDownAdapter.DownListItem item1 = (MainDownAdapter.DownListItem) o1;
            int result = 0;
            if (item != null || item1 != null) {
                if (item != null) {
                    if (item1 == null) {
                        return -1;
                    }
                    boolean done = item.isDone;
                    if (!done || item1.isDone) {
                        if (done || !item1.isDone) {
                            return result;
                        }
                        return -1;
                    }
                }
                // Reached when the first item is null while the second is not, or when the first
                // is done and the second is not; both sort the first item after the second.
                result = 1;
            }
            return result;
        }
    }

    public class LocalChromeClient extends WebChromeClient
    {
        @Override
        public final void onCloseWindow(WebView view)
        {
            if (view != null && view.equals(secondWebView)) {
                destroySecondWebView();
                return;
            }
            // For the main view, the tab offset is reset only when no tab frame exists, the tab
            // list is not empty, and the closing view is the current one and is not already
            // closing.
            if (nestView2 != null && tabFrame == null) {
                List<WebTabAdapter.WebTabItem> list = tabItems;
                if (list != null && list.size() != 0) {
                    WebNestView current = nestView2;
                    if (!current.isClosing && current.equals(view)) {
                        setTabOffset(0.0F, false);
                        // tabFrame is read again because it was null before the first call. The
                        // second offset is applied only if a frame exists now, using that frame's
                        // own tab position.
                        WebNestFrame frame = tabFrame;
                        if (frame != null) {
                            setTabOffset(frame.getTabY(), true);
                        }
                    }
                }
            }
        }
    }
}
