package com.mycompany.app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;

/**
 * Bottom dialog shown when a page opened a pop-up: block pop-ups or not, allow them on the site of
 * the page, the list of allowed sites, and opening the blocked pop-up. Changes are saved at once.
 */
public class DialogAllowPopup extends MyDialogBottom {

    /**
     * Told that the blocked pop-up should open (1).
     */
    public interface AllowPopupListener {
        void onOpen(int openType);
    }

    public Context context;
    public MainActivity activity;
    public AllowPopupListener listener;
    public MyAdNative adNative;
    public String site;

    public MyRecyclerView listView;
    public SettingListAdapter listAdapter;
    public DialogListBook listDialog;
    public boolean changed;
    // set from the filter screen's result
    public boolean filterChanged;

    public DialogAllowPopup(MainActivity activity, String url, MyAdNative adView, AllowPopupListener openListener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        listener = openListener;
        adNative = adView;
        site = MainUtil.getHost(url, true);

        View view = View.inflate(context, R.layout.dialog_set_list, null);
        listView = view.findViewById(R.id.list_view);
        view.setBackgroundColor(MainApp.isDarkMode ? 0xFF181818 : 0xFFF2F2F2);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        listAdapter = new SettingListAdapter(getSettingItems(), true, manager, (holder, id, checked, value) -> {
            switch (id) {
                case 0:
                    PrefWeb.mPopupBlock = checked ? 1 : 0;
                    PrefSet.setInt(context, 14, PrefWeb.mPopupBlock, "mPopupBlock");
                    changed = true;
                    break;
                case 2:
                    setSite(checked);
                    changed = true;
                    break;
                case 3:
                    showList();
                    break;
                case 5:
                    if (listener != null) {
                        listener.onOpen(1);
                    }
                    break;
            }
        });
        listView.setLayoutManager(manager);
        listView.setAdapter(listAdapter);
        setContentView(view);
    }

    public final ArrayList<SettingListAdapter.SettingItem> getSettingItems() {
        boolean noSite = TextUtils.isEmpty(site);
        boolean listed = !noSite && DataBookPop.getInstance().containsEntry(site);
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.popup_block, R.string.pop_blocked, 3, PrefWeb.mPopupBlock != 0, true));
        list.add(new SettingListAdapter.SettingItem(1, true, 0));
        list.add(new SettingListAdapter.SettingItem(2, R.string.except_site, site, listed, 1, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.except_list, 0, 0, 2));
        list.add(new SettingListAdapter.SettingItem(4, true, 0));
        list.add(new SettingListAdapter.SettingItem(5, R.string.open_url, 0, 0, 3));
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
            DataBookPop.getInstance().addEntry(path);
        } else {
            DataBookPop.getInstance().removePath(path);
        }
        new Thread(() -> {
            if (add) {
                MainItem.ChildItem item = DbBookPop.insertItem(appContext, path);
                if (item != null) {
                    DataBookPop.getInstance().putItem(item);
                }
            } else {
                DbUtil.delete(DbBookPop.getInstance(appContext).getWritableDatabase(), "DbBookPop_table",
                        "_path=?", new String[]{path});
                DataBookPop.getInstance().clearCache();
            }
        }).start();
    }

    public final void showList() {
        if (activity == null || listDialog != null) {
            return;
        }
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = 20;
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

    public final void setAdNative(MyAdNative view) {
        adNative = view;
    }

    /**
     * Called on a configuration change: the rows follow the new layout.
     */
    public final void updateLayout(boolean isCurve, Configuration config) {
        if (listDialog != null) {
            listDialog.onConfigChanged(config);
        }
        onResume(false);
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
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        listView = null;
        listener = null;
        adNative = null;
        activity = null;
        context = null;
        super.dismiss();
    }
}
