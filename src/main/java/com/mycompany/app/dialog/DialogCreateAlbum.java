package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.db.DbAlbum;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainParceImage;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Makes an album of a page's images: a folder named by the user in the album folder, into which
 * the download service saves the images as name_001, name_002 and so on.
 */
public class DialogCreateAlbum extends MyDialogBottom {
    public MainActivity activity;
    public Context context;
    public List<String> imageList;
    public String pageUrl;
    public DialogSetFull.DialogApplyListener listener;
    public View contentView;
    public MyEditText nameEdit;
    public TextView pathInfo;
    public TextView applyView;
    public boolean busy;

    public DialogCreateAlbum(MainActivity activity, String title, List<String> imageList, String pageUrl,
            DialogSetFull.DialogApplyListener listener) {
        super(activity);
        this.activity = activity;
        this.context = getContext();
        this.imageList = imageList;
        this.pageUrl = pageUrl;
        this.listener = listener;

        contentView = View.inflate(context, R.layout.dialog_down_url, null);
        TextView nameView = contentView.findViewById(R.id.name_view);
        nameEdit = contentView.findViewById(R.id.edit_text);
        pathInfo = contentView.findViewById(R.id.path_info);
        applyView = contentView.findViewById(R.id.apply_view);
        int textColor = MainApp.isDarkMode ? -328966 : Color.BLACK;
        nameView.setTextColor(textColor);
        nameEdit.setTextColor(textColor);
        pathInfo.setTextColor(textColor);
        applyView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);

        // e.g. 12 images show "Album  12"; a null list shows 0.
        nameView.setText(context.getString(R.string.album) + "  " + (imageList == null ? 0 : imageList.size()));
        nameEdit.setText(MainUtil.fixFileName(title));
        pathInfo.setText(MainUri.getPathLabel(context, getAlbumDir(context)));
        applyView.setText(R.string.save);
        contentView.findViewById(R.id.path_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DialogCreateAlbum.this.activity != null) {
                    MainUtil.selectDownDir(DialogCreateAlbum.this.activity, PrefPath.mUriAlbum);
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

    public static String getAlbumDir(Context context) {
        // With no album folder picked, the download folder is used.
        return TextUtils.isEmpty(PrefPath.mUriAlbum) ? PrefPath.getDownPath(context) : PrefPath.mUriAlbum;
    }

    /**
     * The album folder picked from the path row.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are left to other handlers; this one is consumed even when
        // cancelled.
        if (requestCode != MainUtil.REQUEST_DIRECTORY || context == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            MainUtil.takeUriPermission(context, data, data.getData());
            PrefPath.mUriAlbum = data.getData().toString();
            // Stored so later albums start in the same folder.
            PrefSet.setString(6, context, "mUriAlbum", PrefPath.mUriAlbum);
            if (pathInfo != null) {
                pathInfo.setText(MainUri.getPathLabel(context, PrefPath.mUriAlbum));
            }
        }
        return true;
    }

    /**
     * The folder is picked as a document tree, so no storage permission is asked here.
     */
    public final boolean onPermissionResult(int requestCode, int[] grantResults) {
        return false;
    }

    public final void onApply() {
        // busy stops a second tap from starting another save while the thread runs.
        if (context == null || nameEdit == null || busy) {
            return;
        }
        String name = MainUtil.fixFileName(MainUtil.getEditString(nameEdit, true));
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(context, R.string.input_name);
            return;
        }
        if (imageList == null || imageList.isEmpty()) {
            MainUtil.showToast(context, R.string.no_image);
            return;
        }
        busy = true;
        // The thread uses the application context, since dismiss clears context.
        Context appContext = context.getApplicationContext();
        // A copy, so changes to imageList after this point do not reach the thread.
        List<String> list = new ArrayList<>(imageList);
        String dir = getAlbumDir(context);
        String referer = pageUrl;
        new Thread() {
            @Override
            public void run() {
                // One number width for the whole album, taken from the digit count of the list
                // size.
                String format = MainUtil.getNumberFormat(MainUtil.getDigitCount(list.size()));
                ArrayList<MainParceImage.ImageItem> items = new ArrayList<>();
                // Numbers count only kept addresses, so skipped ones leave no gaps.
                int order = 1;
                for (String url : list) {
                    // Only http, https and data: addresses are saved; others are skipped.
                    if (!URLUtil.isNetworkUrl(url) && (url == null || !url.startsWith("data:"))) {
                        continue;
                    }
                    MainParceImage.ImageItem item = new MainParceImage.ImageItem();
                    item.imageUrl = url;
                    item.refererUrl = referer;
                    item.uriPath = dir;
                    item.dirPath = name;
                    String ext = MainUtil.getExtension(url, false);
                    // A missing or non-image extension becomes jpg.
                    if (TextUtils.isEmpty(ext) || !Compress.isImageExt(ext)) {
                        ext = "jpg";
                    }
                    item.fileName = name + "_" + String.format(Locale.US, format, order++) + "." + ext;
                    items.add(item);
                }
                // No album row and no download when no address was usable.
                if (!items.isEmpty()) {
                    MainUri.UriItem album = new MainUri.UriItem();
                    album.dir = dir;
                    // A content folder is stored as the tree uri itself; a file folder as
                    // dir/name.
                    album.path = MainUri.isContentUri(dir) ? dir : new File(dir, name).getPath();
                    album.name = name;
                    album.time = System.currentTimeMillis();
                    DbAlbum.insertItem(appContext, album);
                    MainApp app = MainApp.getApp(appContext);
                    if (app != null) {
                        app.startImageDownload(items);
                    }
                }
                // contentView is null once dismissed; then nothing is posted and busy stays set.
                View view = contentView;
                if (view == null) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reset on the UI thread, where busy is read.
                        busy = false;
                        // Every address was skipped; the dialog stays open so the name can be
                        // kept.
                        if (items.isEmpty()) {
                            MainUtil.showToast(appContext, R.string.no_image);
                            return;
                        }
                        if (listener != null) {
                            listener.onApply();
                        }
                        dismiss();
                    }
                });
            }
        }.start();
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
        contentView = null;
        listener = null;
        activity = null;
        context = null;
        super.dismiss();
    }
}
