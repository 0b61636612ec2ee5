package com.mycompany.app.dialog;

import android.app.Activity;


import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;

/**
 * Bottom dialog for how often the ad filters update, 1 to 100 days (PrefPdf.filterDays). Saved on
 * apply.
 */
public class DialogSeekFilter extends DialogSetMenu {
    public int days;

    public DialogSeekFilter(Activity activity) {
        super(activity, null);
        // A stored value outside 1..100 falls back to 7 days.
        days = PrefPdf.filterDays < 1 || PrefPdf.filterDays > 100 ? 7 : PrefPdf.filterDays;
        inflateApply();

        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        // seek row 0..99 shown as 1..100 with the unit
        list.add(new SettingListAdapter.SettingItem(days - 1, false, " " + context.getString(R.string.day_unit)));
        // The row reports 0..99, so days is value + 1; for example, 6 means 7 days.
        setList(list, (holder, id, checked, value) -> days = value + 1);
        applyView.setOnClickListener(v -> {
            // Nothing is saved unless apply is pressed, and it is written only when it differs.
            if (PrefPdf.filterDays != days) {
                PrefPdf.filterDays = days;
                PrefSet.setInt(context, 7, days, "mFilterDay");
            }
            dismiss();
        });
    }
}
