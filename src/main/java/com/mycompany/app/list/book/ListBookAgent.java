package com.mycompany.app.list.book;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowser.R;

import java.util.Locale;

/**
 * Loads the saved user agents (type 33) as one group, the way ListBookUser loads its rows; search
 * matches the name or the agent text.
 */
public class ListBookAgent extends ListBookUser {
    public String filter;

    public ListBookAgent(Context context, boolean grouped, ListTaskListener listener) {
        super(context, grouped, listener);
    }

    @Override
    public final void setFilter(String text) {
        // Empty text clears the filter. Otherwise it is lowercased with Locale.US, so matching in
        // keepItem ignores case the same way on every device locale.
        filter = TextUtils.isEmpty(text) ? null : text.toLowerCase(Locale.US);
        loadList(false, false, false);
    }

    @Override
    public final void reload() {
        // Only drops the search, so the next load lists every agent again. This method does not
        // load the list itself.
        filter = null;
    }

    /**
     * The agent text stands in the _path column the user list reads; the agent list passes on
     * item.text and item.itemId.
     */
    @Override
    public final Cursor queryRows() {
        // The aliases give the agent rows the column names the user list reads, and the constant
        // _use fills the column that has no agent value.
        return DbBookAgent.getInstance(context).getWritableDatabase().rawQuery(
                "SELECT _id, _text AS _path, _title, _time, 0 AS _use FROM DbBookAgent_table", null);
    }

    @Override
    public final boolean keepItem(Cursor cursor, MainItem.ChildItem item) {
        String title = cursor.getString(cursor.getColumnIndex("_title"));
        // An agent saved without a title shows its agent text as the title.
        item.title = TextUtils.isEmpty(title) ? item.path : title;
        String text = filter;
        // A row is kept when there is no filter, or when the filter occurs in the title or in the
        // agent text. Both sides are lowercased with Locale.US, as in setFilter.
        if (text != null && !item.title.toLowerCase(Locale.US).contains(text)
                && !item.path.toLowerCase(Locale.US).contains(text)) {
            return false;
        }
        item.iconRes = R.drawable.outline_public_black_24;
        item.text = item.path;
        item.itemId = item.id;
        return true;
    }
}
