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
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;

/**
 * Base of the bottom dialogs with rows, an apply button and maybe a pop-up menu for a row's value
 * (sort orders, site permissions, full screen, link menu items, filter update days).
 */
public class DialogSetMenu extends MyDialogBottom {
    public Context context;
    public DialogSetFull.DialogApplyListener listener;
    public RecyclerView listView;
    public SettingListAdapter adapter;
    public MyLineText applyView;
    public PopupMenu popupMenu;

    /**
     * No content is set here. Subclasses call inflateApply and then setList.
     */
    public DialogSetMenu(Activity activity, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);
        context = getContext();
        listener = applyListener;
    }

    /**
     * The list layout on the theme's colours with its apply button shown; the content of the dialog.
     */
    public final View inflateApply() {
        // This sets the content view itself, so callers only need to add the rows.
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
        applyView.setText(R.string.apply);
        applyView.setVisibility(View.VISIBLE);
        setContentView(view);
        return view;
    }

    /**
     * Call this after inflateApply, because listView is null before it.
     */
    public final void setList(ArrayList<SettingListAdapter.SettingItem> items, SettingListAdapter.SettingListener rowListener) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new SettingListAdapter(items, true, manager, rowListener);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
    }

    /**
     * A pop-up menu at anchor in the theme's colours, with the given labels checkable and the
     * checked one marked; item ids are the label positions.
     */
    public final PopupMenu showMenu(View anchor, int[] labels, int checked, PopupMenu.OnMenuItemClickListener clickListener) {
        // Label i gets item id i, so a click listener reads the chosen position from getItemId.
        if (MainApp.isDarkMode) {
            popupMenu = new PopupMenu(new ContextThemeWrapper(context, R.style.MenuThemeDark), anchor);
        } else {
            popupMenu = new PopupMenu(context, anchor);
        }
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < labels.length; i++) {
            menu.add(Menu.NONE, i, Menu.NONE, labels[i]).setCheckable(true).setChecked(checked == i);
        }
        popupMenu.setOnMenuItemClickListener(clickListener);
        // Clearing the field on close lets subclasses check popupMenu for null, so they never open
        // a second menu while one is showing.
        popupMenu.setOnDismissListener(menu1 -> popupMenu = null);
        popupMenu.show();
        return popupMenu;
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        // An open menu is closed before the rows and button are released.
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
