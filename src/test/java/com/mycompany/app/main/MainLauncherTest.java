package com.mycompany.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mycompany.app.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainLauncherTest {
    @Test
    public void notificationUrlOpensInBrowser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainLauncher.class);
        intent.putExtra("EXTRA_NOTI", "https://example.com/news");
        ActivityController<MainLauncher> controller = Robolectric.buildActivity(MainLauncher.class, intent).setup();
        MainLauncher launcher = controller.get();

        // the URL is handed over from a worker thread
        Intent started = null;
        // Polls up to 200 × 10 ms, about 2 s, idling the main looper each time so the worker's
        // post to it runs.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            started = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The URL given as EXTRA_NOTI reaches the browser as EXTRA_PATH, unchanged.
        assertEquals("https://example.com/news", started.getStringExtra("EXTRA_PATH"));
        // The launcher finishes once it has handed the URL over.
        assertTrue(launcher.isFinishing());
    }
}
