package com.mycompany.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.image.ImageFiles;
import com.mycompany.app.pref.PrefSub;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.soulbrowser.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Guides are off, subtitles are shown and external audio is off, so each test starts from
        // the same settings. useAudio is expected to turn on once audio is picked.
        PrefVideo.guidePlayer = false;
        PrefSub.guideSub = false;
        PrefSub.showSub = true;
        PrefSub.useAudio = false;
    }

    /** A file the stand-in player knows, lasting duration ms. */
    private File media(String name, int duration) throws Exception {
        File file = tmp.newFile(name);
        // The 16 bytes are never decoded. ShadowMediaPlayer serves the duration registered for
        // this URI and prepares with no delay.
        Files.write(file.toPath(), new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(file))
                , new ShadowMediaPlayer.MediaInfo(duration, 0));
        return file;
    }

    /** Picks item id of the popup menu the click opened. */
    private static void pickMenuItem(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly, as a tap on the item would call it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    /** Answers the document picker the app opened with file. */
    private static void answerPicker(VideoActivity activity, File file) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Only a document picker request is answered here; any other started activity fails the
        // test.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static String subText(VideoActivity activity) {
        CharSequence text = activity.subView.getText();
        // No text yet counts as an empty line, so "nothing shown" compares as "".
        return text == null ? "" : text.toString();
    }

    @Test
    public void videoPlaysWithSubtitleSpeedSeekAndAudio() throws Exception {
        File video = media("movie.mp4", 10000);
        File srt = tmp.newFile("movie.srt");
        Files.write(srt.toPath(), ("1\n00:00:01,000 --> 00:00:03,000\nFirst line\n\n"
                + "2\n00:00:05,000 --> 00:00:07,500\nSecond <i>line</i>\n").getBytes(StandardCharsets.UTF_8));
        File audio = media("dub.mp3", 12000);

        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class
                , new Intent(context, VideoActivity.class).putExtra("EXTRA_PATH", video.getAbsolutePath()));
        VideoActivity activity = controller.setup().get();
        controller.windowFocusChanged(true);
        assertTrue("playing", ImageFiles.waitFor(activity::isVideoPlaying));
        assertEquals(10000, activity.getDuration());

        // subtitle: menu "open", the picker answers with the SRT file
        activity.findViewById(R.id.icon_view_3).performClick();
        pickMenuItem(0);
        answerPicker(activity, srt);
        assertTrue("subtitle read", ImageFiles.waitFor(() -> activity.subTracks != null));
        // Both SRT cues land in the single track.
        assertEquals(2, activity.subTracks.get(0).size());

        // as the video plays past 1 s the first line shows
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("First line", subText(activity));

        // seek with the bar to 6 s: the second line; to 4 s: none
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        seekBar.setProgress(6000);
        // The seek is made through the finger-lift callback, as a user's release would make it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper();
        // A 250 ms margin is allowed, since playback may run on past the target.
        assertEquals(6000, activity.mediaPlayer.getCurrentPosition(), 250);
        // 6000 is inside the 5000–7500 cue, and the <i> tag is dropped.
        assertEquals("Second line", subText(activity));
        seekBar.setProgress(4000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // 4000 falls between the cues. This is checked without idling, so the seek itself clears
        // the line.
        assertEquals("", subText(activity));

        // speed: 1.5x from the menu
        activity.findViewById(R.id.icon_view_1).performClick();
        // Item id 5 of the speed menu is 1.5x.
        pickMenuItem(5);
        assertEquals(1.5f, activity.playSpeed, 0f);
        activity.dismissSpeedMenu();
        assertEquals("1.5x", ((TextView) activity.findViewById(R.id.icon_view_1)).getText().toString());

        // external audio: menu "open", the picker answers with the audio file; it plays along
        activity.findViewById(R.id.icon_view_4).performClick();
        pickMenuItem(0);
        answerPicker(activity, audio);
        // The wait covers both preparing and playing, since the audio player prepares after the
        // picker answers.
        assertTrue("audio plays", ImageFiles.waitFor(() -> activity.videoAudio != null
                && activity.videoAudio.prepared && activity.videoAudio.player.isPlaying()));
        assertTrue(PrefSub.useAudio);
        // The audio starts at the video's position, within 250 ms.
        assertEquals(activity.getPlayPosition(), activity.videoAudio.player.getCurrentPosition(), 250);

        // pausing the video pauses the audio
        activity.findViewById(R.id.icon_play).performClick();
        assertFalse(activity.isVideoPlaying());
        assertFalse(activity.videoAudio.player.isPlaying());
        assertNotNull(activity.videoAudio.path);
    }

    @Test
    public void playbackGoesOnWhenTheUserComesBackFromAnotherApp() throws Exception {
        File video = media("clip.mp4", 10000);
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class
                , new Intent(context, VideoActivity.class).putExtra("EXTRA_PATH", video.getAbsolutePath()));
        VideoActivity activity = controller.setup().get();
        controller.windowFocusChanged(true);
        assertTrue("playing", ImageFiles.waitFor(activity::isVideoPlaying));

        controller.pause();
        assertFalse(activity.isVideoPlaying());
        // Coming back resumes playback without a new intent.
        controller.resume();
        assertTrue("playing again", ImageFiles.waitFor(activity::isVideoPlaying));
    }
}
