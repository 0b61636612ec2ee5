package com.mycompany.app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Adds a bookmark (item null: into the current bookmark folder) or edits the title and url of an
 * existing one; a folder item edits its name only.
 */
public class DialogWebBookEdit extends MyDialogBottom {
    public Context context;
    public MainItem.ChildItem item;
    public BookEditListener listener;
    public EditText titleEdit;
    public EditText urlEdit;
    public TextView applyView;
    // the page's icon, stored with a new bookmark when the listener gives none
    public Bitmap pageIcon;

    public DialogWebBookEdit(MainActivity activity, MainItem.ChildItem item, String url, String title,
            BookEditListener listener) {
        super(activity);
        context = getContext();
        this.item = item;
        this.listener = listener;
        // A folder item gets only the name field. urlEdit stays null, and save() reads that as
        // folder mode.
        boolean isFolder = item != null && item.isFolder;
        LinearLayout layout = makeLayout(context, item == null ? R.string.add : R.string.edit);
        titleEdit = addEdit(layout, R.string.name, title);
        if (!isFolder) {
            urlEdit = addEdit(layout, R.string.url, url);
        }
        applyView = addApply(layout, R.string.save);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        setContentView(layout);
    }

    public static LinearLayout makeLayout(Context context, int titleRes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = MainApp.paddingSize;
        layout.setPadding(pad, pad, pad, 0);
        layout.setBackgroundColor(MainApp.isDarkMode ? 0xFF202020 : 0xFFFFFFFF);
        TextView titleView = new TextView(context);
        titleView.setText(titleRes);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(MainApp.isDarkMode ? 0xFFFAFAFA : 0xFF000000);
        layout.addView(titleView);
        return layout;
    }

    public static EditText addEdit(LinearLayout layout, int hintRes, String text) {
        EditText edit = new EditText(layout.getContext());
        edit.setHint(hintRes);
        edit.setSingleLine(true);
        edit.setText(text);
        edit.setTextColor(MainApp.isDarkMode ? 0xFFFAFAFA : 0xFF000000);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
        layout.addView(edit, new LinearLayout.LayoutParams(-1, -2));
        return edit;
    }

    public static TextView addApply(LinearLayout layout, int textRes) {
        TextView apply = new TextView(layout.getContext());
        apply.setText(textRes);
        apply.setGravity(Gravity.CENTER);
        apply.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        apply.setTextColor(MainApp.isDarkMode ? 0xFFFAFAFA : 0xFF1A73E8);
        layout.addView(apply, new LinearLayout.LayoutParams(-1, MainApp.buttonSize));
        return apply;
    }

    public final void save() {
        final String title = MainUtil.getEditText(titleEdit, true);
        // url is null only for a folder, because there is no url field.
        final String url = urlEdit == null ? null : MainUtil.getEditText(urlEdit, true);
        // && binds before ||. A bookmark needs a url but may have an empty title; a folder needs a
        // name.
        if (urlEdit != null && TextUtils.isEmpty(url) || urlEdit == null && TextUtils.isEmpty(title)) {
            MainUtil.showToast(context, R.string.empty);
            return;
        }
        Bitmap listenerIcon = listener == null ? null : listener.getIcon();
        // The listener's icon wins when it is a valid bitmap. Otherwise the page icon is used,
        // which may still be null.
        final Bitmap icon = MainUtil.isBitmapValid(listenerIcon) ? listenerIcon : pageIcon;
        final Context appContext = context.getApplicationContext();
        // Disabled so a second tap cannot start another save while the thread runs. It is never
        // enabled again, since the dialog closes once the save is done.
        applyView.setEnabled(false);
        new Thread() {
            @Override
            public void run() {
                final long id;
                // Only an item with a positive id updates its row. A null item, or one with id 0
                // or less, is inserted as a new bookmark.
                if (item != null && item.id > 0) {
                    ContentValues values = new ContentValues();
                    // An empty title is stored as the url. For a folder the title is never empty
                    // here, because of the check above.
                    values.put("_title", TextUtils.isEmpty(title) ? url : title);
                    if (url != null) {
                        values.put("_path", url);
                    }
                    values.put("_time", System.currentTimeMillis());
                    DbBookWeb.updateItem(appContext, item.id, values);
                    id = item.id;
                } else {
                    // The new bookmark goes into the current folder of the secret or the normal
                    // mode, whichever is on.
                    String dir = PrefSync.secretMode ? PrefAlbum.mSecretPath : PrefAlbum.mNormalPath;
                    id = DbBookWeb.insertItem(appContext, dir, url, title, icon);
                }
                // The listener and dismiss run back on the UI thread. The listener gets the title
                // as typed, even when the url was stored in its place.
                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSaved(id, url, title);
                        }
                        dismiss();
                    }
                });
            }
        }.start();
    }

    public final void setPageIcon(Bitmap icon) {
        // An invalid bitmap is ignored, and any earlier valid icon is kept.
        if (MainUtil.isBitmapValid(icon)) {
            pageIcon = icon;
        }
    }

    public interface BookEditListener {
        /**
         * id of the saved row, and what was saved.
         */
        void onSaved(long id, String url, String title);

        /**
         * Icon stored with a new bookmark, or null.
         */
        Bitmap getIcon();
    }
}
