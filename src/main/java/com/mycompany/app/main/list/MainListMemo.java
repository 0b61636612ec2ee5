/*
 * Shows the memo list (list type 34) in a MainListView2 that has an add button and editable,
 * one-at-a-time deletion. Selecting the add view opens a DialogEditMemo, and a saved memo's id is
 * handed to addItems so it joins the list. The editMemoDialog field lets only one dialog exist at
 * a time; dismissEditMemo closes it and clears the field, and it is called from the dialog's
 * dismiss listener and from onPause when the activity is finishing. The other lifecycle and input
 * callbacks pass their events on to the list view and stop once it has been released.
 */
package com.mycompany.app.main.list;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.dialog.DialogEditMemo;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.setting.CastActivity;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyStatusRelative;

import java.util.ArrayList;

public class MainListMemo extends CastActivity {
    public static final int NO_TYPE = 0;

    public MyStatusRelative rootLayout;
    public MainListView2 listView;
    public boolean isFirstCreate;

    public DialogEditMemo editMemoDialog;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // With the list view released, touches are swallowed and never reach super.
        if (listView == null) {
            return false;
        }
        listView.onTouchEnded(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onBackPressed() {
        // Back is offered to the list view first, and the activity closes only when the list view
        // does not use it.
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
        // The window colour is updated only when the list view reports a change; dark mode uses
        // black.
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
        setContentView(R.layout.main_list_memo);
        rootLayout = findViewById(R.id.main_layout);
        rootLayout.setWindow(getWindow());
        initMainScreenOn(rootLayout);
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = 34;
        config.isSingleDelete = true;
        config.rootLayout = rootLayout;
        config.titleResId = R.string.memo_title;
        config.headerOffset = MainApp.headerOffset;
        config.hasFooter = true;
        config.showAddButton = true;
        config.hasCustomTitle = true;
        config.isEditable = true;
        listView = new MainListView2(this, context, config, new MainListListener() {
            @Override
            public void onRefresh() {
                // A refresh request from the list closes the whole screen.
                finish();
            }

            @Override
            public void onViewSelected(View view) {
                // While a dialog is open, further selections are ignored, so two edit dialogs are
                // never stacked.
                if (editMemoDialog != null) {
                    return;
                }
                dismissEditMemo();
                // The dialog is created with the same type 34 as the list, so saved memos belong
                // to this list.
                editMemoDialog = new DialogEditMemo(34, 0L, MainListMemo.this,
                        new DialogWebBookEdit.BookEditListener() {
                            @Override
                            public void onSaved(long id, String title, String url) {
                                // The dialog can outlive the list view after onDestroy, so a save
                                // that arrives late is dropped.
                                if (listView == null) {
                                    return;
                                }
                                // addItems takes a list of ids, so the single saved id is wrapped
                                // in a one-element list.
                                ArrayList<Long> idList = new ArrayList<>();
                                idList.add(id);
                                listView.addItems(null, null, idList);
                            }

                            @Override
                            public Bitmap getIcon() {
                                return null;
                            }
                        }, null, null);
                // Clearing the field on dismiss lets the next selection open a fresh dialog.
                editMemoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissEditMemo();
                    }
                });
                editMemoDialog.show();
            }
        });
        // init with two nulls starts the list with no extra arguments, matching the two nulls
        // passed to addItems.
        listView.init(null, null);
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

    @Override
    public final void onPause() {
        // isFinishing is read once, before super.onPause, so the list view and the dialog check
        // both see the same value.
        boolean isFinishing = isFinishing();
        super.onPause();
        if (listView != null) {
            listView.onWindowPaused(isFinishing);
        }
        // The dialog is closed only when the activity is finishing, so an ordinary pause keeps it
        // open for when the user returns.
        if (isFinishing) {
            dismissEditMemo();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // isInit is false on the first resume after onCreate and true on each resume after that.
        boolean isInit = !isFirstCreate;
        isFirstCreate = false;
        if (listView != null) {
            listView.onSearchEnded(isInit, isInit);
        }
    }

    /**
     * Can be called at any time: it dismisses only a dialog that is showing, and it always clears
     * the field so a new dialog can be created.
     */
    public final void dismissEditMemo() {
        if (editMemoDialog != null && editMemoDialog.isShowing()) {
            editMemoDialog.dismiss();
        }
        editMemoDialog = null;
    }
}
