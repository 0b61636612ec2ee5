package com.mycompany.app.dialog;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;


import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAdNative;

import java.util.ArrayList;

/**
 * Bottom dialog shown when a page opened a pop-up: block pop-ups or not, allow them on the site of
 * the page, the list of allowed sites, and opening the blocked pop-up. Changes are saved at once.
 */
public class DialogAllowPopup extends DialogSetSite {

    /**
     * Told that the blocked pop-up should open (1).
     */
    public interface AllowPopupListener {
        void onOpen(int openType);
    }

    public AllowPopupListener listener;
    public MyAdNative adNative;
    public String site;
    // set from the filter screen's result
    public boolean filterChanged;

    public DialogAllowPopup(MainActivity activity, String url, MyAdNative adView, AllowPopupListener openListener) {
        super(activity);
        listener = openListener;
        adNative = adView;
        site = MainUtil.getHost(url, true);

        View view = inflateList();
        // ids 1 and 4 have no action here.
        setList(view, (holder, id, checked, value) -> {
            switch (id) {
                case 0:
                    PrefWeb.mPopupBlock = checked ? 3 : 0; // 3 blocks every pop-up
                    // Saved at once, so closing the dialog loses nothing.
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
                    // Only id 5 calls back; the listener is dropped on dismiss, so nothing is told
                    // after it.
                    if (listener != null) {
                        listener.onOpen(1);
                    }
                    break;
            }
        });
        setContentView(view);
    }

    public final ArrayList<SettingListAdapter.SettingItem> getSettingItems() {
        // With no host, row 2 shows unchecked and the exception list is not searched.
        boolean noSite = TextUtils.isEmpty(site);
        boolean listed = !noSite && DataBookPop.getInstance().containsEntry(site);
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        // Checked for any nonzero mode, though switching it on always writes 3.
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
        DataBookPop data = DataBookPop.getInstance();
        // add selects addEntry and remove selects removePath; the same site, data and table go to
        // saveSite either way.
        saveSite(site, add, data, add ? data::addEntry : data::removePath, DbBookPop::insertItem,
                DbBookPop::getInstance, "DbBookPop_table");
    }

    public final void showList() {
        showList(20, R.string.except_list, site);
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

    @Override
    public final void dismiss() {
        // A null context means the dialog was already released.
        if (context == null) {
            return;
        }
        // Cleared before super.dismiss so no open request comes after closing.
        listener = null;
        adNative = null;
        super.dismiss();
    }
}
