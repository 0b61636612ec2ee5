package com.mycompany.app.dialog;

import android.content.Context;
import android.view.View;


import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;

/**
 * Bottom dialog for the permissions of one site of the permission list: camera, audio and location
 * each always allowed, always blocked or asked every time. Saved as the allow and block masks of
 * the site on apply.
 */
public class DialogSetPms extends DialogSetMenu {
    // mask bit and title of each row
    public static final int[] PMS_BITS = {2, 4, 8};
    public static final int[] PMS_TITLES = {R.string.camera, R.string.audio, R.string.location};
    // menu position 0 ask, 1 allow, 2 block
    public static final int[] STATE_LABELS = {R.string.ask_every, R.string.always_allow, R.string.always_block};

    public MainItem.ChildItem item;
    public int allow;
    public int block;

    /**
     * A null childItem starts both masks at 0, so every row reads ask; apply then saves nothing.
     */
    public DialogSetPms(MainActivity activity, MainItem.ChildItem childItem, DialogSetFull.DialogApplyListener applyListener) {
        super(activity, applyListener);
        item = childItem;
        allow = childItem != null ? childItem.allow : 0;
        block = childItem != null ? childItem.block : 0;

        inflateApply();
        setList(getItems(), (holder, id, checked, value) -> {
            // No new menu opens while one is showing, and ids beyond PMS_BITS are ignored.
            if (holder != null && holder.anchorView != null && popupMenu == null && id >= 0 && id < PMS_BITS.length) {
                showMenu(holder.anchorView, id);
            }
        });
        applyView.setOnClickListener(v -> {
            // The item is updated on this thread. The save runs on a new thread with the values
            // and application context taken now, because dismiss clears context right after.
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
    }

    /**
     * allow wins when a bit is in both masks. For example, with allow 2 and block 6, camera is 1
     * (allow), audio is 2 (block) and location is 0 (ask).
     */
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
        int bit = PMS_BITS[index];
        showMenu(anchor, STATE_LABELS, getState(bit), menuItem -> {
            int newState = menuItem.getItemId();
            // Clearing both masks first keeps each bit in at most one of them, and ask leaves it
            // in neither. For example, with allow 2, choosing block for camera gives allow 0 and
            // block 2.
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
    }

    @Override
    public final void dismiss() {
        // The item is dropped before the base class dismisses; that call returns at once if the
        // dialog was already dismissed.
        item = null;
        super.dismiss();
    }
}
