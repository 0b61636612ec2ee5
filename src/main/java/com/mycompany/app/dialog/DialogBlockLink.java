package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookLink;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingClean;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;

/**
 * Bottom dialog to block a link of a page: the link in the block list, the block list itself (with
 * its block and allow counts) and the ad filters (settings screen, request 36 type 62). The
 * listener gets the new ad state on dismiss when anything changed.
 */
public class DialogBlockLink extends MyDialogBottom {
    public Context context;
    public MainActivity activity;
    public DialogSetAdblock.DialogAdsListener listener;
    public String pageUrl;
    public String linkUrl;

    public MyRecyclerView listView;
    public SettingListAdapter listAdapter;
    public DialogListBook listDialog;
    public boolean changed;
    public boolean filterChanged;
    public boolean secretMode;
    // keys of the counts: the page's host for allowed links, the link's host for blocked ones
    public String blockKey;
    public String allowKey;
    public int blockCount;
    public int allowCount;

    public DialogBlockLink(MainActivity activity, String pageUrl, String linkUrl, DialogSetAdblock.DialogAdsListener adsListener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        listener = adsListener;
        this.pageUrl = pageUrl;
        this.linkUrl = MainUtil.normalizeUrl(linkUrl);
        secretMode = PrefSecret.secretMode;
        blockKey = MainUtil.getHost(linkUrl, true);
        allowKey = MainUtil.getHost(pageUrl, true);
        blockCount = DataBookLink.getInstance().getBlockCount(blockKey);
        allowCount = DataBookLink.getInstance().getAllowCount(allowKey);

        View view = View.inflate(context, R.layout.dialog_set_list, null);
        listView = view.findViewById(R.id.list_view);
        view.setBackgroundColor(MainApp.isDarkMode ? 0xFF181818 : 0xFFF2F2F2);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        listAdapter = new SettingListAdapter(getSettingItems(), true, manager, (holder, id, checked, value) -> {
            switch (id) {
                case 0:
                    setBlocked(checked);
                    changed = true;
                    break;
                case 2:
                    showList();
                    break;
                case 3:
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
        boolean blocked = !TextUtils.isEmpty(linkUrl) && DataBookLink.getInstance().containsVariant(linkUrl);
        String counts = blockCount + " / " + allowCount;
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.block_link, linkUrl, blocked, 3, 0));
        list.add(new SettingListAdapter.SettingItem(1, true, 0));
        list.add(new SettingListAdapter.SettingItem(2, R.string.except_list, counts, 0, 1));
        list.add(new SettingListAdapter.SettingItem(3, R.string.ads_filter, 0, 0, 2));
        return list;
    }

    public final void setBlocked(boolean block) {
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        String path = linkUrl;
        Context appContext = context.getApplicationContext();
        if (block) {
            DataBookLink.getInstance().addEntry(path);
        } else {
            DataBookLink.getInstance().removePath(path);
        }
        new Thread(() -> {
            if (block) {
                MainItem.ChildItem item = DbBookLink.insertItem(appContext, path);
                if (item != null) {
                    DataBookLink.getInstance().putItem(item);
                }
            } else {
                DbUtil.delete(DbBookLink.getInstance(appContext).getWritableDatabase(), "DbBookLink_table",
                        "_path=?", new String[]{path});
                DataBookLink.getInstance().clearCache();
            }
        }).start();
    }

    public final void showList() {
        if (activity == null || listDialog != null) {
            return;
        }
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = 21;
        config.showAddButton = true;
        config.titleResId = R.string.block_link;
        listDialog = new DialogListBook(activity, config, pageUrl, null);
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

    public final void onResume(boolean animate) {
        blockCount = DataBookLink.getInstance().getBlockCount(blockKey);
        allowCount = DataBookLink.getInstance().getAllowCount(allowKey);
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
            listener.onAdsChanged(changed, PrefWeb.enableJs, PrefWeb.adsBlock, PrefWeb.mPopupBlock != 0, true);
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
