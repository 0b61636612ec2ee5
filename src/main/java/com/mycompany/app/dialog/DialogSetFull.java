package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;

/**
 * Bottom dialog for the full screen mode of the browser: on/off, landscape only, and whether the
 * status and navigation bars are hidden with it. Saved to PrefWeb on apply.
 */
public class DialogSetFull extends MyDialogBottom {

    /**
     * Told that the dialog saved a change.
     */
    public interface DialogApplyListener {
        void onApply();
    }

    public Context context;
    public DialogApplyListener listener;
    public RecyclerView listView;
    public SettingListAdapter adapter;
    public MyLineText applyView;

    public boolean fullScreen;
    public boolean fullLand;
    public boolean fullStatus;
    public boolean fullNavi;

    public DialogSetFull(Activity activity, DialogApplyListener applyListener) {
        super(activity);
        context = getContext();
        listener = applyListener;

        fullScreen = PrefWeb.fullScreen;
        fullLand = PrefWeb.mFullLand;
        fullStatus = PrefWeb.fullStatus;
        fullNavi = PrefWeb.fullNavi;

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

        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new SettingListAdapter(getItems(), true, manager, (holder, id, checked, value) -> {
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
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);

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
        setContentView(view);
    }

    public final ArrayList<SettingListAdapter.SettingItem> getItems() {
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
        if (adapter != null) {
            adapter.setItems(getItems());
        }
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
