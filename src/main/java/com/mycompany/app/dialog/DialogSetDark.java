package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingDisplay;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;

/**
 * Bottom dialog for dark web pages: the web theme (light, dark, system) and the dark level of
 * pages (PrefWeb.mDarkLevel: not used, always, only at night). The header icon opens the display
 * settings. Saved on apply; the listener reloads the page.
 */
public class DialogSetDark extends MyDialogBottom {
    public Context context;
    public Activity activity;
    public DialogSetFull.DialogApplyListener listener;

    public MyButtonImage iconNight;
    public MyRecyclerView listView;
    public SettingListAdapter adapter;
    public MyLineText applyView;
    public PopupMenu popupMenu;

    public int themeWeb;
    public int darkLevel;

    public DialogSetDark(Activity activity, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        listener = applyListener;
        themeWeb = PrefWeb.themeWeb;
        darkLevel = PrefWeb.mDarkLevel;
        // Both values index label arrays in getItems, so an out-of-range theme falls back to 2
        // (system) and an out-of-range level to 0.
        if (themeWeb < 0 || themeWeb > 2) {
            themeWeb = 2;
        }
        if (darkLevel < 0 || darkLevel > 2) {
            darkLevel = 0;
        }

        View view = View.inflate(context, R.layout.dialog_set_dark, null);
        iconNight = view.findViewById(R.id.icon_night);
        listView = view.findViewById(R.id.list_view);
        applyView = view.findViewById(R.id.apply_view);
        if (MainApp.isDarkMode) {
            view.setBackgroundColor(0xFF181818);
            iconNight.setImageResource(R.drawable.outline_settings_dark_20);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(0xFFFAFAFA);
        } else {
            view.setBackgroundColor(0xFFF2F2F2);
            iconNight.setImageResource(R.drawable.outline_settings_black_20);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(0xFF1E66C8);
        }
        iconNight.setOnClickListener(v -> {
            if (this.activity != null) {
                this.activity.startActivity(new Intent(context, SettingDisplay.class));
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new SettingListAdapter(getItems(), true, manager, (holder, id, checked, value) -> {
            // A non-null popupMenu means a menu is open, so further row taps are ignored until it
            // closes.
            if (holder == null || holder.anchorView == null || popupMenu != null) {
                return;
            }
            showMenu(holder.anchorView, id);
        });
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);

        applyView.setText(R.string.apply);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(v -> {
            boolean changed = false;
            // isDarkWeb is recomputed only when the web theme changed, after the new theme is
            // stored.
            if (PrefWeb.themeWeb != themeWeb) {
                PrefWeb.themeWeb = themeWeb;
                PrefSet.setInt(context, 14, themeWeb, "mThemeWeb");
                MainApp.isDarkWeb = MainUtil.isDarkMode(context.getResources(), false);
                changed = true;
            }
            if (PrefWeb.mDarkLevel != darkLevel) {
                PrefWeb.mDarkLevel = darkLevel;
                PrefSet.setInt(context, 14, darkLevel, "mDarkLevel");
                changed = true;
            }
            if (changed && listener != null) {
                listener.onApply();
            }
            dismiss();
        });
        setContentView(view);
    }

    public final ArrayList<SettingListAdapter.SettingItem> getItems() {
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        // The label array is indexed by the theme value itself. Value 2, the system theme, also
        // gets a note.
        list.add(new SettingListAdapter.SettingItem(0, R.string.theme_web, SettingDisplay.themeLabels[themeWeb],
                themeWeb == 2 ? R.string.screen_info_system : 0, 1));
        list.add(new SettingListAdapter.SettingItem(1, R.string.dark_mode, MainConst.nightUseLabels[darkLevel], 0, 2));
        return list;
    }

    public final void showMenu(View anchor, int id) {
        if (MainApp.isDarkMode) {
            popupMenu = new PopupMenu(new ContextThemeWrapper(context, R.style.MenuThemeDark), anchor);
        } else {
            popupMenu = new PopupMenu(context, anchor);
        }
        Menu menu = popupMenu.getMenu();
        // Both menus have three entries. The theme menu goes in themeValues order, but each item
        // id is the theme value, so the id can be stored as it is.
        for (int i = 0; i < 3; i++) {
            if (id == 0) {
                int theme = SettingDisplay.themeValues[i];
                menu.add(Menu.NONE, theme, Menu.NONE, SettingDisplay.themeLabels[theme]).setCheckable(true).setChecked(themeWeb == theme);
            } else {
                // For the dark level, the item id is the level 0..2 itself.
                menu.add(Menu.NONE, i, Menu.NONE, MainConst.nightUseLabels[i]).setCheckable(true).setChecked(darkLevel == i);
            }
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            if (id == 0) {
                themeWeb = item.getItemId();
            } else {
                darkLevel = item.getItemId();
            }
            if (adapter != null) {
                adapter.setItems(getItems());
            }
            return true;
        });
        // Clearing the field on close lets the rows open a menu again.
        popupMenu.setOnDismissListener(menu1 -> popupMenu = null);
        popupMenu.show();
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        // The popup is closed before the adapter is released, so its click listener cannot act on
        // released views.
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        if (iconNight != null) {
            iconNight.release();
            iconNight = null;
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
        activity = null;
        context = null;
        super.dismiss();
    }
}
