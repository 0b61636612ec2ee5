/*
 * Opens a list of images, PDF pages or archive entries at the path passed in the Intent, and
 * returns the entry the user picks. onCreate reads the type and path, builds a ListViewConfig and
 * creates a MainListView whose listener handles the pick. A pick sends the item path and position
 * back through setResult, except that in every type but 12 picking the path that was passed in
 * just closes the screen. The touch, back, configuration, pause, resume and destroy callbacks each
 * hand their event on to the list view and do nothing more once it has been released.
 */
package com.mycompany.app.main.list;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;

import com.mycompany.app.list.ListTask;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.setting.CastActivity;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyStatusRelative;

public class MainListImage extends CastActivity {
    public int listType;
    public String path;
    public MyStatusRelative rootLayout;
    public MainListView listView;
    public boolean isFirstCreate;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // When the list view has been released, touches are not passed to super, so the window
        // gets none of them.
        if (listView == null) {
            return false;
        }
        listView.onTouchEnded(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onBackPressed() {
        // The list view gets the first chance to use Back, for example to leave a nested state,
        // before the activity closes.
        if (listView != null && listView.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listView == null) {
            return;
        }
        // Colours are applied again only when the list view reports that the change mattered; in
        // dark mode the window uses black.
        if (listView.onConfigChanged(newConfig)) {
            if (rootLayout != null) {
                rootLayout.applyColor(getWindow(), MainApp.isDarkMode ?
                        Color.BLACK : -855310);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstCreate = true;
        MainUtil.applyTheme(this);
        Intent intent = getIntent();
        // With no EXTRA_TYPE the list falls back to type 1; type 2 takes the pdf title, 3 the zip
        // title, and every other type, 12 included, takes the album title.
        listType = intent.getIntExtra("EXTRA_TYPE", 1);
        path = intent.getStringExtra("EXTRA_PATH");
        int titleRes;
        if (listType == 2) {
            titleRes = R.string.pdf;
        } else if (listType == 3) {
            titleRes = R.string.zip;
        } else {
            titleRes = R.string.album;
        }
        setContentView(R.layout.main_list_image);
        rootLayout = findViewById(R.id.main_layout);
        rootLayout.setWindow(getWindow());
        initMainScreenOn(rootLayout);
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        // type 12 lists like type 1, but picking the path already open is still returned
        if (listType == 12) {
            config.listType = 1;
        } else {
            config.listType = listType;
        }
        config.isSimpleHeader = true;
        config.rootLayout = rootLayout;
        config.titleResId = titleRes;
        config.headerOffset = MainApp.headerOffset;
        config.hasFooter = true;
        config.hasCustomTitle = false;
        config.isEditable = false;
        listView = new MainListView(this, context, config, new MainListListener() {
            @Override
            public void onItemChecked(int pos, MainItem.ChildItem item, boolean isLong) {
                if (listView == null || item == null) {
                    return;
                }
                // A path that no longer exists only shows a toast, and the screen stays open so
                // the user can pick again.
                if (!MainUri.exists(context, item.path)) {
                    MainUtil.showToast(context, R.string.invalid_path);
                    return;
                }
                // Picking the path that is already open finishes without calling setResult, so the
                // caller gets the default cancelled result rather than a path.
                if (listType != 12 && item.path.equals(path)) {
                    if (listView.mExpandView != null) {
                        listView.mExpandView.setEnabled(false);
                    }
                    finish();
                    return;
                }
                // The expand view is disabled before finishing on both exit paths, so it takes no
                // more input while the screen closes.
                if (listView.mExpandView != null) {
                    listView.mExpandView.setEnabled(false);
                }
                MainListAdapter listAdapter = listView.mListAdapter;
                // updateItemCount runs only when setChecked reports that the check state really
                // changed.
                if (listAdapter != null && listAdapter.setChecked(pos, false)) {
                    listView.updateItemCount();
                }
                Intent intent = new Intent();
                intent.putExtra("EXTRA_PATH", item.path);
                // The position is returned next to the path so the caller can find the entry by
                // index as well.
                intent.putExtra("EXTRA_INDEX", pos);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onConfigChanged(ListTask.ListTaskConfig config) {
            }
        });
        ListTask listTask = listView.mListTask;
        if (listTask != null) {
            // getStringExtra gives null when EXTRA_PATH is missing, and that null goes to loadPath
            // unchanged.
            listTask.loadPath(path, false, false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (listView != null) {
            listView.release();
            listView = null;
        }
        // Fields are cleared after release so no later callback can reach the released views.
        path = null;
        rootLayout = null;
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
        // On the resume that comes right after onCreate isInit is false; on every later resume it
        // is true, for example after coming back from another screen.
        boolean isInit = !isFirstCreate;
        isFirstCreate = false;
        if (listView != null) {
            listView.onSearchEnded(isInit, isInit);
        }
    }
}
