package com.mycompany.app.dialog;

import android.app.Activity;
import android.view.View;


import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;

/**
 * Bottom dialog for the order of the bookmarks: the user's own order (rows can be dragged), or by
 * name or date, optionally reversed. Saved to PrefList on apply.
 */
public class DialogSetSort2 extends DialogSetMenu {
    public static final int[] SORT_LABELS = {R.string.name, R.string.sort_time};

    /**
     * Also decides dragEnabled when applied. The two are always saved together.
     */
    public boolean userOrder;
    public int sortType;
    public int sortOrder;

    public DialogSetSort2(Activity activity, DialogSetFull.DialogApplyListener applyListener) {
        super(activity, applyListener);
        userOrder = PrefList.sortByRsv;
        // A stored type outside the two labels falls back to 0, so SORT_LABELS[sortType] stays in
        // range.
        sortType = PrefList.sortType >= 0 && PrefList.sortType < SORT_LABELS.length ? PrefList.sortType : 0;
        sortOrder = PrefList.sortOrder;

        inflateApply();
        setList(getItems(), (holder, id, checked, value) -> {
            if (id == 0) {
                userOrder = checked;
                if (adapter != null) {
                    adapter.setItems(getItems());
                }
            } else if (id == 1) {
                // The sort key can be picked only when the user's own order is off.
                if (!userOrder && holder != null && holder.anchorView != null && popupMenu == null) {
                    showMenu(holder.anchorView);
                }
            } else if (id == 2) {
                sortOrder = checked ? 1 : 0;
            }
        });
        applyView.setOnClickListener(v -> {
            // dragEnabled is compared too, so a value that differs from sortByRsv is brought back
            // in line.
            if (PrefList.sortByRsv != userOrder || PrefList.dragEnabled != userOrder
                    || PrefList.sortType != sortType || PrefList.sortOrder != sortOrder) {
                PrefList.sortByRsv = userOrder;
                PrefList.dragEnabled = userOrder;
                PrefList.sortType = sortType;
                PrefList.sortOrder = sortOrder;
                PrefCore core = PrefList.getPrefCore(context, false);
                core.putBoolean("mSortByRsv", userOrder);
                core.putBoolean("mDragEnabled", userOrder);
                // Writes the same sortType and sortOrder keys as DialogSetSort for its general
                // list types.
                core.putInt(sortType, "mSortType");
                core.putInt(sortOrder, "mSortOrder");
                core.requestSave();
                if (listener != null) {
                    listener.onApply();
                }
            }
            dismiss();
        });
    }

    public final ArrayList<SettingListAdapter.SettingItem> getItems() {
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.user_defined, 0, 1, userOrder, true));
        list.add(new SettingListAdapter.SettingItem(1, R.string.sort, SORT_LABELS[sortType], 0, userOrder));
        list.add(new SettingListAdapter.SettingItem(2, R.string.reverse, 0, sortOrder != 0, userOrder, userOrder, 2));
        return list;
    }

    public final void showMenu(View anchor) {
        showMenu(anchor, SORT_LABELS, sortType, item -> {
            sortType = item.getItemId();
            if (adapter != null) {
                adapter.setItems(getItems());
            }
            return true;
        });
    }
}
