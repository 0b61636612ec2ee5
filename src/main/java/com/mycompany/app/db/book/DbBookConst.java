package com.mycompany.app.db.book;

import android.content.Context;
import android.graphics.Bitmap;

import com.mycompany.app.main.MainUri;
import com.mycompany.app.web.WebTabAdapter;

import java.util.List;

public class DbBookConst {
    /**
     * Callback for DbTask, run in onPostExecute or onCancelled depending on how the task ends.
     */
    public interface BookListener {
        void onDone();
        void onCancel();
    }

    /**
     * Parameter bundle for one database task. Which fields are read depends on type.
     */
    public static class BookItem {
        public Context context;
        public BookListener listener;

        /**
         * The job kind. DbBookCmp.DbTask reads 1 as delete, 2 as clear, 3 as rename and 4 as add;
         * DbBookTab, DbBookPage and DbBookPass keep their own codes.
         */
        public int type;
        public long id;
        public long time;
        public String path;
        public String name;
        public String imageUrl;
        public Bitmap icon;
        public boolean pinned;
        public int count;
        public int index;
        public boolean selected;
        public String title;
        public String summary;
        public WebTabAdapter.WebTabItem tabItem;
        public List<WebTabAdapter.WebTabItem> tabItems;
        public MainUri.UriItem uriItem;
        // tab jobs
        public long bookId;
        public long groupId;
        public int color;
        public boolean option;
        public boolean secret;
        public String url;
        public String state;
        public String rsv;
        // saved page and login jobs
        public String data;
        public String user;
        public String pass;
        public String memo;
    }
}
