package com.mycompany.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;

import com.mycompany.app.image.ImageFiles;
import com.mycompany.app.soulbrowser.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainMusicActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void musicFilePlaysSeeksAndPauses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File song = tmp.newFile("song.mp3");
        // The shadow player takes the length from the MediaInfo registered below, not from these
        // bytes; the file only has to exist at the path.
        Files.write(song.toPath(), new byte[16]);
        // 180000 ms gives the "03:00" total; the 0 means no preparation delay, so playback can
        // start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(song))
                , new ShadowMediaPlayer.MediaInfo(180000, 0));

        MainMusicActivity activity = Robolectric.buildActivity(MainMusicActivity.class
                , new Intent(context, MainMusicActivity.class).putExtra("EXTRA_PATH", song.getAbsolutePath())).setup().get();
        assertTrue("playing", ImageFiles.waitFor(() -> activity.mPrepared && activity.mMediaPlayer.isPlaying()));
        assertEquals("song.mp3", activity.mNameView.getText().toString());
        // Moving the clock 2 s on moves playback to 2000 ms, shown as "00:02".
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("03:00", activity.mTotalTimeView.getText().toString());
        assertEquals("00:02", activity.mCurrentTimeView.getText().toString());

        // drag the bar to the middle: 500 of 1000 is 1:30
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        // The steps go in a drag's order: touch, move, release. The position is only checked after
        // release.
        seekBar.setProgress(500);
        listener.onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper();
        // Allows 100 ms either way around 0.5 × 180000 = 90000.
        assertEquals(90000, activity.mMediaPlayer.getCurrentPosition(), 100);
        assertTrue(activity.mMediaPlayer.isPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One more second after 1:30 gives "01:31".
        assertEquals("01:31", activity.mCurrentTimeView.getText().toString());

        // the play button pauses
        activity.findViewById(R.id.icon_play).performClick();
        assertTrue(activity.mPaused);
        assertFalse(activity.mMediaPlayer.isPlaying());
    }
}
