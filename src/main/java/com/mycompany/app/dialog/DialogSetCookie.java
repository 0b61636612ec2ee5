package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;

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
 * Bottom dialog for cookies: allow cookies, and third-party cookies on top. Saved to PrefWeb on
 * apply and given to the cookie manager; the listener reloads the page.
 */
public class DialogSetCookie extends MyDialogBottom {
    public Context context;
    public DialogSetFull.DialogApplyListener listener;
    public RecyclerView listView;
    public SettingListAdapter adapter;
    public MyLineText applyView;

    public boolean allowCookie;
    public boolean allowThird;

    public DialogSetCookie(Activity activity, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);
        context = getContext();
        listener = applyListener;
        // These are working copies; PrefWeb changes only on apply.
        allowCookie = PrefWeb.allowCookie;
        allowThird = PrefWeb.allowThirdCookie;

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

        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new SettingListAdapter(getItems(), true, manager, (holder, id, checked, value) -> {
            if (id == 0) {
                allowCookie = checked;
                if (adapter != null) {
                    // The rows are rebuilt so the third-party row follows the new cookie state.
                    adapter.setItems(getItems());
                }
            } else if (id == 1) {
                allowThird = checked;
            }
        });
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);

        applyView.setText(R.string.apply);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(v -> {
            boolean changed = false;
            // Each pref is written only when it differs. The cookie manager and the listener are
            // used only if something changed.
            if (PrefWeb.allowCookie != allowCookie) {
                PrefWeb.allowCookie = allowCookie;
                PrefSet.setBoolean(14, context, "mAllowCookie", allowCookie);
                changed = true;
            }
            if (PrefWeb.allowThirdCookie != allowThird) {
                PrefWeb.allowThirdCookie = allowThird;
                PrefSet.setBoolean(14, context, "mAllowThirdCookie", allowThird);
                changed = true;
            }
            if (changed) {
                try {
                    // A failure here is only logged; the saved prefs and the listener call still
                    // go ahead.
                    CookieManager.getInstance().setAcceptCookie(allowCookie);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onApply();
                }
            }
            dismiss();
        });
        setContentView(view);
    }

    public final ArrayList<SettingListAdapter.SettingItem> getItems() {
        // With cookies off, the third-party row is shown disabled, but its own value is kept and
        // saved as it is.
        boolean off = !allowCookie;
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.cookie, 0, 1, allowCookie, true));
        list.add(new SettingListAdapter.SettingItem(1, R.string.third_cookie, 0, allowThird, off, off, 2));
        return list;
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
