package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Puts a shortcut of a page on the home screen, with an editable name.
 */
public class DialogEditShort extends MyDialogBottom {
    public MainActivity activity;
    public Context context;
    public int type;
    public EditShortListener listener;
    public EditText titleEdit;
    public EditText urlEdit;
    // icon of the shortcut: the page's, or the listener's
    public Bitmap pageIcon;

    public DialogEditShort(MainActivity activity, String url, String title, int type, EditShortListener listener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        this.type = type;
        this.listener = listener;
        LinearLayout layout = DialogWebBookEdit.makeLayout(context, R.string.add);
        titleEdit = DialogWebBookEdit.addEdit(layout, R.string.name, title);
        urlEdit = DialogWebBookEdit.addEdit(layout, R.string.url, url);
        TextView applyView = DialogWebBookEdit.addApply(layout, R.string.apply);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        setContentView(layout);
    }

    /**
     * An empty url is refused and an empty name falls back to the url. A valid bitmap from the
     * listener is preferred over pageIcon, which may still be null.
     */
    public final void apply() {
        String url = MainUtil.getEditText(urlEdit, true);
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(context, R.string.empty);
            return;
        }
        String title = MainUtil.getEditText(titleEdit, true);
        Bitmap icon = listener == null ? null : listener.getIcon();
        // The dialog closes only when the shortcut was made. On false it stays open for another
        // try.
        if (MainUtil.makeTypeShortcut(type, activity, url, TextUtils.isEmpty(title) ? url : title,
                MainUtil.isBitmapValid(icon) ? icon : pageIcon)) {
            dismiss();
        }
    }

    public final void setPageIcon(Bitmap icon) {
        // Invalid bitmaps are ignored, so an earlier valid icon is kept.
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

    public interface EditShortListener {
        /**
         * The album was opened to pick an icon.
         */
        void onOpenAlbum();

        /**
         * May return null or an unusable bitmap. apply checks it with isBitmapValid.
         */
        Bitmap getIcon();
    }
}
