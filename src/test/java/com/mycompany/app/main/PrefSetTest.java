package com.mycompany.app.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        PrefSet.setBooleanNow(14, context, "mAdsBlock", true);

        // a new start: nothing in memory, everything read back from the file
        PrefWeb.instance = null;
        PrefWeb.adsBlock = false;
        MainApp.resLoaded = false;
        MainApp.loadResources(context, context.getResources());
        assertTrue(PrefWeb.adsBlock);
    }
}
