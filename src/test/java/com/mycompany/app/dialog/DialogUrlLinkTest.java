package com.mycompany.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Message;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogUrlLinkTest {
    /**
     * DbBookTab keeps its database in a static instance that outlives one test's app, so it is
     * cleared to make this app open its own.
     */
    @Before
    public void setUp() {
        DbBookTab.mInstance = null;
    }

    /** A long-pressed link: the WebView hands the focused node's href to the activity's handler. */
    static DialogUrlLink longPress(WebViewActivity activity, String href) throws Exception {
        // handleMessage is called directly rather than posted, so the link dialog already exists
        // when it returns and can be read from the activity.
        WebViewActivity.AnchorHandler handler = new WebViewActivity.AnchorHandler(activity, href, null);
        Message message = handler.obtainMessage();
        message.getData().putString("url", href);
        message.getData().putString("title", "Link");
        handler.handleMessage(message);
        assertNotNull(activity.urlLinkDialog);
        return activity.urlLinkDialog;
    }

    @Test
    public void linkMenuOpensTheLinkInANewTabAndCopiesIt() throws Exception {
        WebViewActivity activity = BrowserHost.start("http://127.0.0.1:1/page");
        String link = "http://127.0.0.1:1/link";

        DialogUrlLink dialog = longPress(activity, link);
        DialogTabMainTest.findText(dialog.getWindow().getDecorView(), activity.getString(R.string.copy_url)).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Each menu item is tried from its own long-press, with a new dialog.
        dialog = longPress(activity, link);
        DialogTabMainTest.findText(dialog.getWindow().getDecorView(), activity.getString(R.string.new_tab)).performClick();
        // The new tab is added asynchronously; index 0 is the start page and index 1 must be the
        // link.
        BrowserHost.until(() -> activity.tabItems.size() == 2);
        assertEquals(2, activity.tabItems.size());
        assertEquals(link, activity.tabItems.get(1).url);
    }
}
