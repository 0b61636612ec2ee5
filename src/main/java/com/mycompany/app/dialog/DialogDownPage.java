package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyRoundImage;

/**
 * Saves the current page as a web archive: its file name and the download folder are asked, and
 * the listener writes the archive.
 */
public class DialogDownPage extends MyDialogBottom {
    // request code of the folder picker; the activity hands the result back (refreshPath)
    public static final int REQ_DOWN_PATH = 18;

    public interface DownPageListener {
        void onPageSave(String title, String name);
    }

    public MainActivity activity;
    public Context context;
    public String pageUrl;
    public String title;
    public DownPageListener listener;
    public View contentView;
    public MyRoundImage iconView;
    public MyEditText nameEdit;
    public TextView pathInfo;
    public TextView applyView;

    public DialogDownPage(MainActivity activity, String pageUrl, String title, Bitmap icon,
            DownPageListener listener) {
        super(activity);
        this.activity = activity;
        this.context = getContext();
        this.pageUrl = pageUrl;
        // A page without a title is named by its url.
        this.title = TextUtils.isEmpty(title) ? pageUrl : title;
        this.listener = listener;

        contentView = View.inflate(context, R.layout.dialog_down_url, null);
        iconView = contentView.findViewById(R.id.icon_view);
        TextView nameView = contentView.findViewById(R.id.name_view);
        nameEdit = contentView.findViewById(R.id.edit_text);
        View pathView = contentView.findViewById(R.id.path_view);
        pathInfo = contentView.findViewById(R.id.path_info);
        applyView = contentView.findViewById(R.id.apply_view);
        int textColor = MainApp.isDarkMode ? -328966 : Color.BLACK;
        nameView.setTextColor(textColor);
        nameEdit.setTextColor(textColor);
        pathInfo.setTextColor(textColor);
        applyView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);

        // A missing or invalid bitmap gets the generic file icon.
        if (icon != null && MainUtil.isBitmapValid(icon)) {
            iconView.setImageBitmap(icon);
        } else {
            iconView.setIcon(MainApp.isDarkMode ? -12632257 : -855310, R.drawable.outline_insert_drive_file_black_24);
        }
        nameView.setText(this.title);
        // The suggested name already ends in .mht.
        nameEdit.setText(MainUtil.fixFileName(this.title) + ".mht");
        refreshPath(null);
        applyView.setText(R.string.save);
        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DialogDownPage.this.activity == null) {
                    return;
                }
                // No app may handle ACTION_OPEN_DOCUMENT_TREE; the toast reports it instead of a
                // crash.
                try {
                    DialogDownPage.this.activity.startActivityForResult(
                            new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQ_DOWN_PATH);
                } catch (Exception e) {
                    MainUtil.showToast(context, R.string.apps_none);
                }
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onApply();
            }
        });
        setContentView(contentView);
    }

    /**
     * Shows the save folder, set to path first when given.
     */
    public final void refreshPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Only the in-memory value is set here.
            PrefPath.mUriDown = path;
        }
        if (pathInfo != null) {
            pathInfo.setText(MainUri.getPathLabel(context, PrefPath.getDownPath(context)));
        }
    }

    public final void onApply() {
        if (context == null || nameEdit == null) {
            return;
        }
        String name = MainUtil.fixFileName(MainUtil.getEditString(nameEdit, true));
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(context, R.string.input_name);
            return;
        }
        // Checked without case: "page.MHTML" is kept, "page" becomes "page.mht".
        if (!name.toLowerCase().endsWith(".mht") && !name.toLowerCase().endsWith(".mhtml")) {
            name = name + ".mht";
        }
        if (listener != null) {
            // The listener gets the page title and the edited file name.
            listener.onPageSave(title, name);
        }
        // Closes even when no listener is set.
        dismiss();
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        if (nameEdit != null) {
            nameEdit.release();
            nameEdit = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        contentView = null;
        listener = null;
        activity = null;
        context = null;
        super.dismiss();
    }
}
