package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.soulbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebSnsLoadTest {
    @Test
    public void videoOfSiteWithoutDownloaderEndsInNoVideo() throws Exception {
        WebViewActivity activity = WebStarter.start(WebPageMenuTest.URL);
        // the page's watch list has one social media video, known by its id only
        activity.faceItems = new ArrayList<>(Collections.singletonList(
                new WebViewActivity.FaceItem("abc123", "HD", 720, true)));
        activity.startDownload("https://example.com/watch", null, "video/*", 0L, 5, null, true);
        DialogDownUrl dialog = activity.downUrlDialog;
        for (int i = 0; i < 20 && dialog.snsLoad == null; i++) {
            WebStarter.idle();
        }
        assertNotNull(dialog.snsLoad);
        WebStarter.idle();
        // no downloader site is set for it: the dialog stops loading and says so
        assertEquals(View.VISIBLE, dialog.guideView.getVisibility());
        assertEquals(activity.getString(R.string.no_down_video), dialog.guideView.getText().toString());
    }
}
