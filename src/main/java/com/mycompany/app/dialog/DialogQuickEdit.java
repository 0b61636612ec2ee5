package com.mycompany.app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.List;

/**
 * Adds a quick-access link (item null) or renames an existing one; the listener (the activity when
 * it is one) updates the quick lists on screen.
 */
public class DialogQuickEdit extends MyDialogBottom {
    public Context context;
    public QuickAdapter.QuickItem item;
    public QuickEditListener listener;
    public EditText titleEdit;
    public EditText urlEdit;
    public TextView applyView;
    // the page's icon: kept as the link's site icon on save
    public Bitmap pageIcon;

    public DialogQuickEdit(MainActivity activity, QuickAdapter.QuickItem item, String url, String title) {
        super(activity);
        context = getContext();
        this.item = item;
        // Only an activity that implements the interface gets told. Otherwise the row is still
        // saved, but nothing on screen is updated.
        if (activity instanceof QuickEditListener) {
            listener = (QuickEditListener) activity;
        }
        LinearLayout layout = DialogWebBookEdit.makeLayout(context, item == null ? R.string.quick_access : R.string.edit);
        titleEdit = DialogWebBookEdit.addEdit(layout, R.string.name, title);
        urlEdit = DialogWebBookEdit.addEdit(layout, R.string.url, url);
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
        final String url = MainUtil.getEditText(urlEdit, true);
        String text = MainUtil.getEditText(titleEdit, true);
        // An address is required; an empty title falls back to the address.
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(context, R.string.empty);
            return;
        }
        final String title = TextUtils.isEmpty(text) ? url : text;
        // The application context is used because the thread may outlive the dialog.
        final Context appContext = context.getApplicationContext();
        final boolean isNew = item == null;
        // The item is read before the thread starts, so the thread uses the values as they were on
        // tap.
        final long itemId = isNew ? 0 : item.id;
        final String oldUrl = isNew ? null : item.url;
        final Bitmap icon = pageIcon;
        // This stops a second tap from saving twice. The button is never enabled again, because
        // the dialog is dismissed after saving.
        applyView.setEnabled(false);
        new Thread() {
            @Override
            public void run() {
                if (icon != null) {
                    MainUtil.saveSiteIcon(url, icon, false);
                }
                ContentValues values = new ContentValues();
                values.put("_path", url);
                values.put("_title", title);
                // _time is refreshed on edits too, not only on inserts.
                values.put("_time", System.currentTimeMillis());
                android.database.sqlite.SQLiteDatabase db = DbBookQuick.getInstance(appContext).getWritableDatabase();
                if (isNew) {
                    values.put("_secret", PrefSync.secretMode ? 1 : 0);
                    // A new row's _order is the current time in milliseconds; the secret flag
                    // follows the mode at save time.
                    values.put("_order", System.currentTimeMillis());
                    DbUtil.insert(db, "DbBookQuick_table", values);
                } else if (itemId > 0) {
                    DbUtil.updateRow(db, "DbBookQuick_table", values, itemId);
                } else {
                    // Without a row id, the row is matched by its old address, so every row with
                    // that _path is updated.
                    DbUtil.update(db, "DbBookQuick_table", values, "_path=?", new String[]{oldUrl});
                }
                // This goes back to the UI thread through the button.
                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (isNew) {
                                listener.onQuickAdded(title, 0, 0, url);
                            } else {
                                // A rename reports no memo, type 0 and no sub list.
                                listener.onQuickChanged(title, url, null, 0, null);
                            }
                        }
                        dismiss();
                    }
                });
            }
        }.start();
    }

    public final void setPageIcon(Bitmap icon) {
        // An invalid bitmap is ignored, and the previous icon stays.
        if (MainUtil.isBitmapValid(icon)) {
            pageIcon = icon;
        }
    }

    /**
     * No picture is asked for here, so no result is this dialog's.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface QuickEditListener {
        void onQuickAdded(String title, int type, int group, String path);

        void onQuickChanged(String title, String path, String memo, int type, List<QuickAdapter.QuickSubItem> subList);
    }
}
