package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.setting.SettingAdvanced;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;

/**
 * Bottom dialog for reading pages aloud: use text to speech, the voice (DialogSetTts) and the
 * floating player. Switches are saved at once; the listener runs on dismiss when the use of text
 * to speech changed. The header icon opens the settings screen (request 36, type 60).
 */
public class DialogSetUseTts extends MyDialogBottom {
    public Context context;
    public MainActivity activity;
    public DialogSetFull.DialogApplyListener listener;

    public MyButtonImage iconNight;
    public MyRecyclerView listView;
    public SettingListAdapter listAdapter;
    public DialogSetTts setTtsDialog;
    /**
     * Use at open time, compared on dismiss so the listener runs only if it really changed.
     */
    public boolean oldUse;

    public DialogSetUseTts(MainActivity activity, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        listener = applyListener;
        oldUse = PrefTts.useTts;

        View view = View.inflate(context, R.layout.dialog_set_dark, null);
        iconNight = view.findViewById(R.id.icon_night);
        listView = view.findViewById(R.id.list_view);
        if (MainApp.isDarkMode) {
            view.setBackgroundColor(0xFF181818);
            iconNight.setImageResource(R.drawable.outline_settings_dark_20);
        } else {
            view.setBackgroundColor(0xFFF2F2F2);
            iconNight.setImageResource(R.drawable.outline_settings_black_20);
        }
        iconNight.setOnClickListener(v -> {
            if (this.activity != null) {
                Intent intent = new Intent(context, SettingAdvanced.class);
                intent.putExtra("EXTRA_TYPE", 60);
                this.activity.startForResult(36, intent);
            }
        });

        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.tts_on, R.string.tts_info_1, 0, PrefTts.useTts, true));
        list.add(new SettingListAdapter.SettingItem(1, R.string.tts_mode, 0, 0, 0));
        list.add(new SettingListAdapter.SettingItem(2, R.string.tts_float, 0, 2, PrefTts.mTtsFloat, true));
        LinearLayoutManager manager = new LinearLayoutManager(context);
        listAdapter = new SettingListAdapter(list, true, manager, (holder, id, checked, value) -> {
            switch (id) {
                case 0:
                    PrefTts.useTts = checked;
                    // Each switch is saved as soon as it is tapped. Turning use on and off again
                    // leaves it equal to oldUse, so no apply.
                    PrefSet.setBoolean(12, context, "mUseTts", checked);
                    break;
                case 1:
                    // Only one voice dialog at a time, and none once dismiss has cleared activity.
                    if (this.activity == null || setTtsDialog != null) {
                        return;
                    }
                    setTtsDialog = new DialogSetTts(this.activity);
                    setTtsDialog.setOnDismissListener(dialog -> dismissTtsDialog());
                    setTtsDialog.show();
                    break;
                case 2:
                    PrefTts.mTtsFloat = checked;
                    PrefSet.setBoolean(12, context, "mTtsFloat", checked);
                    break;
            }
        });
        listView.setLayoutManager(manager);
        listView.setAdapter(listAdapter);
        setContentView(view);
    }

    public final void dismissTtsDialog() {
        if (setTtsDialog != null && setTtsDialog.isShowing()) {
            setTtsDialog.dismiss();
        }
        setTtsDialog = null;
    }

    @Override
    public final void dismiss() {
        // A null context means dismiss already ran, so a second call does nothing.
        if (context == null) {
            return;
        }
        dismissTtsDialog();
        // The listener runs before it and the other fields are cleared.
        if (oldUse != PrefTts.useTts && listener != null) {
            listener.onApply();
        }
        if (iconNight != null) {
            iconNight.release();
            iconNight = null;
        }
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        listView = null;
        listener = null;
        activity = null;
        context = null;
        super.dismiss();
    }
}
