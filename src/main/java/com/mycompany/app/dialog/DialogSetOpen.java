/*
 * Shows a bottom dialog with five checkable rows, each bound to one bit of a working copy of
 * PrefZtwo.mTabOpen2. Toggling a row only edits that copy; apply copies it into the preference
 * field, persists it when it has changed, and dismisses. Any other way of closing leaves the
 * stored value as it was.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingTab;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;

public class DialogSetOpen extends MyDialogBottom {

    /**
     * With 0 all five row bits are clear, so every row would start unchecked.
     */
    public static final int defaultFlags = 0;

    public Context context;

    public SettingListAdapter adapter;
    public MyLineText applyView;

    /**
     * Edited by the row callback and read only by the apply button, which is the sole path back to
     * the preference.
     */
    public int flags;

    public DialogSetOpen(SettingTab activity) {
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

        // Bits outside the five used here stay as loaded, since every toggle sets or clears just
        // one bit.
        flags = PrefZtwo.mTabOpen2;
        applyView.setText(R.string.apply);
        applyView.setVisibility(View.VISIBLE);

        // each list item maps to one bit of flags
        boolean isLink = (flags & 2) == 2;
        boolean isSearch = (flags & 4) == 4;
        boolean isMain = (flags & 8) == 8;
        boolean isBookMark = (flags & 16) == 16;
        boolean isHistory = (flags & 32) == 32;
        ArrayList<SettingListAdapter.SettingItem> menuList = new ArrayList<>();
        menuList.add(new SettingListAdapter.SettingItem(0, R.string.link, 0, 0, isLink, true));
        menuList.add(new SettingListAdapter.SettingItem(1, R.string.search_url, 0, 0, isSearch, true));
        menuList.add(new SettingListAdapter.SettingItem(2, R.string.quick_access, 0, 0, isMain, true));
        menuList.add(new SettingListAdapter.SettingItem(3, R.string.bookmark, 0, 0, isBookMark, true));
        menuList.add(new SettingListAdapter.SettingItem(4, R.string.history, 0, 0, isHistory, true));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Position i controls bit 2 << i, and each negative constant is the complement of that
        // bit. Example: flags 10 (link and quick access) with link unchecked gives 10 & -3 = 8,
        // leaving quick access set.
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
            // Skips the write when nothing changed; otherwise the field is updated first so
            // readers see the new value right away.
            if (PrefZtwo.mTabOpen2 != flags) {
                PrefZtwo.mTabOpen2 = flags;
                PrefSet.setInt(context, 16, flags, "mTabOpen2");
            }
            dismiss();
        });

        setContentView(dialogView);
    }

    @Override
    public final void dismiss() {
        // A null context marks an earlier dismiss, so the release steps below never run twice.
        if (context == null) {
            return;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        // The adapter is released and nulled as well, so this dismiss call leaves no view or
        // adapter reference in the dialog.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        context = null;
        super.dismiss();
    }
}
