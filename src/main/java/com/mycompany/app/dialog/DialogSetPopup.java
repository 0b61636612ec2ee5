package com.mycompany.app.dialog;

import android.app.Activity;


import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;

/**
 * Bottom dialog that picks which items the pop-up menu of a link shows (PrefZone.popupFlags). The
 * items are those of MainUtil.getPopupItems for the menu type.
 */
public class DialogSetPopup extends DialogSetMenu {
    // flag bit of each menu item id; an item shows when its bit is set in PrefZone.popupFlags
    public static final int[] F = {1, 2, 4, 8, 16, 32};
    // label of each menu item id
    public static final int[] G = {R.string.close, R.string.preview, R.string.new_tab, R.string.play,
            R.string.open_with, R.string.always_allow};

    /**
     * This is a working copy of PrefZone.popupFlags; nothing is saved until apply.
     */
    public int flags;

    public DialogSetPopup(Activity activity, int type, DialogSetFull.DialogApplyListener applyListener) {
        super(activity, applyListener);
        flags = PrefZone.popupFlags;

        inflateApply();

        // Each id indexes F and G directly, so every id from getPopupItems must be below 6.
        int[] ids = MainUtil.getPopupItems(type, false);
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            int round = i == 0 ? 1 : (i == ids.length - 1 ? 2 : 0);
            // A row is checked when its bit is set. For example, flags 5 checks close and new_tab.
            list.add(new SettingListAdapter.SettingItem(id, G[id], 0, round, (flags & F[id]) == F[id], false));
        }
        setList(list, (holder, id, checked, value) -> {
            if (id >= 0 && id < F.length) {
                // For example, unchecking id 0 with flags 5 leaves 4.
                flags = checked ? (flags | F[id]) : (flags & ~F[id]);
            }
        });
        applyView.setOnClickListener(v -> {
            // The flags are saved and the listener told only when the flags differ.
            if (PrefZone.popupFlags != flags) {
                PrefZone.popupFlags = flags;
                PrefSet.setInt(context, 15, flags, "mPopupFlags");
                if (listener != null) {
                    listener.onApply();
                }
            }
            dismiss();
        });
    }
}
