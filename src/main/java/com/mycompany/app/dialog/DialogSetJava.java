package com.mycompany.app.dialog;

import android.text.TextUtils;
import android.view.View;


import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;

/**
 * Bottom dialog for JavaScript: on or off by default, and an exception for the site of the page
 * (a listed site gets the opposite of the default), with the list of exceptions. Changes are saved
 * at once; the listener reloads the page on dismiss when anything changed.
 */
public class DialogSetJava extends DialogSetSite {
    public DialogSetFull.DialogApplyListener listener;
    public String site;

    /**
     * site is the host of url. When there is no host, the exception row has no site and shows
     * unchecked.
     */
    public DialogSetJava(MainActivity activity, String url, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);
        listener = applyListener;
        site = MainUtil.getHost(url, true);

        View view = inflateList();
        setList(view, (holder, id, checked, value) -> {
            // Changes are saved at once and changed is set, so dismiss can tell the listener. Id 1
            // has no action.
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
        setContentView(view);
    }

    public final ArrayList<SettingListAdapter.SettingItem> getSettingItems() {
        boolean noSite = TextUtils.isEmpty(site);
        // A missing site is never looked up, so the exception row reads unchecked.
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
        // add picks whether the site is added to or removed from the list; the database insert and
        // table name are passed along with it.
        DataBookJava data = DataBookJava.getInstance();
        saveSite(site, add, data, add ? data::addEntry : data::removePath, DbBookJava::insertPath,
                DbBookJava::getInstance, "DbBookJava_table");
    }

    public final void showList() {
        showList(26, R.string.except_list, site);
    }

    @Override
    public final void dismiss() {
        // The context check comes first, so the listener is told at most once even if dismiss runs
        // again.
        if (context == null) {
            return;
        }
        dismissListDialog();
        if (changed && listener != null) {
            listener.onApply();
        }
        listener = null;
        super.dismiss();
    }
}
