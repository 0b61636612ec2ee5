package com.mycompany.app.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;


import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingClean;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;

/**
 * Bottom dialog for ad blocking: on or off, the site of the page as an exception (its ads are not
 * blocked), the list of exceptions and the ad filters (settings screen, request 36 type 62).
 * Changes are saved at once; the listener gets the new ad state on dismiss when anything changed.
 */
public class DialogSetAdblock extends DialogSetSite {

    /**
     * Told what the ad settings of a page became: whether the site list changed, JavaScript on,
     * ads blocked, pop-ups blocked, and whether to reload.
     */
    public interface DialogAdsListener {
        void onAdsChanged(boolean listChanged, boolean jsEnabled, boolean blockAds, boolean blockPopup, boolean reload);
    }

    public DialogAdsListener listener;
    public String site;
    // set from the filter screen's result
    public boolean filterChanged;

    public DialogSetAdblock(MainActivity activity, String url, DialogAdsListener applyListener) {
        super(activity);
        listener = applyListener;
        // site may be empty when the URL has no host.
        site = MainUtil.getHost(url, true);

        View view = inflateList();
        setList(view, (holder, id, checked, value) -> {
            switch (id) {
                // The case ids match the row ids in getSettingItems. Rows 1 and 4 take no action.
                case 0:
                    // Saved at once; this dialog has no apply step.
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
        setContentView(view);
    }

    public final ArrayList<SettingListAdapter.SettingItem> getSettingItems() {
        // Without a site, the exception row is unchecked and DataBookAds is not asked.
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
        DataBookAds data = DataBookAds.getInstance();
        // Adding uses addEntry and removing uses removePath. saveSite also gets the database
        // insert, the database instance and the table name.
        saveSite(site, add, data, add ? data::addEntry : data::removePath, DbBookAds::insertItem,
                DbBookAds::getInstance, "DbBookAds_table");
    }

    public final void showList() {
        showList(19, R.string.except_list, site);
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        dismissListDialog();
        // A filter change alone still calls the listener, with listChanged false and reload true.
        // Pop-ups count as blocked when mPopupBlock is not 0.
        if ((changed || filterChanged) && listener != null) {
            listener.onAdsChanged(changed, PrefWeb.enableJs, PrefWeb.adsBlock, PrefWeb.mPopupBlock != 0, true);
        }
        listener = null;
        super.dismiss();
    }
}
