package com.mycompany.app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookSearch;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Adds (id 0) or edits a user search engine: a name and a search url in which %s stands for the
 * query.
 */
public class DialogEditSearch extends MyDialogBottom {
    public Context context;
    public int searchType;
    /**
     * A value of 0 or less makes save insert a new row instead of updating one.
     */
    public long itemId;
    public DialogWebBookEdit.BookEditListener listener;
    public EditText titleEdit;
    public EditText urlEdit;
    public TextView applyView;

    public DialogEditSearch(int searchType, long itemId, MainActivity activity,
            DialogWebBookEdit.BookEditListener listener, String title, String path) {
        super(activity);
        context = getContext();
        this.searchType = searchType;
        this.itemId = itemId;
        this.listener = listener;
        LinearLayout layout = DialogWebBookEdit.makeLayout(context, R.string.search_engine);
        titleEdit = DialogWebBookEdit.addEdit(layout, R.string.name, title);
        urlEdit = DialogWebBookEdit.addEdit(layout, R.string.url, path);
        applyView = DialogWebBookEdit.addApply(layout, R.string.save);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        setContentView(layout);
    }

    public final void save() {
        final String title = MainUtil.getEditText(titleEdit, true);
        final String url = MainUtil.getEditText(urlEdit, true);
        // The url must hold the %s query placeholder. An empty or placeholder-less url is refused
        // and the dialog stays open.
        if (TextUtils.isEmpty(url) || !url.contains("%s")) {
            MainUtil.showToast(context, R.string.invalid_url);
            return;
        }
        // The worker thread uses the application context, not the dialog's.
        final Context appContext = context.getApplicationContext();
        // Disabled so that taps during the database write cannot start a second save.
        applyView.setEnabled(false);
        new Thread() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("_text", url);
                // An empty name is stored as the url, but the listener still gets the name as
                // typed, which may be empty.
                values.put("_title", TextUtils.isEmpty(title) ? url : title);
                // The _color column holds searchType.
                values.put("_color", searchType);
                values.put("_time", System.currentTimeMillis());
                // A positive itemId updates that row. Otherwise the id returned by the insert goes
                // to the listener.
                long id = itemId;
                if (id > 0) {
                    DbUtil.updateRow(DbBookSearch.getInstance(appContext).getWritableDatabase(),
                            "DbBookSearch_table", values, id);
                } else {
                    id = DbUtil.insert(DbBookSearch.getInstance(appContext).getWritableDatabase(),
                            "DbBookSearch_table", values);
                }
                final long savedId = id;
                // The listener and dismiss run back on the UI thread.
                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSaved(savedId, url, title);
                        }
                        dismiss();
                    }
                });
            }
        }.start();
    }
}
