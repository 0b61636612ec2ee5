package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;

/**
 * Bottom dialog that picks which items the pop-up menu of a link shows (PrefZone.popupFlags). The
 * items are those of MainUtil.q2 for the menu type.
 */
public class DialogSetPopup extends MyDialogBottom {
    // flag bit of each menu item id; an item shows when its bit is set in PrefZone.popupFlags
    public static final int[] F = {1, 2, 4, 8, 16, 32};
    // label of each menu item id
    public static final int[] G = {R.string.close, R.string.preview, R.string.new_tab, R.string.play,
            R.string.open_with, R.string.always_allow};

    public Context context;
    public DialogSetFull.DialogApplyListener listener;
    public RecyclerView listView;
    public SettingListAdapter adapter;
    public MyLineText applyView;
    public int flags;

    public DialogSetPopup(Activity activity, int type, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);
        context = getContext();
        listener = applyListener;
        flags = PrefZone.popupFlags;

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

        int[] ids = MainUtil.q2(type, false);
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            int round = i == 0 ? 1 : (i == ids.length - 1 ? 2 : 0);
            list.add(new SettingListAdapter.SettingItem(id, G[id], 0, round, (flags & F[id]) == F[id], false));
        }
        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new SettingListAdapter(list, true, manager, (holder, id, checked, value) -> {
            if (id >= 0 && id < F.length) {
                flags = checked ? (flags | F[id]) : (flags & ~F[id]);
            }
        });
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);

        applyView.setText(R.string.apply);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(v -> {
            if (PrefZone.popupFlags != flags) {
                PrefZone.popupFlags = flags;
                PrefSet.setInt(context, 15, flags, "mPopupFlags");
                if (listener != null) {
                    listener.onApply();
                }
            }
            dismiss();
        });
        setContentView(view);
    }

    @Override
    public final void dismiss() {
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
