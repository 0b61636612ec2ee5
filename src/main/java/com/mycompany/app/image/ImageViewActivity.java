package com.mycompany.app.image;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.data.DataUrl;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Image viewer host: picks one of the four viewers by the layout setting of the current
 * orientation (0 page effect, 1 page scroll, 2 horizontal list, 3 vertical list) and hands it over
 * to another one, with its state, when the setting or the orientation changes.
 */
public class ImageViewActivity extends MainActivity {
    public Context context;
    /**
     * Handed to every viewer this activity creates.
     */
    public boolean isSecretMode;
    public ImageViewWrapper viewWrapper;
    public Handler handler;
    /**
     * Tracked so that a viewer created during a handover is resumed only when the activity itself
     * is resumed.
     */
    public boolean resumed;

    /** State one viewer hands to the next. */
    public static class SavedItem {
        public boolean isSingle;
        public String referer;
        public boolean preload;
        public int loadType;
        public int itemIndex;
        public String title;
        public int sourceType;
        public Compress compress;
        public String path;
        public int count;
        public int index;
        public int subIndex;
        public boolean showGif;
        public int startMode;
        public List<String> loadedPaths;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // Main-looper handler. Handovers are posted on it, and onDestroy drops anything still
        // pending.
        handler = new Handler(Looper.getMainLooper());
        // Pages of archives and PDFs are read through the image loader.
        if (!ImageLoader.getInstance().isInited()) {
            MainApp.initImageLoader(context);
        }
        MainUtil.setOrientation(this);
        checkIntent(getIntent());
        createViewer(null);
    }

    /** Opened with just a path (a file or a link): the source type is told by the path. */
    public final void checkIntent(Intent intent) {
        // An intent that already names a source type is used as it is.
        if (intent == null || intent.hasExtra("EXTRA_TYPE")) {
            return;
        }
        String path = intent.getStringExtra("EXTRA_PATH");
        // EXTRA_PATH comes first; the data Uri is used only when that extra is empty.
        if (TextUtils.isEmpty(path) && intent.getData() != null) {
            path = MainUri.getUriPath(intent.getData());
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        intent.putExtra("EXTRA_PATH", path);
        // A path opened this way always starts at its first item.
        intent.putExtra("EXTRA_INDEX", 0);
        // Checked in this order: directory, PDF, archive. Anything else is taken as a single
        // image.
        if (new File(path).isDirectory()) {
            intent.putExtra("EXTRA_TYPE", 1);
        } else if (Compress.isPdf(path)) {
            intent.putExtra("EXTRA_TYPE", 2);
        } else if (Compress.isArchive(path)) {
            intent.putExtra("EXTRA_TYPE", 3);
        } else {
            // One image is shown as a web image list of one.
            List<String> list = new ArrayList<>();
            list.add(path);
            // The viewer of type 12 reads its list from DataUrl, not from the intent.
            DataUrl.getInstance().urlList = list;
            intent.putExtra("EXTRA_TYPE", 12);
            if (!intent.hasExtra("EXTRA_NAME")) {
                intent.putExtra("EXTRA_NAME", MainUtil.getFileName(path));
            }
        }
    }

    /** The layout of the current orientation names the viewer. */
    public final int getLayoutType() {
        return MainUtil.isLandscape(context) ? PrefImage.layoutLand : PrefImage.layoutPort;
    }

    public final void createViewer(SavedItem item) {
        viewWrapper = ImageViewWrapper.create(this, this, getLayoutType(), getWindow(), getIntent(), item
                , isSecretMode, new ImageViewWrapper.ImageViewListener() {
                    @Override
                    public void onItemSaved(final SavedItem savedItem) {
                        // The old viewer calls this from its own teardown: the next one starts
                        // once that has returned.
                        viewWrapper = null;
                        if (handler == null) {
                            return;
                        }
                        handler.post(() -> {
                            // The activity may finish or be destroyed (the handler set to null)
                            // before the posted handover runs.
                            if (isFinishing() || handler == null) {
                                return;
                            }
                            createViewer(savedItem);
                            // The new viewer misses the activity's onResume, so it is resumed here
                            // when the activity already is.
                            if (resumed && viewWrapper != null) {
                                viewWrapper.onResume();
                            }
                        });
                    }
                });
    }

    /** Hook for the result sent back on finish; the secret viewer adds its mode. */
    public void onSetResult(int resultCode, Intent intent) {
        setActivityResult(resultCode, intent);
    }

    public final void setActivityResult(int resultCode, Intent intent) {
        setResult(resultCode, intent);
    }

    @Override
    public void finish() {
        // The list that opened the viewer scrolls to the item last shown.
        if (viewWrapper != null) {
            int listIndex = viewWrapper.getListIndex();
            // -1 means there is no list position to report, and no result is set.
            if (listIndex != -1) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_INDEX", listIndex);
                intent.putExtra("EXTRA_TYPE", viewWrapper.getViewType());
                // Goes through onSetResult so a subclass can add to the result.
                onSetResult(RESULT_OK, intent);
            }
        }
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (viewWrapper != null) {
            viewWrapper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (viewWrapper != null) {
            viewWrapper.onPause(isFinishing());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewWrapper != null) {
            viewWrapper.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a pending handover. Setting the handler to null stops onItemSaved from posting
            // another one.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (viewWrapper != null) {
            viewWrapper.onDestroy();
            viewWrapper = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (viewWrapper != null) {
            viewWrapper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (viewWrapper != null) {
            viewWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The viewer gets keys and touches first; the activity handles only what it leaves.
        if (viewWrapper != null && viewWrapper.onKeyDown(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (viewWrapper != null && viewWrapper.onTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // A viewer closes the activity itself (or first closes its GIF view); the base wrapper
        // holds none.
        if (viewWrapper != null && viewWrapper.getViewType() != -1) {
            viewWrapper.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (viewWrapper != null) {
            viewWrapper.onWindowFocus(hasFocus);
        }
    }
}
