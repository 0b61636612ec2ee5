/*
 * Supplies the rows of a home-screen bookmark widget's list. The service gives each bound widget a
 * RemoteFactory. The factory reads that widget's bookmark children from the shared WidgetBookData
 * singleton by widget id, both on creation and on every data-set change. It then builds one row
 * per child, with an icon, a name and a click fill-in intent that carries the child's folder flag
 * and path. The darkTheme field on the service picks dark or light icons and text colour, and it
 * stays false unless a subclass sets it.
 */
package com.mycompany.app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

import java.util.List;

public class WidgetBookService extends RemoteViewsService {

    public static final int DEFAULT_ID = 0;

    /**
     * Each factory of this service reads this field while it builds rows and does not copy it at
     * creation, so a value set on the service applies to every row built afterwards.
     */
    public boolean darkTheme;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new RemoteFactory(getApplicationContext(), intent);
    }

    /**
     * This is an inner, non-static class, so getViewAt and setIconView read the enclosing
     * service's darkTheme.
     */
    public class RemoteFactory implements RemoteViewsFactory {
        public Context mContext;
        public int mAppWidgetId;

        /**
         * This holds the list stored inside WidgetBookData, with no copy made here. It is null
         * when the widget has no stored entry, and getCount then reports zero rows.
         */
        public List<MainItem.ChildItem> mChildren;

        public RemoteFactory(Context context, Intent intent) {
            mContext = context;
            // When the intent carries no id this is INVALID_APPWIDGET_ID, and the lookups in
            // onCreate and onDataSetChanged are then skipped, leaving the list null.
            mAppWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        @Override
        public final void onCreate() {
            // look up the bookmark list stored for this widget id
            WidgetBookData data = WidgetBookData.getInstance();
            // Any exception from the lookup is printed and treated as no entry, so the widget
            // shows an empty list instead of failing.
            WidgetBookData.WidgetBookItem item = null;
            if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                SparseArray<WidgetBookData.WidgetBookItem> itemArray = data.items;
                if (itemArray != null) {
                    try {
                        item = itemArray.get(mAppWidgetId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            mChildren = item != null ? item.children : null;
        }

        /**
         * The framework calls this before it fetches the rows again. Re-reading the entry lets a
         * list newly stored for this id replace the one captured in onCreate.
         */
        @Override
        public final void onDataSetChanged() {
            // look up the bookmark list stored for this widget id
            WidgetBookData data = WidgetBookData.getInstance();
            WidgetBookData.WidgetBookItem item = null;
            if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                SparseArray<WidgetBookData.WidgetBookItem> itemArray = data.items;
                if (itemArray != null) {
                    try {
                        item = itemArray.get(mAppWidgetId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            mChildren = item != null ? item.children : null;
        }

        @Override
        public final void onDestroy() {
            // With mContext cleared, any later getViewAt call returns null.
            mContext = null;
            mChildren = null;
        }

        @Override
        public final RemoteViews getViewAt(int position) {
            if (mContext == null) {
                return null;
            }

            MainItem.ChildItem item = null;
            // This guards against a position outside the current list. For example, with a list of
            // size 3, position 3 finds no item and the row is null.
            if (mChildren != null && position >= 0 && position < mChildren.size()) {
                item = mChildren.get(position);
            }
            if (item == null) {
                return null;
            }

            RemoteViews remoteView = new RemoteViews(mContext.getPackageName(),
                    R.layout.widget_book_item);
            setIconView(remoteView, mContext, item);
            remoteView.setTextViewText(R.id.name_view, item.name);
            // The name colour follows darkTheme: black when it is false, and the fixed colour
            // value shown when it is true.
            remoteView.setTextColor(R.id.name_view, darkTheme
                    ? -5197648 : Color.BLACK);

            // A bare intent is enough, because setOnClickFillInIntent merges its extras into the
            // collection's click template. It carries the folder flag and path of the tapped row.
            Intent intent = new Intent();
            intent.putExtra("EXTRA_TYPE", item.isFolder);
            intent.putExtra("EXTRA_PATH", item.path);
            remoteView.setOnClickFillInIntent(R.id.item_view, intent);
            return remoteView;
        }

        @Override
        public final RemoteViews getLoadingView() {
            // Returning null lets the launcher show its default loading view while rows are built.
            return null;
        }

        @Override
        public final int getViewTypeCount() {
            // Every row inflates widget_book_item, so there is a single view type.
            return 1;
        }

        @Override
        public final int getCount() {
            return mChildren == null ? 0 : mChildren.size();
        }

        @Override
        public final long getItemId(int position) {
            // The row position itself serves as the id, paired with hasStableIds returning true.
            return position;
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Picks the row icon in this order. A folder gets the reverse icon when folderType is 1 and
     * the folder icon otherwise. A page with an empty path gets the public icon, and the asset
     * shortcut page gets the home icon. Any other page gets its favicon from WidgetBookProvider.
     * Each choice has a dark and a light drawable, picked by darkTheme.
     */
    private void setIconView(RemoteViews remoteView, Context context, MainItem.ChildItem item) {
        if (item.isFolder) {
            if (item.folderType == 1) {
                if (darkTheme) {
                    remoteView.setImageViewResource(R.id.icon_view,
                            R.drawable.outline_reverse_dark_web_24);
                } else {
                    remoteView.setImageViewResource(R.id.icon_view,
                            R.drawable.outline_reverse_black_24);
                }
            }
            else {
                if (darkTheme) {
                    remoteView.setImageViewResource(R.id.icon_view,
                            R.drawable.baseline_folder_dark_web_24);
                } else {
                    remoteView.setImageViewResource(R.id.icon_view,
                            R.drawable.baseline_folder_black_24);
                }
            }
        } else {
            if (TextUtils.isEmpty(item.path)) {
                if (darkTheme) {
                    remoteView.setImageViewResource(R.id.icon_view,
                            R.drawable.outline_public_dark_web_24);
                } else {
                    remoteView.setImageViewResource(R.id.icon_view,
                            R.drawable.outline_public_black_24);
                }
                // Returning early skips the favicon lookup for an empty path.
                return;
            }

            // The match is by exact string, so this one bundled page gets the home icon without a
            // favicon lookup.
            if ("file:///android_asset/shortcut.html".equals(item.path)) {
                if (darkTheme) {
                    remoteView.setImageViewResource(R.id.icon_view,
                            R.drawable.outline_home_dark_web_24);
                } else {
                    remoteView.setImageViewResource(R.id.icon_view,
                            R.drawable.outline_home_black_24);
                }
                return;
            }

            // 파비콘 설정
            Bitmap bitmap = WidgetBookProvider.getIconBitmap(context, item.path);
            // Any bitmap that MainUtil rejects falls back to the same public icon used for an
            // empty path.
            if (MainUtil.isValidBitmap(bitmap)) {
                remoteView.setImageViewBitmap(R.id.icon_view, bitmap);
            } else {
                if (darkTheme) {
                    remoteView.setImageViewResource(R.id.icon_view,
                            R.drawable.outline_public_dark_web_24);
                } else {
                    remoteView.setImageViewResource(R.id.icon_view,
                            R.drawable.outline_public_black_24);
                }
            }
        }
    }
}
