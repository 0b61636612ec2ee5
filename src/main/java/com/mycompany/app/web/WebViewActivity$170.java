package com.mycompany.app.web;

import android.graphics.Bitmap;
import android.os.Handler;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;

import java.io.File;

    class WebViewActivity$170 extends Thread {

        public final WebViewActivity activity;
        public final Bitmap bitmap;
        public final String path;
        public final File file;
        public final String title;

        public WebViewActivity$170(Bitmap bitmap, WebViewActivity activity, String path, String title) {
            super();
            this.activity = activity;
            this.bitmap = bitmap;
            this.path = path;
            this.file = null;
            this.title = title;
        }

        @Override
        public final void run() {
            boolean result;
            if (MainUtil.isBitmapValid(this.bitmap)) {
                result = MainUtil.saveBitmap(this.activity.context, this.bitmap, this.path);
            } else {
                result = this.file != null && this.file.length() > 0
                && MainUtil.copyFile(this.activity.context, this.file.getPath(), this.path);
            }
            if (result) {
                // A download row is added only when the saved path resolves to a UriItem under
                // PrefPath.mSavePath. When it does not resolve, the save still counts as a
                // success.
                MainUri.UriItem uriItem = MainUri.getUriItem(this.activity.context, this.path,
                        PrefPath.mSavePath);
                if (uriItem != null) {
                    DbBookDown.insertItem(this.activity.context, this.title, null, uriItem);
                }
                WebViewActivity activity = this.activity;
                String path = this.path;
                Handler handler = activity.handler;
                // With no handler the result is dropped, since this worker thread must not touch
                // the UI.
                if (handler != null) {
                    handler.post(new WebViewActivity$361(0, 3,
                            0L, activity, path, "image/*"));
                }
            }
            else {
                WebViewActivity activity = this.activity;
                Handler handler = activity.handler;
                if (handler != null) {
                    handler.post(new WebViewActivity$361(1, 4,
                            0L, activity, null, null));
                }
            }

        }
    }
