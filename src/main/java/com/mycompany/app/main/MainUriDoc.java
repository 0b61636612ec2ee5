package com.mycompany.app.main;

import android.content.Context;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

/**
 * Folders inside a document tree picked by the user (a content uri).
 */
public class MainUriDoc {

    /**
     * The sub folder name of the folder at treePath, created when missing. Returns its content
     * uri, or null when it cannot be made.
     */
    public static String createDir(Context context, String treePath, String name) {
        if (context == null || TextUtils.isEmpty(treePath) || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            DocumentFile dir = MainUri.getDocument(context, treePath);
            if (dir == null || !dir.isDirectory()) {
                return null;
            }
            DocumentFile sub = dir.findFile(name);
            if (sub == null || !sub.isDirectory()) {
                sub = dir.createDirectory(name);
            }
            return sub == null ? null : MainUri.getUriPath(sub.getUri());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
