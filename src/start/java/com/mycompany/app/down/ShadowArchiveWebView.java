package com.mycompany.app.down;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The host's part (start host and tests): stands in for the page renderer, which Robolectric's
 * WebView lacks. saveWebArchive writes a tiny .mht of the current page at the path the app asked
 * for and reports that path.
 */
@Implements(WebView.class)
public class ShadowArchiveWebView extends ShadowWebView {
    static final String MHT = "MIME-Version: 1.0\r\nContent-Type: text/html\r\n\r\n<html>%s</html>\r\n";

    @Implementation
    protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        String saved = null;
        // basename is taken as the full file path. autoname is ignored.
        try (FileOutputStream out = new FileOutputStream(new File(basename))) {
            // A null URL is written as "null" by String.format.
            out.write(String.format(MHT, getUrl()).getBytes(StandardCharsets.UTF_8));
            // saved stays null when writing fails, so the callback then receives null.
            saved = basename;
        } catch (Exception ignored) {
        }
        if (callback != null) {
            callback.onReceiveValue(saved);
        }
    }
}
