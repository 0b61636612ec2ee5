package com.mycompany.app.db.book;

import android.content.Context;
import android.graphics.Bitmap;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowser.R;

/**
 * The DbBookPdf.db file: the PDF files read, listed with their page position.
 */
public class DbBookPdf extends DbBookFile {
    /**
     * Built on first use from the application context and shared afterwards, so no activity
     * context is held.
     */
    public static DbBookPdf instance;

    public DbBookPdf(Context context) {
        super(context, "DbBookPdf.db", "DbBookPdf_table", R.drawable.outline_pdf_file_black_24);
    }

    public static DbBookPdf getInstance(Context context) {
        if (instance == null) {
            synchronized (DbBookPdf.class) {
                if (instance == null) {
                    instance = new DbBookPdf(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Every static helper here does nothing, or returns null, when context is null, so callers
     * need no check of their own.
     */
    public static void deleteItem(long id, Context context, String iconUrl) {
        if (context != null) getInstance(context).delete(id, iconUrl);
    }

    public static void deleteAll(Context context) {
        if (context != null) getInstance(context).deleteAll();
    }

    public static MainItem.ChildItem addBook(Context context, String tempPath, String tempName,
                                             int count, int index, int page, Bitmap icon) {
        return context == null ? null
                : getInstance(context).add(tempPath, tempName, count, index, page, icon);
    }
}
