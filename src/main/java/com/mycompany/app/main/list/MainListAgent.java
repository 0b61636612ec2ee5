/*
 * Lets the user pick a user agent, either from four built-in entries in a recycler view or from an
 * editable list run by MainListView. Both sources go through finishWithSelection, which writes
 * PrefZtwo.userAgentType and userAgentText, saves them and closes the screen. Built-in entries are
 * stored as their index 0–3 and list items as itemId plus 100, so the code treats any type below 4
 * as a built-in entry. Lifecycle, touch, back and configuration events are passed on to listView,
 * and onDestroy releases the views.
 */
package com.mycompany.app.main.list;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.CastActivity;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyStatusRelative;

import java.util.ArrayList;
import java.util.List;

public class MainListAgent extends CastActivity {

    /**
     * ---------------------------------------------------------------------------------------------
     * View
     * ---------------------------------------------------------------------------------------------
     */
    public MyStatusRelative mainLayout;
    public MyRecyclerView mainView;
    public MainSelectAdapter mainAdapter;
    public MainListView listView;

    /**
     * ---------------------------------------------------------------------------------------------
     * Variable
     * ---------------------------------------------------------------------------------------------
     */
    public int _initialSetting;
    /**
     * Read from EXTRA_POPUP in onCreate. Only when this is true does finish hand a result back to
     * the caller.
     */
    public boolean _isPopup;
    /**
     * Starts true in onCreate, so only the first onResume skips the re-check in listView.
     */
    public boolean _isFirstResume;

    /**
     * ---------------------------------------------------------------------------------------------
     * lifecycle
     * ---------------------------------------------------------------------------------------------
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * ---------------------------------------------------------------------------------------------
         * Variable
         * ---------------------------------------------------------------------------------------------
         */
        _isFirstResume = true;

        Intent intent = getIntent();
        _isPopup = intent.getBooleanExtra("EXTRA_POPUP", false);
        // Snapshot of the type at creation. finish compares the current type against it to tell
        // whether the selection changed.
        _initialSetting = PrefZtwo.userAgentType;

        /*
         * ---------------------------------------------------------------------------------------------
         * UI
         * ---------------------------------------------------------------------------------------------
         */
        MainUtil.initActivity(this);
        setContentView(R.layout.main_list_agent);
        mainLayout = findViewById(R.id.main_layout);

        mainView = findViewById(R.id.default_view);
        mainLayout.setWindow(getWindow());
        initMainScreenOn(mainLayout);
        if (MainApp.isDarkMode) {
            // Dark or light background for the built-in rows. onConfigurationChanged applies the
            // same pair again after a theme change.
            mainView.setBackgroundColor(-14606047);
        } else {
            mainView.setBackgroundColor(-1);
        }

        mainView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        List<MainSelectAdapter.MainSelectItem> defaultList = new ArrayList<>();
        // Each id here matches the index into userAgentNames. That id is the value
        // finishWithSelection stores when the row is tapped.
        defaultList.add(new MainSelectAdapter.MainSelectItem(0, MainConst.userAgentNames[0], "S"));
        defaultList.add(new MainSelectAdapter.MainSelectItem(1, MainConst.userAgentNames[1], "A"));
        defaultList.add(new MainSelectAdapter.MainSelectItem(2, MainConst.userAgentNames[2], "I"));
        defaultList.add(new MainSelectAdapter.MainSelectItem(3, MainConst.userAgentNames[3], "I"));
        // A tap stores the index as is (isDefault true) and closes the screen.
        mainAdapter = new MainSelectAdapter(defaultList, PrefZtwo.userAgentType, 2,
                index -> finishWithSelection(this, index, null, true));
        mainView.setAdapter(mainAdapter);

        MainListView.ListViewConfig listConfig = new MainListView.ListViewConfig();
        listConfig.listType = 33;
        listConfig.isSingleDelete = true;
        listConfig.rootLayout = mainLayout;
        listConfig.titleResId = R.string.user_agent;
        listConfig.headerOffset = 0;
        listConfig.showAddButton = true;
        listConfig.isEditable = true;
        listConfig.hasFooter = true;
        listConfig.hasCustomTitle = true;
        listView = new MainListView(this, mContext, listConfig, new MainListListener() {
            @Override
            public void onItemChecked(int groupKey, MainItem.ChildItem item, boolean isFile) {
                // A checked callback with no item closes the screen and leaves the preferences
                // unchanged.
                if (item == null) {
                    finish();
                    return;
                }
                finishWithSelection(MainListAgent.this, (int) item.itemId, item.text, false);
            }

            @Override
            public void onDeleteDone() {
                if (mainAdapter == null) {
                    return;
                }
                // After a delete, the adapter is re-highlighted only when the saved type points to
                // a built-in row. A list type such as 105 is left alone.
                int realId = PrefZtwo.userAgentType;
                if (realId < 4) {
                    mainAdapter.setSelectedId(realId);
                }
            }
        });
        // A type of 100 or more belongs to the list, so the adapter is not asked to select it.
        if (PrefZtwo.userAgentType < 4) {
            mainAdapter.forceSelectedId(PrefZtwo.userAgentType);
        }
        // Loads the list with no search text.
        listView.searchList(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first resume passes false, false; every later resume passes true, true.
        boolean isCheck = !_isFirstResume;
        _isFirstResume = false;
        if (listView != null) {
            listView.onSearchEnded(isCheck, isCheck);
        }
    }

    @Override
    public final void onPause() {
        // Read before super.onPause so listView learns whether the activity is closing.
        boolean isFinisher = isFinishing();
        super.onPause();
        if (listView != null) {
            listView.onWindowPaused(isFinisher);
        }
    }

    @Override
    public final void onDestroy() {
        // Each field is nulled after release, so the null guards in the other callbacks return
        // early from then on.
        super.onDestroy();
        if (mainView != null) {
            mainView.release();
            mainView = null;
        }
        if (mainAdapter != null) {
            mainAdapter.clear();
            mainAdapter = null;
        }
        if (listView != null) {
            listView.release();
            listView = null;
        }
        mainLayout = null;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (listView != null) {
            // Every touch is shown to listView first; normal dispatch still decides the return
            // value.
            listView.onTouchEnded(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onBackPressed() {
        // listView may consume the back press, for example to leave a mode of its own. Otherwise
        // the activity handles it.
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
        // Recolouring happens only when listView reports that the change matters to it.
        if (!listView.onConfigChanged(newConfig)) {
            return;
        }

        if (mainLayout != null) {
            // Window background follows the theme: black in dark mode, otherwise a fixed light
            // colour.
            mainLayout.applyColor(getWindow(), MainApp.isDarkMode ? Color.BLACK :
                    -855310);
        }
        View view = mainView;
        if (view != null) {
            if (MainApp.isDarkMode) {
                view.setBackgroundColor(-14606047);
            } else {
                view.setBackgroundColor(-1);
            }
            // Rebinds the rows so they pick up the new theme.
            mainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void finish() {
        // A result is set only for popup launches whose type differs from the snapshot. The
        // snapshot is then updated, so a second finish call does not set it again.
        if (_isPopup && _initialSetting != PrefZtwo.userAgentType) {
            _initialSetting = PrefZtwo.userAgentType;
            Intent intent = new Intent();
            intent.putExtra("EXTRA_TYPE", 42);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * Listener
     * ---------------------------------------------------------------------------------------------
     */
    public static void finishWithSelection(MainListAgent agent, int index, String name, boolean isDefault) {
        if (isDefault) {
            // Writes and saves only when the index changes. The text is cleared because built-in
            // entries carry no custom string.
            if (PrefZtwo.userAgentType != index) {
                PrefZtwo.userAgentType = index;
                PrefZtwo.userAgentText = null;
                PrefZtwo.save(agent.mContext);
            }
        } else {
            // Items from the list are stored with an offset of 100
            if (PrefZtwo.userAgentType != index + 100 || !MainUtil.isSameText(PrefZtwo.userAgentText, name)) {
                // Example: a list item with itemId 5 is stored as 105. It is also saved when the
                // id is unchanged but the text differs.
                PrefZtwo.userAgentType = index + 100;
                PrefZtwo.userAgentText = name;
                PrefZtwo.save(agent.mContext);
            }
        }
        // Always closes the screen after the preferences are updated, so the popup check in finish
        // sees the new type.
        agent.finish();
    }
}
