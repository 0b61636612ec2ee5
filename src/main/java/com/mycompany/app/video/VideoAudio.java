/*
 * Plays a separate audio file alongside the video and keeps it in step through AudioListener. load
 * builds a fresh MediaPlayer and hands the old one to VideoAudio$4 for release. PlayTask then sets
 * the data source in the background and calls prepareAsync when done. When the player is prepared,
 * VideoAudio$1 seeks to the video position. seek and updatePlayback then choose between start and
 * pause. seek, pause and updatePlayback do nothing until prepared is set.
 */
package com.mycompany.app.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.book.DbBookSub;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

import java.lang.ref.WeakReference;

public class VideoAudio {
    public AudioListener listener;
    public Context context;
    public MediaPlayer player;
    /**
     * The player being replaced, waiting for VideoAudio$4 to release it.
     */
    public MediaPlayer oldPlayer;
    public String path;
    // offset added to the video position when seeking the audio
    public int position;
    /**
     * Set only when the player reports prepared, and cleared by each load.
     */
    public boolean prepared;
    /**
     * Set by pause(). While it is set, the next start reloads the file instead of resuming the
     * player.
     */
    public boolean paused;
    /**
     * The pending data-source task, or null once it finishes or is cancelled.
     */
    public PlayTask playTask;

    public static class PlayTask extends MyAsyncTask {
        /**
         * A weak reference, so a pending task does not keep a VideoAudio alive.
         */
        public final WeakReference<VideoAudio> audioRef;
        public String bookPath;
        public boolean hasError;
        /**
         * When true, a failure shows a toast and success saves the audio choice.
         */
        public boolean saveState;

        public PlayTask(VideoAudio audio, String bookPath, boolean saveState) {
            this.audioRef = new WeakReference < > (audio);
            if (this.audioRef.get() != null) {
                this.bookPath = bookPath;
                this.saveState = saveState;
            }
        }

        @Override
        public final Object doInBackground(Object[] params) {
            if (this.audioRef != null) {
                VideoAudio audio = this.audioRef.get();
                // Stops early if the VideoAudio was collected or the task was cancelled.
                if (audio == null || this.cancelled) {
                    return null;
                }
                if (audio.player == null) {
                    return null;
                }
                try {
                    // Setting the data source runs off the UI thread; any failure is recorded in
                    // hasError for onPostExecute.
                    audio.player.setDataSource(audio.context, Uri.parse(audio.path));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.hasError = true;
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (this.audioRef != null) {
                VideoAudio audio = (VideoAudio) this.audioRef.get();
                if (audio != null) {
                    audio.playTask = null;
                    // On failure, or when the player is already gone, nothing is prepared. The
                    // toast appears only for loads that save state.
                    if (this.hasError || audio.player == null) {
                        if (this.saveState) {
                            MainUtil.showToast(audio.context, R.string.audio_error);
                        }
                        return;
                    }
                    if (this.saveState) {
                        DbBookSub.saveAudio(audio.position, audio.context, this.bookPath, audio.path);
                    }
                    try {
                        // Preparation finishes later in VideoAudio$1, which seeks and starts
                        // playback.
                        audio.player.prepareAsync();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public final void onCancelled(Object result) {
            if (this.audioRef != null) {
                VideoAudio audio = (VideoAudio) this.audioRef.get();
                if (audio != null) {
                    // Clears the reference so a later load starts from a clean state.
                    audio.playTask = null;
                }
            }
        }
    }

    public interface AudioListener {
        int getPosition();

        boolean shouldPlay();
    }

    public VideoAudio(Context context, AudioListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void updatePlayback(boolean needSeek) {
        if (this.player != null && this.listener != null && this.prepared) {
            // Pauses when needSeek is false, as on completion, or when the listener forbids
            // playing.
            if (!needSeek || !this.listener.shouldPlay()) {
                if (this.player.isPlaying()) {
                    this.player.pause();
                }
            } else if (!this.player.isPlaying()) {
                // After pause(), playback restarts by reloading the same path and offset without
                // saving.
                if (this.paused) {
                    load(null, this.position, this.path, false);
                } else {
                    this.player.start();
                }
            }
        }
    }

    public final void seek(int seek) {
        if (this.player != null && this.listener != null && this.prepared) {
            int duration = this.player.getDuration();
            // If the duration is unknown, the seek is skipped and only the play state is updated.
            if (duration <= 0) {
                updatePlayback(true);
                return;
            }
            // The target is the video position plus the offset. Video 10000 with offset -2000
            // gives 8000, and with a duration of 5000 that is out of range, so the audio pauses.
            int current = seek + this.position;
            if (current < 0 || current > duration) {
                updatePlayback(false);
                return;
            }
            // After seekTo, the seek-complete listener calls updatePlayback(true) again.
            this.player.seekTo(current);
            updatePlayback(true);
        }
    }

    public final void pause() {
        if (this.player != null && this.listener != null && this.prepared) {
            this.paused = true;
            if (this.player.isPlaying()) {
                this.player.pause();
            }
        }
    }

    public final void load(String bookPath, int position, String path, boolean saveState) {
        MyAsyncTask.Status status = MyAsyncTask.Status.FINISHED;
        // A load that saves state and names the current path does nothing; every other call
        // rebuilds the player.
        if (!saveState || !MainUtil.isSameText(path, this.path)) {
            if (this.playTask != null && this.playTask.status != status) {
                this.playTask.cancel(false);
            }
            this.playTask = null;
            this.prepared = false;
            this.paused = false;
            // The current player is moved aside so it can be released off this thread while a new
            // one is built.
            MediaPlayer old = this.oldPlayer = this.player;
            this.player = null;
            if (old != null) {
                new VideoAudio$4(this).start();
            }
            this.path = path;
            this.position = position;
            this.player = new MediaPlayer();
            // The three listeners tie the new player's prepare, seek and completion events back to
            // this object.
            this.player.setOnPreparedListener(new VideoAudio$1(this));
            this.player.setOnSeekCompleteListener(new VideoAudio$2(this));
            this.player.setOnCompletionListener(new VideoAudio$3(this));
            if (this.playTask != null && this.playTask.status != status) {
                this.playTask.cancel(false);
            }
            this.playTask = null;
            // Setting the data source is left to the task, which then calls prepareAsync.
            this.playTask = new PlayTask(this, bookPath, saveState);
            this.playTask.execute(new Void[0]);
        }
    }
}
