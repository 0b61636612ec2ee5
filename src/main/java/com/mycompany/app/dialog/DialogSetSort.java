package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;


import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;

/**
 * Bottom dialog for the sort order of a list: grouping, the sort key (name, date, size,
 * location) and reverse order. The values are kept per list type in PrefList and saved on apply.
 */
public class DialogSetSort extends DialogSetMenu {
    /**
     * values[1] is an index into these labels. The menu built from them sets values[1] to the
     * picked item's id.
     */
    public static final int[] SORT_LABELS = {R.string.name, R.string.sort_time, R.string.size, R.string.location};

    public int listType;
    // group, sort key, order
    public int[] values;

    public DialogSetSort(Activity activity, int listType, DialogSetFull.DialogApplyListener applyListener) {
        super(activity, applyListener);
        this.listType = listType;
        // A fresh array, edited by the rows and compared with the stored values on apply.
        values = getValues(listType);

        inflateApply();
        setList(getItems(), (holder, id, checked, value) -> {
            if (id == 0) {
                values[0] = checked ? 1 : 0;
            } else if (id == 1) {
                // Opens the sort menu only when no popup is already showing.
                if (holder != null && holder.anchorView != null && popupMenu == null) {
                    showMenu(holder.anchorView);
                }
            } else if (id == 2) {
                values[2] = checked ? 1 : 0;
            }
        });
        applyView.setOnClickListener(v -> {
            // The stored values are read again so prefs are written, and the listener runs, only
            // if one of the three differs.
            int[] old = getValues(this.listType);
            if (old[0] != values[0] || old[1] != values[1] || old[2] != values[2]) {
                setValues(context, this.listType, values);
                if (listener != null) {
                    listener.onApply();
                }
            }
            dismiss();
        });
    }

    public final ArrayList<SettingListAdapter.SettingItem> getItems() {
        // Only the label falls back to the first entry when values[1] is out of range (e.g. 7
        // shows the first label). values[1] keeps 7 until a menu pick.
        int sort = values[1] >= 0 && values[1] < SORT_LABELS.length ? values[1] : 0;
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.group_title, 0, 1, values[0] != 0, true));
        list.add(new SettingListAdapter.SettingItem(1, R.string.sort, SORT_LABELS[sort], 0, 0));
        list.add(new SettingListAdapter.SettingItem(2, R.string.reverse, 0, 2, values[2] != 0, true));
        return list;
    }

    public final void showMenu(View anchor) {
        showMenu(anchor, SORT_LABELS, values[1], item -> {
            // The picked item's id becomes the sort key, then the rows are rebuilt to show its
            // label.
            values[1] = item.getItemId();
            if (adapter != null) {
                adapter.setItems(getItems());
            }
            return true;
        });
    }

    /**
     * Group, sort key and order of a list type.
     */
    public static int[] getValues(int type) {
        // Unlisted types share the general keys, which DialogSetSort2 also writes. Type 23 has no
        // grouping, so its group value is always 0.
        switch (type) {
            case 14:
                return new int[]{PrefList.bookGroup, PrefList.bookSort, PrefList.mBookAsc};
            case 16:
                return new int[]{PrefList.cmpGroupType, PrefList.cmpSortType, PrefList.cmpSortOrder};
            case 20:
                return new int[]{PrefList.popSortGroup, PrefList.popSortField, PrefList.popSortOrder};
            case 21:
                return new int[]{PrefList.linkGroupType, PrefList.linkSortType, PrefList.linkSortOrder};
            case 23:
                return new int[]{0, PrefList.filterSort, PrefList.filterSortUp};
            case 25:
                return new int[]{PrefList.bookGroupType, PrefList.bookSortType, PrefList.bookSortOrder};
            case 26:
                return new int[]{PrefList.bookJavaGroup, PrefList.bookJavaSort, PrefList.bookJavaOrder};
            case 28:
                return new int[]{PrefList.pmsGroupType, PrefList.pmsSortType, PrefList.pmsSortOrder};
            case 29:
                return new int[]{PrefList.downGroup, PrefList.downSort, PrefList.downOrder};
            default:
                return new int[]{PrefList.groupType, PrefList.sortType, PrefList.sortOrder};
        }
    }

    /**
     * Must match getValues case by case. Each key names the pref saved for the field set beside
     * it.
     */
    public static void setValues(Context context, int type, int[] v) {
        String[] keys;
        switch (type) {
            case 14:
                PrefList.bookGroup = v[0];
                PrefList.bookSort = v[1];
                PrefList.mBookAsc = v[2];
                keys = new String[]{"mBookGroup", "mBookSort", "mBookAsc"};
                break;
            case 16:
                PrefList.cmpGroupType = v[0];
                PrefList.cmpSortType = v[1];
                PrefList.cmpSortOrder = v[2];
                keys = new String[]{"mCmpGroupType", "mCmpSortType", "mCmpSortOrder"};
                break;
            case 20:
                PrefList.popSortGroup = v[0];
                PrefList.popSortField = v[1];
                PrefList.popSortOrder = v[2];
                keys = new String[]{"mPopSortGroup", "mPopSortField", "mPopSortOrder"};
                break;
            case 21:
                PrefList.linkGroupType = v[0];
                PrefList.linkSortType = v[1];
                PrefList.linkSortOrder = v[2];
                keys = new String[]{"mLinkGroupType", "mLinkSortType", "mLinkSortOrder"};
                break;
            // Type 23 has no grouping: v[0] is neither stored nor saved, and its null key is
            // skipped below.
            case 23:
                PrefList.filterSort = v[1];
                PrefList.filterSortUp = v[2];
                keys = new String[]{null, "mFilterSort", "mFilterSortUp"};
                break;
            case 25:
                PrefList.bookGroupType = v[0];
                PrefList.bookSortType = v[1];
                PrefList.bookSortOrder = v[2];
                keys = new String[]{"mBookGroupType", "mBookSortType", "mBookSortOrder"};
                break;
            case 26:
                PrefList.bookJavaGroup = v[0];
                PrefList.bookJavaSort = v[1];
                PrefList.bookJavaOrder = v[2];
                keys = new String[]{"mBookJavaGroup", "mBookJavaSort", "mBookJavaOrder"};
                break;
            case 28:
                PrefList.pmsGroupType = v[0];
                PrefList.pmsSortType = v[1];
                PrefList.pmsSortOrder = v[2];
                keys = new String[]{"mPmsGroupType", "mPmsSortType", "mPmsSortOrder"};
                break;
            case 29:
                PrefList.downGroup = v[0];
                PrefList.downSort = v[1];
                PrefList.downOrder = v[2];
                keys = new String[]{"mDownGroup", "mDownSort", "mDownOrder"};
                break;
            default:
                PrefList.groupType = v[0];
                PrefList.sortType = v[1];
                PrefList.sortOrder = v[2];
                keys = new String[]{"mGroupType", "mSortType", "mSortOrder"};
                break;
        }
        // The fields are set first and the three keys are written after. requestSave is called
        // once for all of them.
        PrefCore core = PrefList.getPrefCore(context, false);
        for (int i = 0; i < 3; i++) {
            if (keys[i] != null) {
                core.putInt(v[i], keys[i]);
            }
        }
        core.requestSave();
    }
}
