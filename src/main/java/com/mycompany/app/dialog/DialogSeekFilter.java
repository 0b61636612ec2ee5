package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;

/**
 * Bottom dialog for how often the ad filters update, 1 to 100 days (PrefPdf.filterDays). Saved on
 * apply.
 */
public class DialogSeekFilter extends MyDialogBottom {
    public Context context;
    public RecyclerView listView;
    public SettingListAdapter adapter;
    public MyLineText applyView;
    public int days;

    public DialogSeekFilter(Activity activity) {
        super(activity);
        context = getContext();
        days = PrefPdf.filterDays < 1 || PrefPdf.filterDays > 100 ? 7 : PrefPdf.filterDays;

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

        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        // seek row 0..99 shown as 1..100 with the unit
        list.add(new SettingListAdapter.SettingItem(days - 1, false, " " + context.getString(R.string.day_unit)));
        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new SettingListAdapter(list, true, manager, (holder, id, checked, value) -> days = value + 1);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);

        applyView.setText(R.string.apply);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(v -> {
            if (PrefPdf.filterDays != days) {
                PrefPdf.filterDays = days;
                PrefSet.setInt(context, 7, days, "mFilterDay");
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
        context = null;
        super.dismiss();
    }
}
