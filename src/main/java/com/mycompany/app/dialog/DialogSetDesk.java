package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.list.MainListAgent;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.web.WebViewActivity;

import java.util.ArrayList;

/**
 * Bottom dialog that switches the current tab between mobile mode (with the chosen user agent,
 * whose list opens from the agent row) and desktop mode. The listener applies the chosen mode.
 */
public class DialogSetDesk extends MyDialogBottom {

    /**
     * Told the desktop mode chosen for the tab.
     */
    public interface SetDeskListener {
        void onDeskMode(boolean deskMode);
    }

    public Context context;
    public WebViewActivity activity;
    public SetDeskListener listener;
    public RecyclerView listView;
    public MainSelectAdapter selectAdapter;
    public MyLineText applyView;

    /**
     * oldMode lets apply call the listener only when the mode really changed.
     */
    public boolean oldMode;
    public boolean deskMode;

    public DialogSetDesk(WebViewActivity activity, boolean deskMode, SetDeskListener applyListener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        listener = applyListener;
        oldMode = deskMode;
        this.deskMode = deskMode;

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

        ArrayList<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        // row 0 shows the user agent of the mobile mode as its note
        items.add(new MainSelectAdapter.MainSelectItem(getAgentName()));
        items.add(new MainSelectAdapter.MainSelectItem(1, R.string.desk_mode));
        items.add(new MainSelectAdapter.MainSelectItem(2, R.string.user_agent));
        // Desktop mode selects row 1 and mobile mode row 0.
        selectAdapter = new MainSelectAdapter(items, deskMode ? 1 : 0, 2, id -> {
            // The agent row opens the user agent list screen (request 36, type 42) and leaves the
            // selected mode as it was.
            if (id == 2) {
                if (this.activity != null) {
                    Intent intent = new Intent(context, MainListAgent.class);
                    intent.putExtra("EXTRA_TYPE", 42);
                    this.activity.startForResult(36, intent);
                }
                return;
            }
            // Only ids 0 and 1 reach this point, so only row 1 means desktop.
            this.deskMode = id == 1;
            if (selectAdapter != null) {
                selectAdapter.setSelectedId(id);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(selectAdapter);

        applyView.setText(R.string.apply);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(v -> {
            // the listener applies the mode to the tab (agent, stored tab) and reloads
            if (this.deskMode != oldMode && listener != null) {
                listener.onDeskMode(this.deskMode);
            }
            dismiss();
        });
        setContentView(view);
    }

    public final String getAgentName() {
        // Values 0..length-1 are built-in agent names. Any other value is looked up in DbBookAgent
        // with 100 subtracted; for example, 103 reads entry 3.
        int type = PrefZtwo.userAgentType;
        if (type >= 0 && type < MainConst.userAgentNames.length) {
            return MainConst.userAgentNames[type];
        }
        return DbBookAgent.getAgentName(context, type - 100);
    }

    @Override
    public final void dismiss() {
        // A null context means the dialog was already dismissed, so a second call does nothing.
        if (context == null) {
            return;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        selectAdapter = null;
        listView = null;
        listener = null;
        activity = null;
        context = null;
        super.dismiss();
    }
}
