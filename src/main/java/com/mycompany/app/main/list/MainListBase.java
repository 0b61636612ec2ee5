package com.mycompany.app.main.list;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.setting.CastActivity;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyStatusRelative;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen editable file list (albums, PDFs, archives, cast media, downloads): a subclass picks
 * the list type in onCreate through initList; a tap opens the file in the app's viewer of its
 * type, and Extract unpacks the checked album archives.
 */
public abstract class MainListBase extends CastActivity {
    public int listType;
    public MyStatusRelative rootLayout;
    public MainListView listView;
    public boolean isFirstCreate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstCreate = true;
        MainUtil.applyTheme(this);
    }

    /**
     * Shows the list of type listType under the title titleResId and starts loading it.
     */
    public final void initList(int listType, int titleResId, boolean isSingleDelete) {
        this.listType = listType;
        setContentView(R.layout.main_list_image);
        rootLayout = findViewById(R.id.main_layout);
        rootLayout.setWindow(getWindow());
        initMainScreenOn(rootLayout);
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = listType;
        config.isSingleDelete = isSingleDelete;
        config.rootLayout = rootLayout;
        config.titleResId = titleResId;
        config.headerOffset = MainApp.headerOffset;
        config.hasFooter = true;
        config.hasCustomTitle = true;
        config.isEditable = true;
        listView = new MainListView(this, context, config, new MainListListener() {
            @Override
            public void onRefresh() {
                finish();
            }

            @Override
            public void onItemChecked(int index, MainItem.ChildItem item, boolean isFile) {
                openItem(item);
            }

            @Override
            public void openList(int position, List<MainItem.ChildItem> items) {
                if (items != null && position >= 0 && position < items.size()) {
                    openItem(items.get(position));
                }
            }

            @Override
            public void onPositionChanged(int index) {
                // the title menu switched the list to albums, PDFs or archives
                MainListBase.this.listType = index;
            }

            @Override
            public void onExtract(List<MainItem.ChildItem> items) {
                extractItems(items);
            }

            @Override
            public void onItemLongClick(MainItem.ChildItem item) {
                // the item menu's Open with: the file handed to another app
                MainUtil.openFile(MainListBase.this, item.path, item.name);
            }

            @Override
            public void onItemClick(MainItem.ChildItem item) {
                // the item menu's Download again
                downAgain(item);
            }
        });
        listView.searchList(null);
    }

    /**
     * Opens the file of item in the viewer of its type: albums, PDFs and archives in the image
     * viewer (a list's item with its list type, as MainListImage hands a path back to it), videos,
     * images, music and text in theirs, anything else in the text viewer.
     */
    public void openItem(MainItem.ChildItem item) {
        if (item == null || listView == null) {
            return;
        }
        Intent intent;
        if (listType == 1 || listType == 2 || listType == 3) {
            intent = MainUtil.getImageIntent(this);
            intent.putExtra("EXTRA_TYPE", listType);
            intent.putExtra("EXTRA_INDEX", item.index);
        } else if (Compress.isPdf(item.path) || Compress.isArchive(item.path)) {
            // the viewer tells a PDF from an archive by the path
            intent = MainUtil.getImageIntent(this);
        } else if (MainUtil.openUrl(this, item.path)) {
            return;
        } else {
            intent = new Intent(this, MainTxtView.class);
        }
        intent.putExtra("EXTRA_PATH", item.path);
        startActivity(intent);
    }

    /**
     * Downloads the item's URL again; only the Downloads screen offers it.
     */
    public void downAgain(MainItem.ChildItem item) {
    }

    /**
     * Extracts the checked albums that are archives (zip, tar), each into a folder of its name
     * beside it.
     */
    public final void extractItems(List<MainItem.ChildItem> items) {
        if (items == null || items.isEmpty() || listView == null) {
            return;
        }
        final List<MainItem.ChildItem> list = new ArrayList<>(items);
        listView.setSelectMode(-1, false, false, true);
        new Thread() {
            @Override
            public void run() {
                boolean done = false;
                for (MainItem.ChildItem item : list) {
                    String path = item == null ? null : MainUri.getFilePath(context, item.path);
                    if (path == null || !Compress.isArchive(path)) {
                        continue;
                    }
                    Compress compress = Compress.create(3, context, item.path, null);
                    File dir = new File(new File(path).getParentFile(), MainUtil.getFileTitle(path));
                    done |= compress.extractAll(dir.getPath(), null);
                    compress.close();
                }
                final boolean result = done;
                runOnUiThread(() -> MainUtil.showToast(context, result ? R.string.save_success : R.string.save_fail));
            }
        }.start();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (listView == null) {
            return false;
        }
        listView.onTouchEnded(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onBackPressed() {
        if (listView != null && listView.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listView != null && listView.onConfigChanged(newConfig) && rootLayout != null) {
            rootLayout.applyColor(getWindow(), MainApp.isDarkMode ? Color.BLACK : -855310);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (listView != null) {
            listView.onWindowPaused(isFinishing());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        boolean isInit = !isFirstCreate;
        isFirstCreate = false;
        if (listView != null) {
            listView.onSearchEnded(isInit, isInit);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (listView != null) {
            listView.release();
            listView = null;
        }
        rootLayout = null;
    }
}
