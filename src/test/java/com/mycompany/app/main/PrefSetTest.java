package com.mycompany.app.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.pref.PrefWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrefSetTest {
    @Test
    public void savedSettingIsLoadedByNextAppStart() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MainApp);
        // statics outlive one test's app: start from this app's files
        PrefWeb.instance = null;
        PrefWeb.load(context, false);
        assertFalse(PrefWeb.adsBlock);
        // This writes to the file at once, so the simulated restart below can read it without
        // waiting.
        PrefSet.setBooleanNow(14, context, "mAdsBlock", true);

        // a new start: nothing in memory, everything read back from the file
        PrefWeb.instance = null;
        PrefWeb.adsBlock = false;
        // Without clearing this flag, loadResources would not read the preferences again.
        MainApp.resLoaded = false;
        MainApp.loadResources(context, context.getResources());
        assertTrue(PrefWeb.adsBlock);
    }

    @Test
    public void sitePermissionListLayoutIsLoadedByNextAppStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefList.instance = null;
        PrefList.load(context, false);
        // the list menu's detail and single line choices of the site permission list (code 28)
        PrefUtil.setDetailFlag(28, context, true);
        PrefUtil.setSingleFlag(28, context, true);
        // The flags are saved by a background task. Waits up to about 3 s for it to finish before
        // the restart.
        for (int i = 0; i < 300 && PrefList.instance.task != null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // a new start: both read back from the file
        PrefList.instance = null;
        // Cleared so that true can only come from the saved file.
        PrefList.bookJsUrlDetail = false;
        PrefList.bookJsUrlSingle = false;
        PrefList.load(context, false);
        assertTrue(PrefList.bookJsUrlDetail);
        assertTrue(PrefList.bookJsUrlSingle);
    }
}
