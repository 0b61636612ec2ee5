package com.mycompany.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;

/**
 * Bottom dialog listing the known ad filter lists ({title, url}) to add; the checked ones go to the
 * listener, which downloads them. The tables are also used by the filter loader.
 */
public class DialogSetFilter extends MyDialogBottom {

    /**
     * Gets the chosen filter lists (MainItem.ChildItem with url and title).
     */
    public interface SetFilterListener {
        /**
         * The raw list holds MainItem.ChildItem entries in catalog order. It is empty when no row
         * is checked.
         */
        void onSelected(ArrayList list);
    }

    // EasyList family and other lists in adblock syntax
    public static final String[][] filterList = {
            {"EasyList", "https://easylist.to/easylist/easylist.txt"},
            {"EasyPrivacy", "https://easylist.to/easylist/easyprivacy.txt"},
            {"Fanboy's Annoyance List", "https://secure.fanboy.co.nz/fanboy-annoyance.txt"},
            {"Fanboy's Social Blocking List", "https://easylist.to/easylist/fanboy-social.txt"},
            {"EasyList Cookie List", "https://secure.fanboy.co.nz/fanboy-cookiemonster.txt"},
            {"EasyList Germany", "https://easylist.to/easylistgermany/easylistgermany.txt"},
            {"EasyList Italy", "https://easylist-downloads.adblockplus.org/easylistitaly.txt"},
            {"EasyList Dutch", "https://easylist-downloads.adblockplus.org/easylistdutch.txt"},
            {"EasyList China", "https://easylist-downloads.adblockplus.org/easylistchina.txt"},
            {"Liste FR", "https://easylist-downloads.adblockplus.org/liste_fr.txt"},
            {"RuAdList", "https://easylist-downloads.adblockplus.org/advblock.txt"},
            {"EasyList Spanish", "https://easylist-downloads.adblockplus.org/easylistspanish.txt"},
            {"EasyList Polish", "https://easylist-downloads.adblockplus.org/easylistpolish.txt"},
            {"Liste AR", "https://easylist-downloads.adblockplus.org/Liste_AR.txt"},
            {"Peter Lowe's List", "https://pgl.yoyo.org/adservers/serverlist.php?hostformat=adblockplus&mimetype=plaintext"},
            {"List-KR", "https://github.com/List-KR/List-KR/raw/master/filter.txt"},
            {"YousList", "https://raw.githubusercontent.com/yous/YousList/master/youslist.txt"},
    };

    // AdGuard lists; 1 is the base list, 9 to 16 the language lists picked by locale
    public static final String[][] ADGUARD_FILTERS = {
            {"AdGuard Mobile Ads", "https://filters.adtidy.org/extension/ublock/filters/11.txt"},
            {"AdGuard Base", "https://filters.adtidy.org/extension/ublock/filters/2.txt"},
            {"AdGuard Tracking Protection", "https://filters.adtidy.org/extension/ublock/filters/3.txt"},
            {"AdGuard Social Media", "https://filters.adtidy.org/extension/ublock/filters/4.txt"},
            {"AdGuard Annoyances", "https://filters.adtidy.org/extension/ublock/filters/14.txt"},
            {"AdGuard URL Tracking", "https://filters.adtidy.org/extension/ublock/filters/17.txt"},
            {"AdGuard Cookie Notices", "https://filters.adtidy.org/extension/ublock/filters/18.txt"},
            {"AdGuard Popups", "https://filters.adtidy.org/extension/ublock/filters/19.txt"},
            {"AdGuard Other Annoyances", "https://filters.adtidy.org/extension/ublock/filters/21.txt"},
            {"AdGuard Chinese", "https://filters.adtidy.org/extension/ublock/filters/224.txt"},
            {"AdGuard Dutch", "https://filters.adtidy.org/extension/ublock/filters/8.txt"},
            {"AdGuard French", "https://filters.adtidy.org/extension/ublock/filters/16.txt"},
            {"AdGuard German", "https://filters.adtidy.org/extension/ublock/filters/6.txt"},
            {"AdGuard Japanese", "https://filters.adtidy.org/extension/ublock/filters/7.txt"},
            {"AdGuard Russian", "https://filters.adtidy.org/extension/ublock/filters/1.txt"},
            {"AdGuard Spanish/Portuguese", "https://filters.adtidy.org/extension/ublock/filters/9.txt"},
            {"AdGuard Turkish", "https://filters.adtidy.org/extension/ublock/filters/13.txt"},
    };

    /**
     * This is the same array object as ADGUARD_FILTERS, not a copy.
     */
    public static final String[][] extraList = ADGUARD_FILTERS;
    // lists known by id (WebClean's filter ids index this table)
    public static final String[][] MAPPED_FILTERS = filterList;
    /**
     * The rows are picked by position, so reordering either table changes the defaults. Right now
     * they are EasyList and AdGuard Base.
     */
    public static final String[][] DEFAULT_FILTERS = {filterList[0], ADGUARD_FILTERS[1]};

    public Context context;
    public SetFilterListener listener;
    public boolean isUpdate;
    public RecyclerView listView;
    public SettingListAdapter adapter;
    public MyLineText applyView;
    public String[][] catalog;
    public boolean[] checked;

    /**
     * isUpdate only changes the label of the apply button; the rows are the same either way.
     */
    public DialogSetFilter(MainActivity activity, boolean isUpdate, SetFilterListener filterListener) {
        super(activity);
        context = getContext();
        listener = filterListener;
        this.isUpdate = isUpdate;

        // Row ids are positions in catalog: the 17 filterList entries are ids 0 to 16, and the
        // AdGuard lists follow, so AdGuard Base is id 18.
        catalog = new String[filterList.length + ADGUARD_FILTERS.length][];
        System.arraycopy(filterList, 0, catalog, 0, filterList.length);
        System.arraycopy(ADGUARD_FILTERS, 0, catalog, filterList.length, ADGUARD_FILTERS.length);
        // Every row starts unchecked, both when adding and when updating.
        checked = new boolean[catalog.length];

        View view = View.inflate(context, R.layout.dialog_set_list, null);
        listView = view.findViewById(R.id.list_view);
        applyView = view.findViewById(R.id.apply_view);
        if (MainApp.isDarkMode) {
            view.setBackgroundColor(0xFF181818);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(0xFFFAFAFA);
        } else {
            view.setBackgroundColor(0xFFF2F2F2);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(0xFF1E66C8);
        }

        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        for (int i = 0; i < catalog.length; i++) {
            // round is 1 for the first row, 2 for the last and 0 for those between.
            int round = i == 0 ? 1 : (i == catalog.length - 1 ? 2 : 0);
            list.add(new SettingListAdapter.SettingItem(i, round, catalog[i][0], catalog[i][1], false));
        }
        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new SettingListAdapter(list, false, manager, (holder, id, isChecked, value) -> {
            // the home button reports a null holder; only the rows change the choice
            if (holder != null && id >= 0 && id < checked.length) {
                checked[id] = isChecked;
            }
        });
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
        setRecyclerView(listView, null);

        applyView.setText(isUpdate ? R.string.update : R.string.add);
        applyView.setVisibility(View.VISIBLE);
        // The checked rows are sent even when none are checked. With a listener the dialog is not
        // dismissed here, so the listener has to close it.
        applyView.setOnClickListener(v -> {
            ArrayList<MainItem.ChildItem> selected = new ArrayList<>();
            for (int i = 0; i < catalog.length; i++) {
                if (checked[i]) {
                    MainItem.ChildItem item = new MainItem.ChildItem();
                    item.title = catalog[i][0];
                    item.url = catalog[i][1];
                    selected.add(item);
                }
            }
            if (listener != null) {
                listener.onSelected(selected);
            } else {
                dismiss();
            }
        });
        setContentView(view);
    }

    /**
     * Another address of the same list, tried when a download failed; null when none is known.
     */
    public static String getAltUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String prefix = "https://easylist.to/";
        if (url.startsWith(prefix)) {
            String name = url.substring(url.lastIndexOf('/') + 1);
            return "https://easylist-downloads.adblockplus.org/" + name;
        }
        return null;
    }

    @Override
    public final void dismiss() {
        // Context is cleared below, so repeated calls release the button and adapter only once.
        if (context == null) {
            return;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        listView = null;
        listener = null;
        context = null;
        super.dismiss();
    }
}
