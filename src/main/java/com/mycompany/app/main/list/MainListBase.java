package com.mycompany.app.main.list;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.setting.CastActivity;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyStatusRelative;

import java.util.List;

/**
 * Full-screen editable file list (albums, PDFs, archives, cast media, downloads): a subclass picks
 * the list type in onCreate through initList; a tap opens the file in the app's viewer.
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
        });
        listView.searchList(null);
    }

    /**
     * Opens the file of item in the app's viewer.
     */
    public void openItem(MainItem.ChildItem item) {
        if (item == null || listView == null) {
            return;
        }
        Intent intent = MainUtil.getViewIntent(this);
        intent.putExtra("EXTRA_PATH", item.path);
        intent.putExtra("EXTRA_TYPE", listType);
        startActivity(intent);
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
            rootLayout.applyColor(getWindow(), MainApp.isDarkMode ? -16777216 : -855310);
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
