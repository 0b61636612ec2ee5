package com.mycompany.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.setting.SettingVpn;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom dialog to enter a VPN server of one's own: a name and the server address (an https
 * address). Saved as the custom server (PrefTts.mVpnServer -1) on apply.
 */
public class DialogEditVpn extends MyDialogBottom {
    public Context context;
    public DialogSetFull.DialogApplyListener listener;
    public EditText nameText;
    public EditText dataText;
    public MyLineText applyView;

    public DialogEditVpn(SettingVpn activity, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);
        context = getContext();
        listener = applyListener;

        View view = View.inflate(context, R.layout.dialog_edit_memo, null);
        nameText = view.findViewById(R.id.title_text);
        dataText = view.findViewById(R.id.edit_text);
        applyView = view.findViewById(R.id.apply_view);
        boolean dark = MainApp.isDarkMode;
        view.setBackgroundColor(dark ? 0xFF181818 : 0xFFF2F2F2);
        nameText.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        dataText.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        applyView.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
        applyView.setTextColor(dark ? 0xFFFAFAFA : 0xFF1E66C8);

        nameText.setSingleLine(true);
        dataText.setSingleLine(true);
        nameText.setHint(R.string.name);
        dataText.setHint(R.string.url);
        nameText.setText(PrefTts.mVpnName);
        dataText.setText(PrefTts.mVpnData);

        applyView.setText(R.string.apply);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(v -> {
            String name = nameText.getText().toString().trim();
            String data = dataText.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                MainUtil.showToast(context, R.string.input_name);
                return;
            }
            if (TextUtils.isEmpty(data) || !data.startsWith("https://")) {
                MainUtil.showToast(context, R.string.invalid_url);
                return;
            }
            // The static fields change before saving, and -1 selects the custom server over any
            // listed one.
            PrefTts.mVpnName = name;
            PrefTts.mVpnData = data;
            PrefTts.mVpnServer = -1;
            // The stored keys match the PrefTts field names.
            PrefCore core = PrefTts.getPrefCore(context, false);
            core.putString("mVpnName", name);
            core.putString("mVpnData", data);
            core.putInt(-1, "mVpnServer");
            core.requestSave();
            if (listener != null) {
                // The listener runs after the save is requested and before the dialog closes.
                listener.onApply();
            }
            dismiss();
        });
        setContentView(view);
    }

    @Override
    public final void dismiss() {
        // context is null once dismissed, so a second call returns at once.
        if (context == null) {
            return;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        nameText = null;
        dataText = null;
        listener = null;
        context = null;
        super.dismiss();
    }
}
