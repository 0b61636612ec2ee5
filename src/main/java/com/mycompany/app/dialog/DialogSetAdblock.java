package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingClean;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;

/**
 * Bottom dialog for ad blocking: on or off, the site of the page as an exception (its ads are not
 * blocked), the list of exceptions and the ad filters (settings screen, request 36 type 62).
 * Changes are saved at once; the listener reloads the page on dismiss when anything changed.
 */
public class DialogSetAdblock extends MyDialogBottom {

    /**
     * Told what the ad settings of a page became: whether the site list changed, JavaScript on,
     * ads blocked, pop-ups blocked, and whether to reload.
     */
    public interface DialogAdsListener {
        void onAdsChanged(boolean listChanged, boolean jsEnabled, boolean blockAds, boolean blockPopup, boolean reload);
    }

    public Context context;
    public MainActivity activity;
    public DialogSetFull.DialogApplyListener listener;
    public String site;

    public MyRecyclerView listView;
    public SettingListAdapter listAdapter;
    public DialogListBook listDialog;
    public boolean changed;
    // set from the filter screen's result
    public boolean filterChanged;

    public DialogSetAdblock(MainActivity activity, String url, DialogSetFull.DialogApplyListener applyListener) {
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
                    PrefWeb.adsBlock = checked;
                    PrefSet.setBoolean(14, context, "mAdsBlock", checked);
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
                    if (this.activity != null) {
                        Intent intent = new Intent(context, SettingClean.class);
                        intent.putExtra("EXTRA_TYPE", 62);
                        this.activity.startForResult(36, intent);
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
        boolean listed = !noSite && DataBookAds.getInstance().containsEntry(site);
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.ads_block, 0, 3, PrefWeb.adsBlock, true));
        list.add(new SettingListAdapter.SettingItem(1, true, 0));
        list.add(new SettingListAdapter.SettingItem(2, R.string.except_site, site, listed, 1, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.except_list, 0, 0, 2));
        list.add(new SettingListAdapter.SettingItem(4, true, 0));
        list.add(new SettingListAdapter.SettingItem(5, R.string.ads_filter, 0, 0, 3));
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
            DataBookAds.getInstance().addEntry(path);
        } else {
            DataBookAds.getInstance().removePath(path);
        }
        new Thread(() -> {
            if (add) {
                MainItem.ChildItem item = DbBookAds.insertItem(appContext, path);
                if (item != null) {
                    DataBookAds.getInstance().putItem(item);
                }
            } else {
                DbUtil.delete(DbBookAds.getInstance(appContext).getWritableDatabase(), "DbBookAds_table",
                        "_path=?", new String[]{path});
                DataBookAds.getInstance().clearCache();
            }
        }).start();
    }

    public final void showList() {
        if (activity == null || listDialog != null) {
            return;
        }
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = 19;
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
        if ((changed || filterChanged) && listener != null) {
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
