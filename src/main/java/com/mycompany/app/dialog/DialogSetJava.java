package com.mycompany.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;

/**
 * Bottom dialog for JavaScript: on or off by default, and an exception for the site of the page
 * (a listed site gets the opposite of the default), with the list of exceptions. Changes are saved
 * at once; the listener reloads the page on dismiss when anything changed.
 */
public class DialogSetJava extends MyDialogBottom {
    public Context context;
    public MainActivity activity;
    public DialogSetFull.DialogApplyListener listener;
    public String site;

    public MyRecyclerView listView;
    public SettingListAdapter listAdapter;
    public DialogListBook listDialog;
    public boolean changed;

    public DialogSetJava(MainActivity activity, String url, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        listener = applyListener;
        site = MainUtil.getHost(url, true);

        View view = View.inflate(context, R.layout.dialog_set_list, null);
        listView = view.findViewById(R.id.list_view);
        view.setBackgroundColor(MainApp.isDarkMode ? 0xFF181818 : 0xFFF2F2F2);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        listAdapter = new SettingListAdapter(getSettingItems(), true, manager, (holder, id, checked, value) -> {
            switch (id) {
                case 0:
                    PrefWeb.enableJs = checked;
                    PrefSet.setBoolean(14, context, "mEnableJs", checked);
                    changed = true;
                    break;
                case 2:
                    setSite(checked);
                    changed = true;
                    break;
                case 3:
                    showList();
                    break;
            }
        });
        listView.setLayoutManager(manager);
        listView.setAdapter(listAdapter);
        setContentView(view);
    }

    public final ArrayList<SettingListAdapter.SettingItem> getSettingItems() {
        boolean noSite = TextUtils.isEmpty(site);
        boolean listed = !noSite && DataBookJava.getInstance().containsEntry(site);
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.java_script, 0, 3, PrefWeb.enableJs, true));
        list.add(new SettingListAdapter.SettingItem(1, true, 0));
        list.add(new SettingListAdapter.SettingItem(2, R.string.except_site, site, listed, 1, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.except_list, 0, 0, 2));
        return list;
    }

    /**
     * Adds or removes the site in the exception list, in memory and in the database.
     */
    public final void setSite(boolean add) {
        if (TextUtils.isEmpty(site)) {
            return;
        }
        String path = site;
        Context appContext = context.getApplicationContext();
        if (add) {
            DataBookJava.getInstance().addEntry(path);
        } else {
            DataBookJava.getInstance().removePath(path);
        }
        new Thread(() -> {
            if (add) {
                MainItem.ChildItem item = DbBookJava.insertPath(appContext, path);
                if (item != null) {
                    DataBookJava.getInstance().putItem(item);
                }
            } else {
                DbUtil.delete(DbBookJava.getInstance(appContext).getWritableDatabase(), "DbBookJava_table",
                        "_path=?", new String[]{path});
                DataBookJava.getInstance().clearCache();
            }
        }).start();
    }

    public final void showList() {
        if (activity == null || listDialog != null) {
            return;
        }
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = 26;
        config.showAddButton = true;
        config.titleResId = R.string.except_list;
        listDialog = new DialogListBook(activity, config, site, null);
        listDialog.setOnDismissListener(dialog -> {
            dismissListDialog();
            onResume(false);
            changed = true;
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
    public final void dismiss() {
        if (context == null) {
            return;
        }
        dismissListDialog();
        if (changed && listener != null) {
            listener.onApply();
        }
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        listView = null;
        listener = null;
        activity = null;
        context = null;
        super.dismiss();
    }
}
