package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;

/**
 * Asks the name of a file that the system download manager saves, in a sub folder of the public
 * Download folder when one is typed.
 */
public class DialogSetDown extends MyDialogBottom {

    public interface SetDownListener {
        // dirPath is the Download folder, dirName the sub folder (null for none)
        void onSetDown(String dirPath, String dirName, String fileName);
    }

    public Activity activity;
    public Context context;
    public String url;
    public String mimeType;
    public boolean direct;
    public SetDownListener listener;
    public View contentView;
    public MyEditText nameEdit;
    public TextView pathInfo;
    public TextView applyView;

    /**
     * A color of 0 keeps the layout's own background; isDark or the app-wide dark mode switches
     * every text to the dark colours.
     */
    public DialogSetDown(Activity activity, String url, String mimeType, boolean direct, boolean isDark,
            int color, SetDownListener listener) {
        super(activity);
        this.activity = activity;
        this.context = getContext();
        this.url = url;
        this.mimeType = mimeType;
        this.direct = direct;
        this.listener = listener;

        contentView = View.inflate(context, R.layout.dialog_down_url, null);
        TextView nameView = contentView.findViewById(R.id.name_view);
        nameEdit = contentView.findViewById(R.id.edit_text);
        pathInfo = contentView.findViewById(R.id.path_info);
        applyView = contentView.findViewById(R.id.apply_view);
        boolean dark = isDark || MainApp.isDarkMode;
        int textColor = dark ? -328966 : Color.BLACK;
        nameView.setTextColor(textColor);
        nameEdit.setTextColor(textColor);
        pathInfo.setTextColor(textColor);
        applyView.setTextColor(dark ? -328966 : -14784824);
        if (color != 0) {
            contentView.setBackgroundColor(color);
        }

        // The suggested name comes from the url and mime type; the full url is shown above it for
        // reference.
        String name = MainUtil.getFileName(url, null, mimeType);
        nameView.setText(url);
        nameEdit.setText(name);
        pathInfo.setText(getDirPath());
        applyView.setText(R.string.download);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onApply();
            }
        });
        setContentView(contentView);
    }

    /**
     * Both the path shown in the dialog and the path handed to the listener come from here, so
     * they always match.
     */
    public static String getDirPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public final void onApply() {
        if (context == null || nameEdit == null) {
            return;
        }
        String name = MainUtil.getEditString(nameEdit, true);
        // "dir/name" puts the file in the sub folder dir
        String dirName = null;
        // Only a slash inside the text splits it. For example, "pics/cat.png" gives the sub folder
        // "pics" and the name "cat.png". A slash at the start ("/a") or at the end ("a/") leaves
        // the whole text as the name.
        int slash = name == null ? -1 : name.lastIndexOf('/');
        if (slash > 0 && slash < name.length() - 1) {
            dirName = MainUtil.fixFileName(name.substring(0, slash));
            name = name.substring(slash + 1);
        }
        name = MainUtil.fixFileName(name);
        // A name that is empty after fixing shows a toast and keeps the dialog open; the listener
        // is not called.
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(context, R.string.input_name);
            return;
        }
        if (listener != null) {
            listener.onSetDown(getDirPath(), dirName, name);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Context is cleared below, so a second call returns here and the edit text is released
        // only once.
        if (context == null) {
            return;
        }
        if (nameEdit != null) {
            nameEdit.release();
            nameEdit = null;
        }
        contentView = null;
        listener = null;
        activity = null;
        context = null;
        super.dismiss();
    }
}
