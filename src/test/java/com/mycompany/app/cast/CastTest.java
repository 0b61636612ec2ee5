package com.mycompany.app.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.cast.framework.CastContext;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    @Test
    public void explore() throws Exception {
        com.mycompany.app.pref.PrefMain.useCast = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("EXTRA_PATH", "https://video.example/watch");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("WEBVIEW " + activity.webView + " castContext=" + activity.castContext + " listener=" + activity.sessionListener);
        CastContext.setDevice("Living Room TV");
        CastContext cc = CastContext.getSharedInstance(activity);
        System.out.println("START " + cc.getSessionManager().startSession() + " session=" + activity.castSession);
        activity.webView.downList = new java.util.ArrayList<>(java.util.Arrays.asList("https://video.example/media/clip.mp4"));
        WebViewActivity.castVideo(activity, "https://video.example/media/clip.mp4");
        com.google.android.gms.cast.framework.media.RemoteMediaClient client = activity.castSession.getRemoteMediaClient();
        System.out.println("MEDIA " + client.getMediaInfo() + " next=" + shadowOf(activity).getNextStartedActivity());
    }
}
