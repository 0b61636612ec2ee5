package com.mycompany.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Home-screen widget with a bookmark folder: its folders and bookmarks in a list (rows from
 * WidgetBookService). A folder row opens that folder in the widget, the first row of a sub folder
 * goes back up, and a bookmark opens in the browser. The shown folder of each widget is kept in
 * WidgetBookData (saved as its title).
 */
public class WidgetBookProvider extends AppWidgetProvider {
    /**
     * onReceive ignores every other action. updateWidget sets this one on the row template.
     */
    public static final String ACTION_CLICK = "com.mycompany.app.soulbrowser.ACTION_BOOK_CLICK";

    // set by WidgetBookProvider2 in every callback: its widgets are the dark ones
    public boolean dataChanged;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Reloads from the database on every update so bookmark edits show. A null dir keeps
            // the folder already shown.
            loadFolder(context, appWidgetId, null);
            updateWidget(context, appWidgetManager, appWidgetId, dataChanged);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        WidgetBookData data = WidgetBookData.getInstance();
        // Nothing is stored yet, so there is nothing to remove or save.
        if (data.items == null) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            data.items.remove(appWidgetId);
        }
        data.save(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class turns the standard widget broadcasts into onUpdate and onDeleted.
        super.onReceive(context, intent);
        if (intent == null || !ACTION_CLICK.equals(intent.getAction())) {
            return;
        }
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        String path = intent.getStringExtra("EXTRA_PATH");
        // Covers rows or templates missing the widget id or path.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || TextUtils.isEmpty(path)) {
            return;
        }
        if (intent.getBooleanExtra("EXTRA_TYPE", false)) {
            loadFolder(context, appWidgetId, path);
            // Saved so the opened folder survives a restart of the process.
            WidgetBookData.getInstance().save(context);
            updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId, dataChanged);
        } else {
            Intent open = new Intent(context, WebViewActivity.class);
            open.putExtra("EXTRA_PATH", path);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        }
    }

    /**
     * Reads the folder dir (null: the one the widget shows, else the root) into the widget's item.
     */
    public static void loadFolder(Context context, int appWidgetId, String dir) {
        WidgetBookData data = WidgetBookData.getInstance();
        if (dir == null) {
            dir = data.getTitle(appWidgetId);
        }
        // A missing or empty title means the root.
        if (TextUtils.isEmpty(dir)) {
            dir = "/";
        }
        WidgetBookData.WidgetBookItem item = new WidgetBookData.WidgetBookItem();
        item.title = dir;
        item.children = getChildren(context, dir);
        if (data.items == null) {
            data.items = new SparseArray<>();
        }
        data.items.put(appWidgetId, item);
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                    int appWidgetId, boolean dark) {
        String dir = WidgetBookData.getInstance().getTitle(appWidgetId);
        // The root shows the bookmark string, else the last segment, e.g. "/a/b" gives "b".
        String title = TextUtils.isEmpty(dir) || "/".equals(dir)
                ? context.getString(R.string.bookmark) : dir.substring(dir.lastIndexOf('/') + 1);
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_book_layout);
        remoteView.setInt(R.id.main_layout, "setBackgroundColor", dark ? 0xFF202020 : 0xFFFFFFFF);
        remoteView.setTextViewText(R.id.title_text, title);
        remoteView.setTextColor(R.id.title_text, dark ? -5197648 : Color.BLACK);
        remoteView.setTextColor(R.id.empty_view, dark ? -5197648 : Color.BLACK);
        remoteView.setImageViewResource(R.id.icon_view, dark ? R.drawable.outline_public_dark_web_24
                : R.drawable.outline_public_black_24);

        // rows come from the service of this widget's theme, one factory per widget id
        Intent service = new Intent(context, dark ? WidgetBookService2.class : WidgetBookService.class);
        service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras. The URI data keeps one intent, and so one list factory,
        // per widget id.
        service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
        remoteView.setRemoteAdapter(R.id.list_view, service);
        remoteView.setEmptyView(R.id.list_view, R.id.empty_view);

        // each row fills in EXTRA_TYPE (folder) and EXTRA_PATH
        Intent click = new Intent(context, dark ? WidgetBookProvider2.class : WidgetBookProvider.class);
        click.setAction(ACTION_CLICK);
        click.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // On Android 12 and later the template must be mutable, or the rows' fill-in EXTRA_TYPE
        // and EXTRA_PATH are dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        // The request code is the widget id. With one shared code, FLAG_UPDATE_CURRENT would
        // overwrite every widget's id extra.
        remoteView.setPendingIntentTemplate(R.id.list_view,
                PendingIntent.getBroadcast(context, appWidgetId, click, flags));

        // the header opens the browser
        Intent open = new Intent(context, WebViewActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        remoteView.setOnClickPendingIntent(R.id.header_view, PendingIntent.getActivity(context, 9,
                open, MainUtil.getPendingIntentFlags()));

        appWidgetManager.updateAppWidget(appWidgetId, remoteView);
        // Makes the factory reload its rows after a folder change.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list_view);
    }

    /**
     * Rows of the bookmark folder dir (normal mode): an entry back to the parent folder first
     * (folderType 1) unless dir is the root, then folders, then bookmarks, each in user order.
     */
    public static List<MainItem.ChildItem> getChildren(Context context, String dir) {
        List<MainItem.ChildItem> list = new ArrayList<>();
        if (!"/".equals(dir)) {
            MainItem.ChildItem back = new MainItem.ChildItem();
            back.isFolder = true;
            back.folderType = 1;
            back.name = "..";
            int slash = dir.lastIndexOf('/');
            // Parent of "/a/b" is "/a". For "/a" the slash is at 0, giving "/".
            back.path = slash <= 0 ? "/" : dir.substring(0, slash);
            list.add(back);
        }
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(DbBookWeb.getInstance(context).getReadableDatabase(),
                    "DbBookWeb_table", new String[]{"_isdir", "_path", "_title"},
                    "_secret=? AND _dir=?", new String[]{"0", dir}, "_isdir DESC, _rsv4 ASC");
            while (cursor != null && cursor.moveToNext()) {
                MainItem.ChildItem item = new MainItem.ChildItem();
                item.isFolder = cursor.getInt(0) == 1;
                item.name = cursor.getString(2);
                // A folder path joins dir and name, e.g. "/" and "news" give "/news", "/news" and
                // "tech" give "/news/tech". A bookmark keeps its stored _path.
                item.path = item.isFolder ? ("/".equals(dir) ? "/" : dir + "/") + item.name
                        : cursor.getString(1);
                // A row with no title shows its path.
                if (TextUtils.isEmpty(item.name)) {
                    item.name = item.path;
                }
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /** Favicon of a bookmark: the one saved with it, else the browser's icon cache. */
    public static Bitmap getIconBitmap(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = null;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(DbBookWeb.getInstance(context).getReadableDatabase(),
                    "DbBookWeb_table", new String[]{"_icon"}, "_isdir=? AND _path=?",
                    new String[]{"0", path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                bitmap = DbUtil.toBitmap(cursor.getBlob(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        // No stored icon, or one that failed to load, falls back to the cache.
        if (bitmap == null) {
            bitmap = MainUtil.getCachedIcon(context, path);
        }
        return bitmap;
    }
}
