package com.mycompany.app.main.list;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;
import java.util.List;

/** A folder the user picked (a document tree): lists its files as a documents provider does. */
public class TreeProvider extends ContentProvider {
    static final String AUTHORITY = "com.mycompany.test.documents";
    static final String TREE = "content://" + AUTHORITY + "/tree/root";
    /**
     * Static and never cleared in this class, so files added in one test remain for later ones in
     * the process unless cleared.
     */
    static final List<Object[]> FILES = new ArrayList<>();

    /** name, mime type, modified time, size */
    static void add(String name, String mime, long time, long size) {
        // The name serves as both document id and display name; the order must match the columns
        // in query().
        FILES.add(new Object[]{name, mime, name, time, size});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String[] columns = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_MIME_TYPE,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                DocumentsContract.Document.COLUMN_SIZE};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] file : FILES) {
            cursor.addRow(file);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Read-only: type lookups, inserts, deletes and updates do nothing.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
