package com.mycompany.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.mycompany.app.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogEditShortTest {
    @Test
    public void pinsAHomeScreenShortcutToThePage() throws Exception {
        // The url only has to be carried into the shortcut. No server is started for it.
        WebViewActivity activity = BrowserHost.start("http://127.0.0.1:1/weather");
        // Row 2 of the add-page list is the home screen shortcut.
        BrowserHost.addPage(activity, 2);
        DialogEditShort dialog = activity.editShortDialog;
        assertNotNull(dialog);
        assertEquals("http://127.0.0.1:1/weather", dialog.urlEdit.getText().toString());
        dialog.titleEdit.setText("Weather");
        // the dialog's apply button
        DialogTabMainTest.findText(dialog.getWindow().getDecorView(), activity.getString(com.mycompany.app.soulbrowser.R.string.apply)).performClick();
        // The field clearing is what marks the apply as finished.
        BrowserHost.until(() -> activity.editShortDialog == null);
        assertNull(activity.editShortDialog);

        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Weather", pinned.get(0).getShortLabel().toString());
        assertEquals("http://127.0.0.1:1/weather", pinned.get(0).getIntent().getDataString());
        // The shortcut's intent is bound to this app's package, so the page opens in this browser
        // rather than in any app that takes the url.
        assertEquals(activity.getPackageName(), pinned.get(0).getIntent().getPackage());
    }
}
