package com.mycompany.app.main.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mycompany.app.dialog.DialogDownFile;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebNestView;

/**
 * Downloads (type 29), opened by the browser's download menu for result 8. A caller may set
 * searchPath to mark a file when the list opens.
 */
public class MainListDown extends MainListBase {
    /**
     * Path marked by the next load of the list; the task takes and clears it.
     */
    public static String searchPath;
    public DialogDownFile downDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a page just saved opens the list marked (MainUtil.getListIntent with EXTRA_PATH)
        String path = getIntent().getStringExtra("EXTRA_PATH");
        if (!TextUtils.isEmpty(path)) {
            searchPath = path;
        }
        initList(29, R.string.download, true);
    }

    /**
     * A saved page (type 8) goes back to the browser, which loads it; other files open in the
     * viewer.
     */
    @Override
    public final void openItem(MainItem.ChildItem item) {
        if (item == null || item.type != 8) {
            super.openItem(item);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PATH", item.path);
        intent.putExtra("EXTRA_URL", item.url);
        intent.putExtra("EXTRA_ID", item.id);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The download sheet for the item's URL; its Save starts the download as the browser's sheet
     * does.
     */
    @Override
    public final void downAgain(MainItem.ChildItem item) {
        if (TextUtils.isEmpty(item.url)) {
            return;
        }
        if (downDialog != null) {
            downDialog.dismiss();
        }
        downDialog = new DialogDownFile(this, item.url, null, item.name, null, new DialogDownUrl.DownUrlListener() {
            @Override
            public WebNestView getWebView() {
                return null;
            }

            @Override
            public void onDownload(String url, MainUri.UriItem uriItem, int downMode, boolean background,
                    String extraUrl, String agent) {
                MainApp app = MainApp.getApp(context);
                if (app == null) {
                    MainUtil.showToast(context, R.string.down_fail);
                } else if (uriItem != null) {
                    app.startDownload(url, agent, uriItem, background);
                }
            }

            @Override
            public void onAlbumDown(String url, String type) {
            }

            @Override
            public void onExtDown(String url, String type) {
            }

            @Override
            public void onSetDown(String url, String name, String type) {
            }

            @Override
            public void onView(String url, String name, String type, boolean external) {
                MainUtil.openUrl(MainListDown.this, url, type, false, false);
            }
        });
        downDialog.show();
    }
}
