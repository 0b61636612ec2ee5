package com.mycompany.app.dialog;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.data.book.DataBookList;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Base of the bottom dialogs that keep a list of sites (ads, JavaScript, pop-ups, links,
 * translation): the rows, a site put in or taken out of its list, and the list dialog.
 */
public abstract class DialogSetSite extends MyDialogBottom {
    public Context context;
    public MainActivity activity;

    public MyRecyclerView listView;
    public SettingListAdapter listAdapter;
    public DialogListBook listDialog;
    /**
     * Set whenever the list dialog closes, because edits made in that list are not tracked here.
     */
    public boolean changed;

    public DialogSetSite(MainActivity activity) {
        super(activity);
        this.activity = activity;
        context = getContext();
    }

    public abstract ArrayList<SettingListAdapter.SettingItem> getSettingItems();

    /**
     * The plain list layout on the theme's background.
     */
    public final View inflateList() {
        View view = View.inflate(context, R.layout.dialog_set_list, null);
        view.setBackgroundColor(MainApp.isDarkMode ? 0xFF181818 : 0xFFF2F2F2);
        return view;
    }

    /**
     * Shows the rows in the list of view; rowListener gets the taps.
     */
    public final void setList(View view, SettingListAdapter.SettingListener rowListener) {
        listView = view.findViewById(R.id.list_view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        listAdapter = new SettingListAdapter(getSettingItems(), true, manager, rowListener);
        listView.setLayoutManager(manager);
        listView.setAdapter(listAdapter);
    }

    /**
     * Puts path in a site list or takes it out: in memory at once (entry), in the database table on
     * a thread, where the new row's item joins data.
     */
    public final void saveSite(String path, boolean add, DataBookList data, Consumer<String> entry,
                               BiFunction<Context, String, MainItem.ChildItem> insert,
                               Function<Context, SQLiteOpenHelper> db, String table) {
        // With a null or empty path, neither the memory list nor the table is touched.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The thread uses the application context because dismiss sets context to null, possibly
        // before the thread runs.
        Context appContext = context.getApplicationContext();
        // The memory list changes at once on the calling thread, so rows rebuilt right after
        // already see it. The table follows later.
        entry.accept(path);
        new Thread(() -> {
            if (add) {
                MainItem.ChildItem item = insert.apply(appContext, path);
                // The new row joins data only if insert returned an item. On null, only the memory
                // entry records the site.
                if (item != null) {
                    data.putItem(item);
                }
            } else {
                DbUtil.delete(db.apply(appContext).getWritableDatabase(), table, "_path=?", new String[]{path});
                // After the row is deleted, data drops its cache so it does not keep the removed
                // site.
                data.clearCache();
            }
        }).start();
    }

    /**
     * Opens the list of the given type; on its close the rows are bound again.
     */
    public final void showList(int listType, int titleRes, String path) {
        // Only one list dialog at a time. After dismiss, activity is null and nothing opens.
        if (activity == null || listDialog != null) {
            return;
        }
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = listType;
        config.showAddButton = true;
        config.titleResId = titleRes;
        listDialog = new DialogListBook(activity, config, path, null);
        // Closing the list clears the field so it can open again, marks a change and rebinds the
        // rows without animation.
        listDialog.setOnDismissListener(dialog -> {
            dismissListDialog();
            changed = true;
            onResume(false);
        });
        listDialog.show();
    }

    public final void dismissListDialog() {
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
        listDialog = null;
    }

    /**
     * Rebinds the rows after the list or a settings screen may have changed them.
     */
    public final void onResume(boolean animate) {
        if (listAdapter != null) {
            listAdapter.setItems(getSettingItems());
        }
        if (listDialog != null) {
            listDialog.setSelectMode(animate);
        }
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran, so a second call does nothing.
        if (context == null) {
            return;
        }
        // Child dialogs close before the fields they use are cleared.
        dismissListDialog();
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        listView = null;
        activity = null;
        context = null;
        super.dismiss();
    }
}
