package com.mycompany.app.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;


import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.db.book.DbBookLink;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingClean;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;

/**
 * Bottom dialog to block a link of a page: the link in the block list, the block list itself (with
 * its block and allow counts) and the ad filters (settings screen, request 36 type 62). The
 * listener gets the new ad state on dismiss when anything changed.
 */
public class DialogBlockLink extends DialogSetSite {
    public DialogSetAdblock.DialogAdsListener listener;
    public String pageUrl;
    public String linkUrl;

    public boolean filterChanged;
    public boolean secretMode;
    // keys of the counts: the page's host for allowed links, the link's host for blocked ones
    public String blockKey;
    public String allowKey;
    public int blockCount;
    public int allowCount;

    public DialogBlockLink(MainActivity activity, String pageUrl, String linkUrl, DialogSetAdblock.DialogAdsListener adsListener) {
        super(activity);
        listener = adsListener;
        this.pageUrl = pageUrl;
        // The shown and stored link is normalized, but blockKey below uses the raw link.
        this.linkUrl = MainUtil.normalizeUrl(linkUrl);
        // Read once; a later switch of secret mode does not reach this dialog.
        secretMode = PrefSecret.secretMode;
        blockKey = MainUtil.getHost(linkUrl, true);
        allowKey = MainUtil.getHost(pageUrl, true);

        View view = inflateList();
        setList(view, (holder, id, checked, value) -> {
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
        setContentView(view);
    }

    public final ArrayList<SettingListAdapter.SettingItem> getSettingItems() {
        // Counted each time the rows are built, so the list row shows current numbers.
        blockCount = DataBookLink.getInstance().getBlockCount(blockKey);
        allowCount = DataBookLink.getInstance().getAllowCount(allowKey);
        // An empty link shows unchecked without a lookup.
        boolean blocked = !TextUtils.isEmpty(linkUrl) && DataBookLink.getInstance().containsVariant(linkUrl);
        // e.g. 3 blocked and 1 allowed give "3 / 1".
        String counts = blockCount + " / " + allowCount;
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.block_link, linkUrl, blocked, 3, 0));
        list.add(new SettingListAdapter.SettingItem(1, true, 0));
        list.add(new SettingListAdapter.SettingItem(2, R.string.except_list, counts, 0, 1));
        list.add(new SettingListAdapter.SettingItem(3, R.string.ads_filter, 0, 0, 2));
        return list;
    }

    public final void setBlocked(boolean block) {
        DataBookLink data = DataBookLink.getInstance();
        saveSite(linkUrl, block, data, block ? data::addEntry : data::removePath, DbBookLink::insertItem,
                DbBookLink::getInstance, "DbBookLink_table");
    }

    public final void showList() {
        // The list is keyed by the page, not the link.
        showList(21, R.string.block_link, pageUrl);
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        // The list dialog closes before the listener is told.
        dismissListDialog();
        // Told only when something changed; the first argument says whether the block list itself
        // changed.
        if ((changed || filterChanged) && listener != null) {
            listener.onAdsChanged(changed, PrefWeb.enableJs, PrefWeb.adsBlock, PrefWeb.mPopupBlock != 0, true);
        }
        listener = null;
        super.dismiss();
    }
}
