/*
 * Background thread that fetches the bytes behind the dialog's url, tries to parse them as torrent
 * metainfo, and records the result on the owning dialog. Network urls are read through an HTTP
 * connection, content uris through the activity's content resolver, and any other path is opened
 * as a local file. A successful parse switches the dialog to torrent data with name, size and file
 * list. A failed parse or any caught failure resets it to the plain item type. It ends by posting
 * setLoading(false) to the content view, so the loading state is cleared on the UI thread.
 */
package com.mycompany.app.dialog;

import util.StringUtil;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.torrent.TorrentUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

    class DialogDownUrl$18 extends Thread {
        public final DialogDownUrl this$0;

        public DialogDownUrl$18(DialogDownUrl this$0) {
            super();
            this.this$0 = this$0;
        }

        @Override
        public final void run() {
            // A null content view means the dialog is already gone, so nothing is fetched.
            if (this.this$0.contentView == null) {
                return;
            }
            String str = MainUtil.getPath(this.this$0.url);
            Context context = this.this$0.activity;
            String userAgent = this.this$0.userAgent;
            TorrentUtil.TorrentItem torrentItem = null;
            HttpURLConnection connection = null;
            InputStream iStream = null;
            ByteArrayOutputStream readStream = null;
            try {
                if (URLUtil.isNetworkUrl(str)) {
                    connection = MainUtil.openConnection(-1, -1, str, userAgent, false);
                    connection.setDoInput(true);
                    connection.connect();
                    iStream = connection.getInputStream();
                } else {
                    iStream = MainUri.isContentUri(str)
                            ? context.getContentResolver().openInputStream(Uri.parse(str))
                            : new FileInputStream(str);
                }
                readStream = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // The whole body is held in memory, read in 1024-byte chunks; a very large source
                // can end in the OutOfMemoryError caught below.
                while (true) {
                    int read = iStream.read(buf, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    readStream.write(buf, 0, read);
                }
                buf = readStream.toByteArray();
                // An empty body skips parsing and leaves torrentItem null, which leads to the
                // plain-item branch.
                if (buf.length > 0) {
                    // The metainfo is decoded in Java; TorrentInfo.bdecode needs the native library.
                    torrentItem = TorrentUtil.parseTorrent(buf);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleanup runs after the catches, so the streams and the connection are released both
            // on success and after a caught failure.
            if (readStream != null) {
                try {
                    readStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // With no parse result, itemType becomes 0 and url is replaced by the path that was
            // fetched.
            if (torrentItem == null) {
                this.this$0.itemType = 0;
                this.this$0.url = str;
            } else {
                this.this$0.itemType = 12;
                String url = this.this$0.url;
                // The url is kept as it is when it is empty or already prefixed; otherwise the
                // prefix is added, so a.torrent becomes torrent:a.torrent.
                if (TextUtils.isEmpty(url) || url.startsWith("torrent:")) {
                    this.this$0.url = url;
                } else {
                    this.this$0.url = StringUtil.concat("torrent:", url);
                }
                this.this$0.torrentName = torrentItem.name;
                this.this$0.size = torrentItem.size;
                this.this$0.torrentFiles = torrentItem.files;
                // torrentUrl and torrentInfo are set only for network sources; a local or content
                // source leaves both unchanged.
                if (URLUtil.isNetworkUrl(str)) {
                    this.this$0.torrentUrl = str;
                    this.this$0.torrentInfo = torrentItem.torrentInfo;
                }
            }
            // Checked again because the dialog may have been dismissed while the download ran.
            View view = this.this$0.contentView;
            if (view == null) {
                return;
            }
            view.post(new Runnable() {
                @Override
                public final void run() {
                    DialogDownUrl$18.this.this$0.setLoading(false);
                }
            });
        }
    }
