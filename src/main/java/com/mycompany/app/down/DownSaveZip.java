package com.mycompany.app.down;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Saves the images of a page into temp files before they are zipped (DialogDownZip). Each of
 * loop threads takes every loop-th item from index on, partSize items at most.
 */
public class DownSaveZip {

    /**
     * Handles positions index, index + loop, index + 2 * loop and so on. With loop 3, index 1 and
     * partSize 4 those are 1, 4, 7 and 10, stopping early at the end of the list.
     */
    public static void downloadList(Context context, List itemList, int partSize, int index, int loop,
            MainDownSvc.DownListListener listener) {
        if (itemList == null || listener == null || loop < 1) {
            return;
        }
        int size = itemList.size();
        for (int i = 0; i < partSize; i++) {
            // Checked before each item, so a stop takes effect between downloads, not during one.
            if (!listener.isRunning()) {
                return;
            }
            int position = i * loop + index;
            if (position >= size) {
                break;
            }
            MainItem.ChildItem item = (MainItem.ChildItem) itemList.get(position);
            // items saved by an earlier run are kept
            if (item == null || item.status == 3) {
                continue;
            }
            // Status 3 marks a saved item and 4 a failed one. Items at 3 are skipped on a later
            // run.
            item.status = saveItem(context, item.url, item.referer, item.path) ? 3 : 4;
            // the threads share itemList: only one at a time may find it all done and zip it
            synchronized (itemList) {
                listener.onListUpdate(itemList);
            }
        }
    }

    /**
     * Writes the image at url (network, data: or local) to path; a failed save leaves no file.
     */
    public static boolean saveItem(Context context, String url, String referer, String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return false;
        }
        boolean ok = false;
        if (url.startsWith("data:")) {
            int comma = url.indexOf(',');
            // Only base64 data urls are written; any other data url fails.
            if (comma > 0 && url.substring(0, comma).endsWith(";base64")) {
                try (OutputStream os = new FileOutputStream(path)) {
                    os.write(Base64.decode(url.substring(comma + 1), Base64.DEFAULT));
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (URLUtil.isNetworkUrl(url)) {
            HttpURLConnection conn = MainUtil.getConnection(0, 0, url, referer, false);
            if (conn != null) {
                try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(path)) {
                    byte[] buf = new byte[8192];
                    int read;
                    while ((read = is.read(buf)) != -1) {
                        os.write(buf, 0, read);
                    }
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Disconnected after both streams are closed, on success and on failure.
                conn.disconnect();
            }
        } else {
            ok = MainUtil.copyFile(context, url, path);
        }
        // An empty file counts as a failure. A partial file left by an exception is deleted too.
        if (!ok || new File(path).length() == 0) {
            new File(path).delete();
            return false;
        }
        return true;
    }
}
