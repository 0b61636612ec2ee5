/*
 * Shows a bottom dialog with five checkable rows, each bound to one bit of a working copy of
 * PrefSecret.mLockReset2. Row toggles only change that copy; the apply button writes it to the
 * preference and persists it when it differs from the stored value, then dismisses. Closing the
 * dialog any other way drops the edits, since flags is never written back elsewhere.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingSecure;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;

public class DialogSetLock extends MyDialogBottom {

    /**
     * With 0 no row bit is set, so every row starts unchecked.
     */
    public static final int defaultFlags = 0;

    public Context context;

    public SettingListAdapter adapter;
    public MyLineText applyView;

    /**
     * Working copy of the bitmask; it reaches the preference only through the apply button.
     */
    public int flags;

    public DialogSetLock(SettingSecure activity) {
        super(activity);
        context = getContext();

        View dialogView = View.inflate(context, R.layout.dialog_set_list, null);
        applyView = dialogView.findViewById(R.id.apply_view);

        if (MainApp.isDarkMode) {
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
        } else {
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(-14784824);
        }

        // Bits other than the five row bits are carried through unchanged, because the toggles
        // below set or clear single bits only.
        flags = PrefSecret.mLockReset2;
        applyView.setText(R.string.apply);
        applyView.setVisibility(View.VISIBLE);

        // each list item maps to one bit of flags
        boolean isMain = (flags & 2) == 2;
        boolean isBookMark = (flags & 4) == 4;
        boolean isDown = (flags & 8) == 8;
        boolean isHistory = (flags & 16) == 16;
        boolean isTab = (flags & 32) == 32;
        ArrayList<SettingListAdapter.SettingItem> menuList = new ArrayList<>();
        menuList.add(new SettingListAdapter.SettingItem(0, R.string.quick_access, 0, 0, isMain, true));
        menuList.add(new SettingListAdapter.SettingItem(1, R.string.bookmark, 0, 0, isBookMark, true));
        menuList.add(new SettingListAdapter.SettingItem(2, R.string.down_list, 0, 0, isDown, true));
        menuList.add(new SettingListAdapter.SettingItem(3, R.string.history, 0, 0, isHistory, true));
        menuList.add(new SettingListAdapter.SettingItem(4, R.string.tab_item, 0, 0, isTab, true));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Row position i maps to bit 2 << i; each negative mask is that bit inverted, so &= clears
        // only it. Example: flags 6 (quick access and bookmark) with bookmark unchecked gives 6 &
        // -5 = 2.
        adapter = new SettingListAdapter(menuList, true, layoutManager, (holder, position, value, subValue) -> {
            switch (position) {
                case 0:
                    if (value) {
                        flags |= 2;
                    } else {
                        flags &= -3;
                    }
                    break;
                case 1:
                    if (value) {
                        flags |= 4;
                    } else {
                        flags &= -5;
                    }
                    break;
                case 2:
                    if (value) {
                        flags |= 8;
                    } else {
                        flags &= -9;
                    }
                    break;
                case 3:
                    if (value) {
                        flags |= 16;
                    } else {
                        flags &= -17;
                    }
                    break;
                case 4:
                    if (value) {
                        flags |= 32;
                    } else {
                        flags &= -33;
                    }
                    break;
            }
        });
        RecyclerView listView = dialogView.findViewById(R.id.list_view);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        applyView.setOnClickListener(v -> {
            // The in-memory value is updated before saving, and nothing is written when the user
            // applied without changing anything.
            if (PrefSecret.mLockReset2 != flags) {
                PrefSecret.mLockReset2 = flags;
                PrefSet.setInt(context, 9, flags, "mLockReset2");
            }
            dismiss();
        });

        setContentView(dialogView);
    }

    @Override
    public final void dismiss() {
        // context is nulled below, so a second dismiss returns here instead of releasing twice.
        if (context == null) {
            return;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        // Releasing the adapter after the apply view; both fields are nulled so this block runs
        // only once.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        context = null;
        super.dismiss();
    }
}
