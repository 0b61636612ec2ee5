package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslCertificate;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Bottom dialog that shows the SSL certificate of the page in a web view: to whom and by whom it
 * was issued and the dates it is valid between.
 */
public class DialogWebCerti extends MyDialogBottom {
    public Context context;
    public RecyclerView listView;
    public SettingListAdapter adapter;
    public MyLineText applyView;

    public DialogWebCerti(Activity activity, WebView webView) {
        super(activity);
        context = getContext();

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

        // Without a web view or a certificate, the list shows a single empty row.
        SslCertificate cert = webView != null ? webView.getCertificate() : null;
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        if (cert == null) {
            list.add(new SettingListAdapter.SettingItem(0, R.string.view_certi, 0, R.string.empty, 3));
        } else {
            // Dates use the default date-time style of the device locale.
            DateFormat format = DateFormat.getDateTimeInstance();
            // Row ids 0 to 3 follow the list order: issued to, issued by, valid from, valid until.
            list.add(new SettingListAdapter.SettingItem(0, context.getString(R.string.certi_to), getName(cert.getIssuedTo())));
            list.add(new SettingListAdapter.SettingItem(1, context.getString(R.string.certi_by), getName(cert.getIssuedBy())));
            list.add(new SettingListAdapter.SettingItem(2, context.getString(R.string.certi_from), getDate(format, cert.getValidNotBeforeDate())));
            list.add(new SettingListAdapter.SettingItem(3, context.getString(R.string.certi_until), getDate(format, cert.getValidNotAfterDate())));
        }
        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new SettingListAdapter(list, true, manager, null);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);

        applyView.setText(R.string.ok);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(v -> dismiss());
        setContentView(view);
    }

    /**
     * Common name, with the organization on the next line when there is one.
     */
    public static String getName(SslCertificate.DName name) {
        // A null name gives null text.
        if (name == null) {
            return null;
        }
        String text = name.getCName();
        String org = name.getOName();
        if (TextUtils.isEmpty(org)) {
            return text;
        }
        // CN "example.org" with O "Org" gives "example.org\nOrg". With only an organization, the
        // organization alone is returned.
        return TextUtils.isEmpty(text) ? org : text + "\n" + org;
    }

    public static String getDate(DateFormat format, Date date) {
        // A null date gives null text, not a formatted one.
        return date == null ? null : format.format(date);
    }

    @Override
    public final void dismiss() {
        // A null context means the dialog was already dismissed, so the views are released only
        // once.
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
