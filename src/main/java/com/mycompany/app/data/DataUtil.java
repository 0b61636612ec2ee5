package com.mycompany.app.data;

import android.content.Context;
import android.text.TextUtils;

import com.mycompany.app.db.DbAlbum;
import com.mycompany.app.db.DbCmp;
import com.mycompany.app.db.DbPdf;
import com.mycompany.app.main.MainUri;

import java.util.Locale;

/**
 * Routes a file to the list it belongs to: type 1 album (comic archives), 2 PDF, 3 archive.
 */
public class DataUtil {

    // 1, 2 or 3 from the file name, 0 for any other file
    public static int getFileType(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        int dot = name.lastIndexOf('.');
        // No dot, or a dot at the end as in "name.", gives 0. ".pdf" still gives 2.
        if (dot < 0 || dot == name.length() - 1) {
            return 0;
        }
        // Locale.US keeps the lowercase mapping from depending on the device language.
        String ext = name.substring(dot + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "cbz":
            case "cbr":
            case "cb7":
            case "cbt":
                return 1;
            case "pdf":
                return 2;
            case "zip":
            case "rar":
            case "7z":
            case "tar":
            case "alz":
            case "egg":
                return 3;
            default:
                return 0;
        }
    }

    // Stores a scanned file in the table of its type
    public static void saveItem(Context context, MainUri.UriItem item) {
        if (context == null || item == null) {
            return;
        }
        // The item's own type wins. The name decides only when it is 0.
        int type = item.type != 0 ? item.type : getFileType(item.name);
        if (type == 1) {
            DbAlbum.insertItem(context, item);
        } else if (type == 2) {
            DbPdf.insertItem(context, item);
        } else if (type == 3) {
            DbCmp.insertItem(context, item);
        }
    }

    // Forgets a deleted file in the table and the loaded list of its type
    public static void deleteData(Context context, int type, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        DataList data;
        if (type == 1) {
            DbAlbum.deleteItem(context, path);
            data = DataAlbum.getInstance();
        } else if (type == 2) {
            DbPdf.deleteItem(context, path);
            data = DataPdf.getInstance();
        } else if (type == 3) {
            DbCmp.deleteItem(context, path);
            data = DataCmp.getInstance();
        } else {
            // Other types have no table or list to update.
            return;
        }
        // The lock is the list singleton itself. Both lists lose the same index, which keeps them
        // in step.
        synchronized (data) {
            int index = data.indexOf(path);
            // The index came from pathList, so it is checked against items before removing.
            if (index >= 0 && data.items != null && index < data.items.size()) {
                data.items.remove(index);
                data.pathList.remove(index);
            }
        }
    }
}
