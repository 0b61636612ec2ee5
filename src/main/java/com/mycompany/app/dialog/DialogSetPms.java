package com.mycompany.app.dialog;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;

/**
 * Bottom dialog for the permissions of one site of the permission list: camera, audio and location
 * each always allowed, always blocked or asked every time. Saved as the allow and block masks of
 * the site on apply.
 */
public class DialogSetPms extends MyDialogBottom {
    // mask bit and title of each row
    public static final int[] PMS_BITS = {2, 4, 8};
    public static final int[] PMS_TITLES = {R.string.camera, R.string.audio, R.string.location};
    // menu position 0 ask, 1 allow, 2 block
    public static final int[] STATE_LABELS = {R.string.ask_every, R.string.always_allow, R.string.always_block};

    public Context context;
    public MainItem.ChildItem item;
    public DialogSetFull.DialogApplyListener listener;
    public RecyclerView listView;
    public SettingListAdapter adapter;
    public MyLineText applyView;
    public PopupMenu popupMenu;
    public int allow;
    public int block;

    public DialogSetPms(MainActivity activity, MainItem.ChildItem childItem, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);
        context = getContext();
        item = childItem;
        listener = applyListener;
        allow = childItem != null ? childItem.allow : 0;
        block = childItem != null ? childItem.block : 0;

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
            if (holder != null && holder.anchorView != null && popupMenu == null && id >= 0 && id < PMS_BITS.length) {
                showMenu(holder.anchorView, id);
            }
        });
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);

        applyView.setText(R.string.apply);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(v -> {
            if (item != null && (item.allow != allow || item.block != block)) {
                item.allow = allow;
                item.block = block;
                item.allowText = DbBookPms.getPermissionText(context, allow);
                item.blockText = DbBookPms.getPermissionText(context, block);
                String path = item.path;
                Context appContext = context.getApplicationContext();
                int newAllow = allow;
                int newBlock = block;
                new Thread(() -> DbBookPms.savePms(appContext, newAllow, newBlock, path)).start();
                if (listener != null) {
                    listener.onApply();
                }
            }
            dismiss();
        });
        setContentView(view);
    }

    public final int getState(int bit) {
        if ((allow & bit) == bit) {
            return 1;
        }
        return (block & bit) == bit ? 2 : 0;
    }

    public final ArrayList<SettingListAdapter.SettingItem> getItems() {
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        int size = PMS_BITS.length;
        for (int i = 0; i < size; i++) {
            int round = i == 0 ? 1 : (i == size - 1 ? 2 : 0);
            list.add(new SettingListAdapter.SettingItem(i, PMS_TITLES[i], STATE_LABELS[getState(PMS_BITS[i])], 0, round));
        }
        return list;
    }

    public final void showMenu(View anchor, int index) {
        if (MainApp.isDarkMode) {
            popupMenu = new PopupMenu(new ContextThemeWrapper(context, R.style.MenuThemeDark), anchor);
        } else {
            popupMenu = new PopupMenu(context, anchor);
        }
        int bit = PMS_BITS[index];
        int state = getState(bit);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < STATE_LABELS.length; i++) {
            menu.add(Menu.NONE, i, Menu.NONE, STATE_LABELS[i]).setCheckable(true).setChecked(state == i);
        }
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            int newState = menuItem.getItemId();
            allow &= ~bit;
            block &= ~bit;
            if (newState == 1) {
                allow |= bit;
            } else if (newState == 2) {
                block |= bit;
            }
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
        item = null;
        context = null;
        super.dismiss();
    }
}
