package com.mycompany.app.db;

import android.content.Context;

public class DbConst {
    /**
     * One queued job for the DbAlbum, DbCmp and DbPdf workers. type 1 deletes the row of path.
     */
    public static class DbItem {
        /**
         * The DbCmp worker acts only on type 1 and ignores the rest.
         */
        public int type;
        public Context context;
        public String path;
    }
}
