package com.mycompany.app.dialog;

import android.app.Activity;


import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;

/**
 * Bottom dialog for the full screen mode of the browser: on/off, landscape only, and whether the
 * status and navigation bars are hidden with it. Saved to PrefWeb on apply.
 */
public class DialogSetFull extends DialogSetMenu {

    /**
     * Told that the dialog saved a change.
     */
    public interface DialogApplyListener {
        void onApply();
    }

    public boolean fullScreen;
    public boolean fullLand;
    public boolean fullStatus;
    public boolean fullNavi;

    /**
     * These fields are working copies of the PrefWeb values. Nothing is saved until apply, and
     * dismissing without applying drops them.
     */
    public DialogSetFull(Activity activity, DialogApplyListener applyListener) {
        super(activity, applyListener);

        fullScreen = PrefWeb.fullScreen;
        fullLand = PrefWeb.mFullLand;
        fullStatus = PrefWeb.fullStatus;
        fullNavi = PrefWeb.fullNavi;

        inflateApply();
        setList(getItems(), (holder, id, checked, value) -> {
            // The ids here match those given in getItems.
            switch (id) {
                case 0:
                    fullScreen = checked;
                    // the other rows only apply while full screen is on
                    if (adapter != null) {
                        adapter.setItems(getItems());
                    }
                    break;
                case 1:
                    fullLand = checked;
                    break;
                case 2:
                    fullStatus = checked;
                    break;
                case 3:
                    fullNavi = checked;
                    break;
            }
        });

        // Only values that differ are written, each to its PrefWeb field and its own key. The
        // listener is told once if anything changed, and the dialog closes either way.
        applyView.setOnClickListener(v -> {
            boolean changed = false;
            if (PrefWeb.fullScreen != fullScreen) {
                PrefWeb.fullScreen = fullScreen;
                PrefSet.setBoolean(14, context, "mFullScreen", fullScreen);
                changed = true;
            }
            if (PrefWeb.mFullLand != fullLand) {
                PrefWeb.mFullLand = fullLand;
                PrefSet.setBoolean(14, context, "mFullLand", fullLand);
                changed = true;
            }
            if (PrefWeb.fullStatus != fullStatus) {
                PrefWeb.fullStatus = fullStatus;
                PrefSet.setBoolean(14, context, "mFullStatus", fullStatus);
                changed = true;
            }
            if (PrefWeb.fullNavi != fullNavi) {
                PrefWeb.fullNavi = fullNavi;
                PrefSet.setBoolean(14, context, "mFullNavi", fullNavi);
                changed = true;
            }
            if (changed && listener != null) {
                listener.onApply();
            }
            dismiss();
        });
    }

    public final ArrayList<SettingListAdapter.SettingItem> getItems() {
        // Rows 1 to 3 take off twice, so they follow the full screen switch. getItems is rebuilt
        // whenever that switch changes.
        boolean off = !fullScreen;
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.full_screen, 0, 1, fullScreen, true));
        list.add(new SettingListAdapter.SettingItem(1, R.string.full_land, 0, fullLand, off, off, 0));
        list.add(new SettingListAdapter.SettingItem(2, R.string.full_status, 0, fullStatus, off, off, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.full_navi, 0, fullNavi, off, off, 2));
        return list;
    }

    /**
     * Called on a configuration change; rebinds the rows so they follow the new layout.
     */
    public final void updateLayout(boolean isCurve) {
        // The rows are rebuilt from the working values, not from PrefWeb, so choices not yet
        // applied survive the change.
        if (adapter != null) {
            adapter.setItems(getItems());
        }
    }
}
