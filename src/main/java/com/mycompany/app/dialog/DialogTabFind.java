/*
 * Shows a list panel over a given parent view and passes its events to a TabFindListener. The
 * constructor inflates the status layout, configures a MainListView on it, adds the panel to the
 * parent at full size and starts a search with no query. In the list events, a checked item
 * reports its position as the selected tab, a refresh reports a cancel and finish reports a
 * dismiss. applyStatusColor recolors the status area after a configuration change, and release
 * detaches the panel and drops all references.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyStatusRelative;

public class DialogTabFind {

    public MainActivity activity;
    public Context context;
    public ViewGroup parentView;
    public TabFindListener listener;

    public MyStatusRelative statusView;
    public MainListView listView;

    /**
     * Callbacks from the panel. The listener may be cleared by release, so every call checks it
     * for null first.
     */
    public interface TabFindListener {
        void onTabSelected(int tabPosition);

        void onCancel();

        void onDismiss();
    }

    public DialogTabFind(MainActivity activity, Context context, ViewGroup parentView, boolean isSecret, boolean enableOutline, TabFindListener listener) {
        this.activity = activity;
        this.context = context;
        this.parentView = parentView;
        this.listener = listener;

        statusView = (MyStatusRelative) View.inflate(context, R.layout.dialog_list_book, null);

        statusView.setWindow(activity.getWindow());

        if (enableOutline) {
            statusView.enableOutline();
        }

        // The list shares its configuration type with other lists: compact, with a footer, a
        // custom title, single-item delete and editing, and the secret flag passed through.
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = 38;
        config.titleResId = R.string.history;
        config.isSingleDelete = true;
        config.isCompact = true;
        config.rootLayout = statusView;
        config.headerOffset = MainApp.headerOffset;
        config.hasFooter = true;
        config.hasCustomTitle = true;
        config.isEditable = true;
        config.isSecret = isSecret;

        listView = new MainListView(activity, context, config, new MainListListener() {
            @Override
            public void onItemChecked(int position, MainItem.ChildItem childItem, boolean isChecked) {
                if (childItem == null) {
                    return;
                }
                if (DialogTabFind.this.listener != null) {
                    DialogTabFind.this.listener.onTabSelected(childItem.position);
                }
            }

            @Override
            public void onRefresh() {
                if (DialogTabFind.this.listener != null) {
                    DialogTabFind.this.listener.onCancel();
                }
            }

            @Override
            public void onFinish() {
                if (DialogTabFind.this.listener != null) {
                    DialogTabFind.this.listener.onDismiss();
                }
            }
        });

        parentView.addView(statusView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.searchList(null);
    }

    public final void applyStatusColor() {
        if (listView == null) {
            return;
        }

        // The status color is reapplied only when the list reports that the configuration change
        // affected it; black in dark mode.
        if (listView.onConfigChanged(null)) {
            if (statusView != null) {
                statusView.applyColor(activity.getWindow(), MainApp.isDarkMode ? Color.BLACK : -855310);
            }
        }
    }

    /**
     * The list is paused before it is released, then the panel is removed from the parent. Each
     * step checks for null, so calling this twice does no harm.
     */
    public final void release() {
        if (listView != null) {
            listView.onWindowPaused(true);
            listView.release();
            listView = null;
        }

        if (parentView != null) {
            if (statusView != null) {
                parentView.removeView(statusView);
            }
            parentView = null;
        }

        activity = null;
        context = null;
        listener = null;
        statusView = null;
    }
}
