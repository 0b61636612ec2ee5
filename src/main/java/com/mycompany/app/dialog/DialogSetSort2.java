package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;

/**
 * Bottom dialog for the order of the bookmarks: the user's own order (rows can be dragged), or by
 * name or date, optionally reversed. Saved to PrefList on apply.
 */
public class DialogSetSort2 extends MyDialogBottom {
    public static final int[] SORT_LABELS = {R.string.name, R.string.sort_time};

    public Context context;
    public DialogSetFull.DialogApplyListener listener;
    public RecyclerView listView;
    public SettingListAdapter adapter;
    public MyLineText applyView;
    public PopupMenu popupMenu;
    public boolean userOrder;
    public int sortType;
    public int sortOrder;

    public DialogSetSort2(Activity activity, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);
        context = getContext();
        listener = applyListener;
        userOrder = PrefList.sortByRsv;
        sortType = PrefList.sortType >= 0 && PrefList.sortType < SORT_LABELS.length ? PrefList.sortType : 0;
        sortOrder = PrefList.sortOrder;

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

        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new SettingListAdapter(getItems(), true, manager, (holder, id, checked, value) -> {
            if (id == 0) {
                userOrder = checked;
                if (adapter != null) {
                    adapter.setItems(getItems());
                }
            } else if (id == 1) {
                if (!userOrder && holder != null && holder.anchorView != null && popupMenu == null) {
                    showMenu(holder.anchorView);
                }
            } else if (id == 2) {
                sortOrder = checked ? 1 : 0;
            }
        });
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);

        applyView.setText(R.string.apply);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(v -> {
            if (PrefList.sortByRsv != userOrder || PrefList.dragEnabled != userOrder
                    || PrefList.sortType != sortType || PrefList.sortOrder != sortOrder) {
                PrefList.sortByRsv = userOrder;
                PrefList.dragEnabled = userOrder;
                PrefList.sortType = sortType;
                PrefList.sortOrder = sortOrder;
                PrefCore core = PrefList.getPrefCore(context, false);
                core.putBoolean("mSortByRsv", userOrder);
                core.putBoolean("mDragEnabled", userOrder);
                core.putInt(sortType, "mSortType");
                core.putInt(sortOrder, "mSortOrder");
                core.requestSave();
                if (listener != null) {
                    listener.onApply();
                }
            }
            dismiss();
        });
        setContentView(view);
    }

    public final ArrayList<SettingListAdapter.SettingItem> getItems() {
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.user_defined, 0, 1, userOrder, true));
        list.add(new SettingListAdapter.SettingItem(1, R.string.sort, SORT_LABELS[sortType], 0, userOrder));
        list.add(new SettingListAdapter.SettingItem(2, R.string.reverse, 0, sortOrder != 0, userOrder, userOrder, 2));
        return list;
    }

    public final void showMenu(View anchor) {
        if (MainApp.isDarkMode) {
            popupMenu = new PopupMenu(new ContextThemeWrapper(context, R.style.MenuThemeDark), anchor);
        } else {
            popupMenu = new PopupMenu(context, anchor);
        }
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < SORT_LABELS.length; i++) {
            menu.add(Menu.NONE, i, Menu.NONE, SORT_LABELS[i]).setCheckable(true).setChecked(sortType == i);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            sortType = item.getItemId();
            if (adapter != null) {
                adapter.setItems(getItems());
            }
            return true;
        });
        popupMenu.setOnDismissListener(menu1 -> popupMenu = null);
        popupMenu.show();
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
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
