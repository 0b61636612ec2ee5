package com.mycompany.app.video;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookSub;
import com.mycompany.app.dialog.DialogInfo;
import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekSub;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSub;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.setting.CastActivity;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.subtitle.Subtitle;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextSub;
import com.mycompany.app.web.WebVideoFull;
import com.mycompany.app.zoom.ZoomVideoAttacher;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Video player over MediaPlayer and a TextureView: playback speed, screen ratio and rotation,
 * volume and brightness, download of a web video, subtitles (SRT/SMI/VTT) and an external audio
 * track played in step with the video.
 */
public class VideoActivity extends CastActivity implements VideoControl.ControlListener {
    public Context appContext;
    public EventHandler handler;

    public FrameLayout mainLayout;
    public TextureView textureView;
    public Surface surface;
    public ZoomVideoAttacher zoomAttacher;
    public MyTextSub subView;
    public ProgressBar volumeProgress;
    public ProgressBar brightProgress;
    public VideoControl videoControl;
    public MyFadeFrame guideFrame;

    // 재생
    public MediaPlayer mediaPlayer;
    public boolean isPrepared;
    public boolean hasError;
    public boolean autoPlay = true;
    public boolean pendingPlay;
    public int pendingPosition;
    public float playSpeed = 1.0f;
    public boolean userZoom;
    public int videoWidth;
    public int videoHeight;

    // 비디오 정보
    public Uri videoUri;
    public String videoPath;
    public String videoUrl;
    public String videoTitle;

    // 자막
    public String subPath;
    public int subSync;
    public int trackIndex;
    public int subIndex = -1;
    public List<List<Subtitle.SubItem>> subTracks;
    public SubTask subTask;

    // 외부 오디오
    public VideoAudio videoAudio;
    public boolean seekAudio;

    // 대화상자, 메뉴
    public Dialog subWindow;
    public Dialog listDialog;
    public DialogInfo infoDialog;
    public DialogSeekAudio volumeDialog;
    public DialogSeekBright brightDialog;
    public DialogSeekSub seekDialog;
    public DialogSetDown downDialog;
    public MyDialogBottom downGuideDialog;
    public MyDialogBottom subGuideDialog;
    public MyDialogBottom failGuideDialog;
    public PopupMenu speedMenu;
    public PopupMenu ratioMenu;
    public PopupMenu rotateMenu;
    public PopupMenu subMenu;
    public PopupMenu trackMenu;
    public PopupMenu audioMenu;
    public MySnackbar snackbar;
    public BroadcastReceiver downReceiver;

    public boolean leftApp;
    public boolean isPicking;
    public boolean guideShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Casting is set up below, once the control that holds the cast views exists.
        mLayoutType = 1;
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        handler = new EventHandler(this);

        Intent intent = getIntent();
        if (intent != null) {
            videoUri = intent.getData();
            String path = intent.getStringExtra("EXTRA_PATH");
            // The intent's data uri wins over EXTRA_PATH. A path starting with "/" becomes a file
            // uri, and anything else is parsed as a uri string.
            if (videoUri == null && !TextUtils.isEmpty(path)) {
                videoUri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
            }
            videoUrl = intent.getStringExtra("EXTRA_URL");
            videoTitle = intent.getStringExtra("EXTRA_NAME");
        }
        if (videoUri == null) {
            // With no source the activity closes before any view exists, so later callbacks find
            // their view fields null.
            MainUtil.showToast(appContext, R.string.invalid_path);
            finish();
            return;
        }
        // videoPath is the uri string. It is the key the subtitle is saved under and the url a
        // download uses.
        videoPath = videoUri.toString();
        if (TextUtils.isEmpty(videoTitle)) {
            videoTitle = MainUtil.getFileName(videoPath);
        }
        MainUtil.applyRotate(this);
        // Volume keys change media volume here, not the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mainLayout = new FrameLayout(this);
        mainLayout.setId(R.id.main_layout);
        mainLayout.setBackgroundColor(Color.BLACK);
        textureView = new TextureView(this);
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT.
        mainLayout.addView(textureView, new FrameLayout.LayoutParams(-1, -1));
        subView = new MyTextSub(this, null);
        subView.setGravity(Gravity.CENTER);
        subView.setTextColor(Color.WHITE);
        // A size of 0 or less in the preferences means 20.
        subView.setTextSize(PrefSub.textSize > 0 ? PrefSub.textSize : 20);
        FrameLayout.LayoutParams subParams = new FrameLayout.LayoutParams(-1, -2
                , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Lifted by one bottom icon size above the bottom edge.
        subParams.bottomMargin = MainUtil.getBotIconSize();
        mainLayout.addView(subView, subParams);
        volumeProgress = newSideBar(R.id.volume_progress, Gravity.END | Gravity.CENTER_VERTICAL);
        brightProgress = newSideBar(R.id.bright_progress, Gravity.START | Gravity.CENTER_VERTICAL);
        videoControl = new VideoControl(this, null);
        videoControl.setId(R.id.control_view);
        mainLayout.addView(videoControl, new FrameLayout.LayoutParams(-1, -1));
        setContentView(mainLayout);

        videoControl.initControl(this, videoTitle);
        // A connected cast session takes over: the local player pauses.
        initCast(videoControl, () -> pauseVideo(true));
        zoomAttacher = new ZoomVideoAttacher(textureView, new ZoomVideoAttacher.VideoAttacherListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // userZoom changes only while a finger is down, so fits made by applyRatio never
                // count as a user zoom. A scale back to 1 clears it.
                if (zoomAttacher != null && zoomAttacher.touching) {
                    userZoom = zoomAttacher.getScale() != 1.0f;
                }
            }

            @Override
            public boolean isSingleTapHandled() {
                if (videoControl != null) {
                    videoControl.toggleShow();
                }
                // Every single tap is consumed here and toggles the controls.
                return true;
            }

            @Override
            public void onDoubleTapStart() {
                togglePlay();
            }

            @Override
            public void onTouchDispatch(MotionEvent event) {
            }

            @Override
            public void onTouchEnd() {
            }

            @Override
            public boolean isTouchBlocked() {
                return videoControl != null && videoControl.isLocked();
            }
        });
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // The surface can come before or after the player. A new player is opened if none
                // exists, otherwise the surface is attached to it.
                surface = new Surface(texture);
                if (mediaPlayer == null) {
                    openVideo();
                } else {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                checkVideoSize(true);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // The player is detached before the surface is released. Returning true lets
                // TextureView release the SurfaceTexture.
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        // No surface comes up without a window (or under a test host): play sound only.
        mainLayout.post(() -> {
            // Opens only if the surface callback has not already made a player.
            if (mediaPlayer == null && mainLayout != null) {
                openVideo();
            }
        });

        updateSubView();
        new VideoActivity$61(this).start();
        showGuide();
    }

    public final ProgressBar newSideBar(int id, int gravity) {
        ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        bar.setId(id);
        bar.setMax(100);
        bar.setVisibility(View.GONE);
        int size = MainUtil.getBotIconSize();
        mainLayout.addView(bar, new FrameLayout.LayoutParams(size * 3, size / 4, gravity));
        return bar;
    }

    // 재생기 생성
    public final void openVideo() {
        // Any previous player is dropped first, so its late callbacks fail the identity checks
        // below.
        releasePlayer();
        isPrepared = false;
        hasError = false;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            // Ignores a prepare from a player that was since replaced.
            if (mediaPlayer != mp) {
                return;
            }
            isPrepared = true;
            // The chosen speed is reapplied here; setPlaySpeed does nothing before prepare.
            if (Float.compare(playSpeed, 1.0f) != 0) {
                setPlaySpeed(this, playSpeed);
            }
            if (videoControl != null) {
                videoControl.setDuration(mp.getDuration());
            }
            checkVideoSize(true);
            if (mainLayout != null) {
                mainLayout.post(new VideoActivity$16(this));
            }
        });
        // Not forced, so the view is refit only when the size really changed.
        player.setOnVideoSizeChangedListener((mp, width, height) -> checkVideoSize(false));
        player.setOnCompletionListener(mp -> {
            // With loop on, a finished video restarts from 0. Otherwise it stops and the controls
            // are shown.
            if (PrefVideo.loop && isPrepared) {
                movePosition(0);
                mp.start();
                return;
            }
            updatePlay(false);
            if (videoControl != null) {
                videoControl.setHidden(false);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (videoAudio != null) {
                // The external audio follows every finished video seek.
                videoAudio.seek(getPlayPosition());
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            hasError = true;
            isPrepared = false;
            MainUtil.showToast(appContext, R.string.play_error);
            updateControl();
            // Returning true marks the error as handled, so MediaPlayer does not also report
            // completion.
            return true;
        });
        try {
            player.setDataSource(appContext, videoUri);
            if (surface != null) {
                player.setSurface(surface);
            }
            // Preparation finishes later in onPrepared. Until then isPrepared is false and
            // positions go to pendingPosition.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            hasError = true;
            MainUtil.showToast(appContext, R.string.play_error);
        }
    }

    public final void releasePlayer() {
        // Message 0 is the progress tick; it is removed so no tick reaches a released player.
        isPrepared = false;
        if (handler != null) {
            handler.removeMessages(0);
        }
        final MediaPlayer player = mediaPlayer;
        // The field is cleared before the release so the listeners ignore this player from now on.
        // reset and release run on their own thread so the UI thread does not wait.
        mediaPlayer = null;
        if (player != null) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        player.reset();
                        player.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    public final boolean isPlayerReady() {
        // isPrepared is false until onPrepared and again after any error.
        return mediaPlayer != null && isPrepared && !hasError;
    }

    public final boolean isVideoPlaying() {
        if (!isPlayerReady()) {
            return false;
        }
        try {
            // isPlaying throws IllegalStateException in some player states; that counts as not
            // playing.
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public final int getPlayPosition() {
        if (!isPlayerReady()) {
            // Before prepare this is the position waiting to be restored.
            return pendingPosition;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public final int getDuration() {
        if (!isPlayerReady()) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    /** Starts or pauses playback, and the external audio with it. */
    public final void updatePlay(boolean play) {
        // autoPlay records the wish even when the player is not ready yet.
        autoPlay = play;
        if (!isPlayerReady()) {
            return;
        }
        try {
            if (play) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (videoAudio != null) {
            if (play) {
                // On play the external audio is realigned to the video position rather than
                // resumed where it stopped.
                videoAudio.seek(getPlayPosition());
            } else {
                videoAudio.pause();
            }
        }
        // The screen stays on only while playing.
        getWindow().getDecorView().setKeepScreenOn(play);
        updateControl();
        if (handler != null) {
            handler.removeMessages(0);
            // Removed before sending, so repeated plays never run two tick chains.
            if (play) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    public final void togglePlay() {
        updatePlay(!isVideoPlaying());
    }

    /** Pauses; with isLeft the playback resumes when the user comes back from another app. */
    public final void pauseVideo(boolean isLeft) {
        if (isLeft) {
            // Only isLeft records whether to resume; a plain pause clears nothing.
            pendingPlay = isVideoPlaying();
        }
        updatePlay(false);
    }

    public final void resumeVideo() {
        if (pendingPlay) {
            pendingPlay = false;
            updatePlay(true);
        }
    }

    public final void movePosition(int position) {
        if (!isPlayerReady()) {
            // Before prepare the position is only stored, and getPlayPosition reports it until the
            // player is ready.
            pendingPosition = position;
            return;
        }
        int duration = mediaPlayer.getDuration();
        // Clamped to the media: with duration 60000, 70000 becomes 60000 and -500 becomes 0. A
        // duration of 0 or less sets no upper bound.
        if (duration > 0 && position > duration) {
            position = duration;
        }
        if (position < 0) {
            position = 0;
        }
        try {
            mediaPlayer.seekTo(position);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // -2: the line on screen is unknown, so the update below sets it even when none is due
        subIndex = -2;
        updateSubtitle(position);
        updateControl();
    }

    /** Refits the view when the video or the view changed size (force: even when unchanged). */
    public final void checkVideoSize(boolean force) {
        if (!isPlayerReady()) {
            return;
        }
        int width = mediaPlayer.getVideoWidth();
        int height = mediaPlayer.getVideoHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // Without force, an unchanged size does not refit, which keeps a user's zoom.
        if (!force && width == videoWidth && height == videoHeight) {
            return;
        }
        videoWidth = width;
        videoHeight = height;
        applyRatio(this, force);
    }

    /**
     * Fits the video by PrefVideo.ratio2: 0 fit in the screen, 1 fill the screen, 2 original size.
     * A user zoom stays unless reset is asked.
     */
    public static void applyRatio(VideoActivity activity, boolean reset) {
        if (activity.zoomAttacher == null || activity.textureView == null) {
            return;
        }
        // A user zoom is kept unless reset is asked for.
        if (activity.userZoom && !reset) {
            return;
        }
        int viewWidth = activity.textureView.getWidth();
        int viewHeight = activity.textureView.getHeight();
        int width = activity.videoWidth;
        int height = activity.videoHeight;
        // Nothing is done until both the view and the video have a size.
        if (viewWidth == 0 || viewHeight == 0 || width == 0 || height == 0) {
            return;
        }
        float scale;
        if (PrefVideo.ratio2 == 1) {
            // Example: a 1920x1080 view with 640x480 video fits at 2.25 (1440x1080) and fills at 3
            // (1920x1440).
            scale = Math.max((float) viewWidth / width, (float) viewHeight / height);
        } else if (PrefVideo.ratio2 == 2) {
            scale = 1.0f;
        } else {
            scale = Math.min((float) viewWidth / width, (float) viewHeight / height);
        }
        activity.zoomAttacher.setVideoSize(Math.round(width * scale), Math.round(height * scale), 0, true);
    }

    /** Runs off the UI thread too (the speed menu starts it on a worker). */
    public static void setPlaySpeed(VideoActivity activity, float speed) {
        MediaPlayer player = activity.mediaPlayer;
        // Nothing happens before prepare; onPrepared applies the chosen speed then.
        if (player == null || !activity.isPrepared) {
            return;
        }
        try {
            boolean playing = player.isPlaying();
            // Only the speed is set; pitch and the rest stay the player's.
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            // Setting a speed starts a paused player.
            if (!playing) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Seek dialog for the subtitle sync, or with isAudio for the external audio offset. */
    public static void showSeekDialog(VideoActivity activity, boolean isAudio) {
        // Only one dialog at a time.
        if (activity.isDialogShown()) {
            return;
        }
        activity.dismissSeekDialog();
        int value;
        if (isAudio) {
            if (activity.videoAudio == null || activity.videoAudio.player == null) {
                MainUtil.showToast(activity.appContext, R.string.audio_error);
                return;
            }
            // The audio offset is read from the loaded track and the subtitle sync from subSync.
            // With no audio loaded, only a toast shows.
            value = activity.videoAudio.position;
        } else {
            value = activity.subSync;
        }
        // Records which of the two values this dialog is editing.
        activity.seekAudio = isAudio;
        activity.seekDialog = new DialogSeekSub(activity, isAudio ? R.string.audio : R.string.sub_sync, value
                , new VideoActivity$59(activity));
        activity.seekDialog.setOnDismissListener(new VideoActivity$60(activity));
        // subWindow is the dialog currently on screen; each close clears it only if it still
        // points there.
        activity.subWindow = activity.seekDialog;
        activity.seekDialog.show();
    }

    // 자막
    public final void updateSubView() {
        if (subView == null) {
            return;
        }
        // Hidden when subtitles are off or none are loaded.
        if (!PrefSub.showSub || subTracks == null || subTracks.isEmpty()) {
            subView.setVisibility(View.GONE);
            return;
        }
        subView.setVisibility(View.VISIBLE);
        // -2 forces the next update to set the line even when none is due.
        subIndex = -2;
        updateSubtitle(getPlayPosition());
    }

    /**
     * Shows the line of the current track at the play position. subSync delays the lines: with
     * sync 1000 a line timed at 5000 ms shows at 6000 ms.
     */
    public final void updateSubtitle(int position) {
        if (subView == null) {
            return;
        }
        List<Subtitle.SubItem> lines = getTrack();
        if (lines == null || lines.isEmpty()) {
            // -1 means no line is on screen.
            subIndex = -1;
            subView.setText(null);
            return;
        }
        int index = Subtitle.findLine(lines, position - subSync);
        // The same line as on screen leaves the view alone, so ticks do not reset the text.
        if (index == subIndex) {
            return;
        }
        subIndex = index;
        subView.setText(index == -1 ? null : lines.get(index).text);
    }

    public final List<Subtitle.SubItem> getTrack() {
        List<List<Subtitle.SubItem>> tracks = subTracks;
        if (tracks == null || tracks.isEmpty()) {
            return null;
        }
        // An out-of-range track index falls back to the first track.
        if (trackIndex < 0 || trackIndex >= tracks.size()) {
            trackIndex = 0;
        }
        return tracks.get(trackIndex);
    }

    public final void stopSubTask() {
        // Only an unfinished task is cancelled. The field is cleared either way, and a late result
        // then fails the check in onPostExecute.
        if (subTask != null && subTask.status != MyAsyncTask.Status.FINISHED) {
            subTask.cancel(true);
        }
        subTask = null;
    }

    public final void loadSubtitle(String path, boolean isNew) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        subPath = path;
        // A newly picked file starts with no sync and the first track. A reload keeps both.
        if (isNew) {
            subSync = 0;
            trackIndex = 0;
        }
        stopSubTask();
        subTask = new SubTask(this, isNew);
        subTask.execute(new Void[0]);
    }

    /** Reads the subtitle file off the UI thread, then shows it. */
    public static class SubTask extends MyAsyncTask {
        public final WeakReference<VideoActivity> activityRef;
        public final boolean isNew;
        public final String path;
        public List<List<Subtitle.SubItem>> tracks;

        public SubTask(VideoActivity activity, boolean isNew) {
            activityRef = new WeakReference<>(activity);
            this.isNew = isNew;
            // The path is taken at creation, so a later change to subPath does not change what
            // this task reads.
            path = activity.subPath;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            VideoActivity activity = activityRef.get();
            // Reading runs on the worker thread; the activity is only read here, not changed.
            if (activity == null || cancelled) {
                return null;
            }
            tracks = Subtitle.parse(activity.appContext, path, new VideoActivity$SubTask$1(activity));
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            VideoActivity activity = activityRef.get();
            // A task that was replaced or stopped drops its result.
            if (activity == null || activity.subTask != this) {
                return;
            }
            activity.subTask = null;
            if (tracks == null || tracks.isEmpty()) {
                // Only a file the user just picked warns when it holds no lines.
                if (isNew) {
                    MainUtil.showToast(activity.appContext, R.string.invalid_file);
                }
                return;
            }
            activity.subTracks = tracks;
            if (isNew) {
                // Saved only for a newly picked file, with the sync and track that were reset for
                // it.
                DbBookSub.saveSub(activity.subSync, activity.trackIndex, activity.appContext
                        , activity.videoPath, activity.subPath);
                activity.showSubGuide();
            }
            activity.updateSubView();
        }

        @Override
        public final void onCancelled(Object result) {
            VideoActivity activity = activityRef.get();
            if (activity != null && activity.subTask == this) {
                activity.subTask = null;
            }
        }
    }

    // 외부 오디오
    public final void loadAudio(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (videoAudio == null) {
            videoAudio = new VideoAudio(appContext, new VideoActivity$54(this));
        }
        // Loading audio turns the audio preference on and stores it.
        if (!PrefSub.useAudio) {
            PrefSub.useAudio = true;
            PrefSet.setBoolean(10, appContext, "mUseAudio", true);
        }
        videoAudio.load(videoPath, 0, path, true);
    }

    public final void updateControl() {
        if (videoControl == null) {
            return;
        }
        videoControl.setPlaying(isVideoPlaying());
        videoControl.setPosition(getPlayPosition(), getDuration());
    }

    // 진행 갱신
    public final void onTick() {
        if (!isPlayerReady()) {
            return;
        }
        int position = getPlayPosition();
        if (videoControl != null) {
            videoControl.setPosition(position, getDuration());
        }
        updateSubtitle(position);
        if (videoAudio != null) {
            videoAudio.updatePlayback(true);
        }
    }

    public static class EventHandler extends Handler {
        public final WeakReference<VideoActivity> activityRef;

        public EventHandler(VideoActivity activity) {
            super(Looper.getMainLooper());
            // Ticks run on the main thread. The weak reference lets the activity go while messages
            // are queued.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            VideoActivity activity = activityRef.get();
            // Only message 0 is handled. It repeats every 200 ms while playing and stops itself
            // once playback stops.
            if (activity == null || msg.what != 0) {
                return;
            }
            activity.onTick();
            if (activity.isVideoPlaying()) {
                sendEmptyMessageDelayed(0, 200L);
            }
        }
    }

    // 컨트롤 동작
    @Override
    public final void onPlayClick() {
        togglePlay();
    }

    @Override
    public final void onSeekTo(int position) {
        movePosition(position);
    }

    @Override
    public final void onSpeedMenu(View anchor) {
        // A menu already open, or no anchor, is ignored. The field is cleared when the menu is
        // dismissed.
        if (speedMenu != null || anchor == null) {
            return;
        }
        // The controls stay up while a menu is open; each dismiss turns auto-hide back on.
        videoControl.setAutoHide(false);
        speedMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.MenuThemeDark), anchor);
        Menu menu = speedMenu.getMenu();
        float[] list = WebVideoFull.speedList;
        for (int i = 0; i < list.length; i++) {
            // Item ids are indexes into speedList. A speed of 1.5 shows as "1.5x", and the check
            // mark needs an exact float match.
            menu.add(0, i, 0, list[i] + "x").setCheckable(true)
                    .setChecked(Float.compare(list[i], playSpeed) == 0);
        }
        speedMenu.setOnMenuItemClickListener(new VideoActivity$48(this));
        speedMenu.setOnDismissListener(new VideoActivity$49(this));
        speedMenu.show();
    }

    @Override
    public final void onRatioMenu(View anchor) {
        if (ratioMenu != null || anchor == null) {
            return;
        }
        videoControl.setAutoHide(false);
        ratioMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.MenuThemeDark), anchor);
        Menu menu = ratioMenu.getMenu();
        int[] labels = MainConst.zoomModeLabels;
        for (int i = 0; i < labels.length; i++) {
            // Item ids are PrefVideo.ratio2 values.
            menu.add(0, i, 0, labels[i]).setCheckable(true).setChecked(PrefVideo.ratio2 == i);
        }
        ratioMenu.setOnMenuItemClickListener(new VideoActivity$46(this));
        ratioMenu.setOnDismissListener(new VideoActivity$47(this));
        ratioMenu.show();
    }

    @Override
    public final void onRotateMenu(View anchor) {
        if (rotateMenu != null || anchor == null) {
            return;
        }
        videoControl.setAutoHide(false);
        rotateMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.MenuThemeDark), anchor);
        Menu menu = rotateMenu.getMenu();
        // Ids are PrefVideo.rotate values: 0 sensor, 1 portrait, 2 landscape.
        int[] labels = {R.string.system_name, R.string.view_port, R.string.view_land};
        for (int i = 0; i < labels.length; i++) {
            menu.add(0, i, 0, labels[i]).setCheckable(true).setChecked(PrefVideo.rotate == i);
        }
        rotateMenu.setOnMenuItemClickListener(new VideoActivity$44(this));
        rotateMenu.setOnDismissListener(new VideoActivity$45(this));
        rotateMenu.show();
    }

    @Override
    public final void onSubMenu(View anchor) {
        if (subMenu != null || anchor == null) {
            return;
        }
        videoControl.setAutoHide(false);
        subMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.MenuThemeDark), anchor);
        Menu menu = subMenu.getMenu();
        menu.add(0, 0, 0, R.string.open);
        menu.add(0, 1, 0, R.string.setting);
        menu.add(0, 2, 0, R.string.subtitle).setCheckable(true).setChecked(PrefSub.showSub);
        menu.add(0, 3, 0, R.string.sub_sync);
        menu.add(0, 4, 0, R.string.locale);
        subMenu.setOnMenuItemClickListener(new VideoActivity$55(this, anchor));
        subMenu.setOnDismissListener(new VideoActivity$56(this));
        subMenu.show();
    }

    @Override
    public final void onAudioMenu(View anchor) {
        if (audioMenu != null || anchor == null) {
            return;
        }
        if (videoControl.audioButton != null) {
            videoControl.audioButton.setNoti(false);
        }
        videoControl.setAutoHide(false);
        audioMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.MenuThemeDark), anchor);
        Menu menu = audioMenu.getMenu();
        menu.add(0, 0, 0, R.string.open);
        menu.add(0, 1, 0, R.string.audio).setCheckable(true).setChecked(PrefSub.useAudio);
        menu.add(0, 2, 0, R.string.sub_sync);
        audioMenu.setOnMenuItemClickListener(new VideoActivity$52(this));
        audioMenu.setOnDismissListener(new VideoActivity$53(this));
        audioMenu.show();
    }

    @Override
    public final void onDownload() {
        if (isDialogShown()) {
            return;
        }
        // While mGuideDown is set, the guide shows in place of the download dialog.
        if (PrefRead.mGuideDown) {
            showDownGuide();
        } else {
            showDownDialog();
        }
    }

    @Override
    public final void onInfo() {
        if (isDialogShown()) {
            return;
        }
        closeInfoDialog();
        // Pauses with isLeft, so pendingPlay records whether it was playing.
        pauseVideo(true);
        MainItem.ChildItem item = new MainItem.ChildItem();
        item.path = videoPath;
        item.title = videoTitle;
        item.name = videoTitle;
        infoDialog = new DialogInfo(this, 1, item);
        infoDialog.setOnDismissListener(new VideoActivity$40(this));
        subWindow = infoDialog;
        infoDialog.show();
    }

    @Override
    public final void onVolume() {
        if (isDialogShown()) {
            return;
        }
        closeVolumeDialog();
        volumeDialog = new DialogSeekAudio(this, new VideoActivity$20(this));
        volumeDialog.setOnDismissListener(new VideoActivity$21(this));
        subWindow = volumeDialog;
        volumeDialog.show();
    }

    @Override
    public final void onBright() {
        if (isDialogShown()) {
            return;
        }
        closeBrightDialog();
        brightDialog = new DialogSeekBright(this, getWindow(), 1, new VideoActivity$22(this));
        brightDialog.setOnDismissListener(new VideoActivity$23(this));
        subWindow = brightDialog;
        brightDialog.show();
    }

    @Override
    public final void onCloseClick() {
        finish();
    }

    /** The other videos of a local video's folder; picking one plays it. */
    @Override
    public final void onListClick() {
        if (isDialogShown()) {
            return;
        }
        closeListDialog();
        // Only a file uri has a folder. Any other source gives an empty list and a toast.
        final List<File> files = getFolderVideos();
        if (files.isEmpty()) {
            MainUtil.showToast(appContext, R.string.no_down_video);
            return;
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            closeListDialog();
            // Positions match files, since names was built from it in the same order.
            openFile(files.get(position));
        });
        MyDialogBottom dialog = new MyDialogBottom(this);
        dialog.setContentView(listView);
        dialog.setOnDismissListener(new VideoActivity$18(this));
        listDialog = dialog;
        subWindow = dialog;
        dialog.show();
    }

    public final List<File> getFolderVideos() {
        List<File> list = new ArrayList<>();
        String path = "file".equals(videoUri.getScheme()) ? videoUri.getPath() : null;
        File parent = path == null ? null : new File(path).getParentFile();
        File[] files = parent == null ? null : parent.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && Compress.isVideoExt(Compress.getExt(file.getName()))) {
                    list.add(file);
                }
            }
        }
        // Sorted by name, ignoring case.
        list.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return list;
    }

    /** Plays another file from the start, with its own saved subtitle and audio. */
    public final void openFile(File file) {
        // All state of the previous file is reset before the new player opens.
        videoUri = Uri.fromFile(file);
        videoPath = videoUri.toString();
        videoTitle = file.getName();
        subPath = null;
        subTracks = null;
        subSync = 0;
        trackIndex = 0;
        subIndex = -1;
        pendingPosition = 0;
        stopSubTask();
        if (videoAudio != null) {
            // The external audio is paused, not released; it stays loaded for the new file.
            videoAudio.pause();
        }
        if (videoControl != null) {
            videoControl.setTitle(videoTitle);
        }
        updateSubView();
        openVideo();
        new VideoActivity$61(this).start();
    }

    // 다운로드
    public final void showDownDialog() {
        if (isDialogShown()) {
            return;
        }
        closeDownDialog();
        String url = videoPath;
        // Only a network url can be downloaded.
        if (!MainUtil.isNetworkUrl(url)) {
            MainUtil.showToast(appContext, R.string.no_down_video);
            return;
        }
        String name = MainUtil.getFileName(url, null, "video/*");
        downDialog = new DialogSetDown(this, url, "video/*", MainUtil.isDownProgress(appContext), false, 0
                , new VideoActivity$30(this, url, name, "video/*"));
        downDialog.setOnDismissListener(new VideoActivity$31(this));
        subWindow = downDialog;
        downDialog.show();
        registerDownReceiver();
    }

    /** The download service's end of a download shows its result here. */
    public final void registerDownReceiver() {
        // Registered once; releaseAll unregisters it.
        if (downReceiver != null) {
            return;
        }
        downReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An id of -1 means none was sent, and no path is looked up.
                long id = intent.getLongExtra("EXTRA_ID", -1L);
                String path = id == -1L ? null : DbBookDown.getFilePath(appContext, id);
                onDownResult(intent.getIntExtra("EXTRA_STATUS", 0), id, path
                        , TextUtils.isEmpty(path) ? null : MainUtil.getFileName(path));
            }
        };
        IntentFilter filter = new IntentFilter(MainDownSvc.ACTION_DOWN_COMPLETE);
        // From API 33 the flag limits the receiver to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(downReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downReceiver, filter);
        }
    }

    /** Download result from the app, shown as a snackbar (resultCode 4 failed, 5 bad address). */
    public final void onDownResult(int resultCode, long downloadId, String path, String fileName) {
        if (mainLayout != null) {
            // Posted so the result is shown on the main thread.
            mainLayout.post(new VideoActivity$19(resultCode, downloadId, this, path, fileName));
        }
    }

    public final void showDownGuide() {
        closeDownGuide();
        downGuideDialog = newGuideDialog(R.string.download, R.string.video_down_guide_4, true);
        downGuideDialog.setOnDismissListener(new VideoActivity$27(this));
        downGuideDialog.show();
    }

    public final void showSubGuide() {
        if (!PrefSub.guideSub || isDialogShown()) {
            return;
        }
        closeSubGuide();
        subGuideDialog = newGuideDialog(R.string.subtitle, R.string.sub_sync, false);
        subGuideDialog.setOnDismissListener(new VideoActivity$39(this));
        subGuideDialog.show();
    }

    /** A confirm dialog (dialog_confirm) whose apply turns the guide off when checked. */
    public final MyDialogBottom newGuideDialog(int titleId, int textId, boolean isDown) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
        TextView titleView = view.findViewById(R.id.guide_1_title);
        TextView textView = view.findViewById(R.id.guide_1_text);
        View confirmView = view.findViewById(R.id.confirm_view);
        MyButtonCheck confirmCheck = view.findViewById(R.id.confirm_check);
        TextView applyView = view.findViewById(R.id.apply_view);
        titleView.setText(titleId);
        textView.setText(textId);
        confirmView.setVisibility(View.VISIBLE);
        if (isDown) {
            confirmView.setOnClickListener(new VideoActivity$24(confirmCheck, applyView));
            confirmCheck.setOnClickListener(new VideoActivity$25(confirmCheck, applyView));
            applyView.setOnClickListener(new VideoActivity$26(this, confirmCheck));
        } else {
            confirmView.setOnClickListener(new VideoActivity$36(confirmCheck, applyView));
            confirmCheck.setOnClickListener(new VideoActivity$37(confirmCheck, applyView));
            applyView.setOnClickListener(new VideoActivity$38(this, confirmCheck));
        }
        // Apply starts disabled.
        applyView.setEnabled(false);
        MyDialogBottom dialog = new MyDialogBottom(this);
        dialog.setContentView(view);
        return dialog;
    }

    // 사용 안내
    public final void showGuide() {
        // Shown at most once per activity, since guideFrame stays set.
        if (!PrefVideo.guidePlayer || guideFrame != null || mainLayout == null) {
            return;
        }
        guideFrame = (MyFadeFrame) LayoutInflater.from(this).inflate(R.layout.guide_noti_layout, mainLayout, false);
        TextView textView = guideFrame.findViewById(R.id.guide_1_text);
        if (textView != null) {
            textView.setText(R.string.video);
        }
        guideFrame.setListener(new VideoActivity$7(this));
        guideFrame.setOnTouchListener(new VideoActivity$8(this));
        mainLayout.addView(guideFrame, new FrameLayout.LayoutParams(-1, -1));
    }

    /** Zone guide: the left and right edges set brightness and volume by dragging. */
    public final void showZoneGuide() {
        if (!PrefZone.guideZone) {
            return;
        }
        if (volumeProgress != null && brightProgress != null) {
            volumeProgress.setVisibility(View.VISIBLE);
            brightProgress.setVisibility(View.VISIBLE);
            // The bars are hidden again after 2 s.
            mainLayout.postDelayed(() -> {
                if (volumeProgress != null && brightProgress != null) {
                    volumeProgress.setVisibility(View.GONE);
                    brightProgress.setVisibility(View.GONE);
                }
            }, 2000L);
        }
    }

    public final boolean isDialogShown() {
        // Any open dialog or guide blocks the opening of another.
        return guideShown || listDialog != null || infoDialog != null || volumeDialog != null
                || brightDialog != null || seekDialog != null || downDialog != null
                || downGuideDialog != null || subGuideDialog != null || failGuideDialog != null;
    }

    public final void clearSubWindow(Dialog dialog) {
        // Cleared only if subWindow still points at this dialog.
        if (subWindow == dialog) {
            subWindow = null;
        }
    }

    public final void closeListDialog() {
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
        clearSubWindow(listDialog);
        listDialog = null;
    }

    public final void closeInfoDialog() {
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        clearSubWindow(infoDialog);
        infoDialog = null;
    }

    public final void closeVolumeDialog() {
        if (volumeDialog != null && volumeDialog.isShowing()) {
            volumeDialog.dismiss();
        }
        clearSubWindow(volumeDialog);
        volumeDialog = null;
    }

    public final void closeBrightDialog() {
        if (brightDialog != null && brightDialog.isShowing()) {
            brightDialog.dismiss();
        }
        clearSubWindow(brightDialog);
        brightDialog = null;
    }

    public final void dismissSeekDialog() {
        if (seekDialog != null && seekDialog.isShowing()) {
            seekDialog.dismiss();
        }
        clearSubWindow(seekDialog);
        seekDialog = null;
    }

    public final void closeDownDialog() {
        if (downDialog != null && downDialog.isShowing()) {
            downDialog.dismiss();
        }
        clearSubWindow(downDialog);
        downDialog = null;
    }

    public final void closeDownGuide() {
        if (downGuideDialog != null && downGuideDialog.isShowing()) {
            downGuideDialog.dismiss();
        }
        // The guides never set subWindow, so they do not clear it.
        downGuideDialog = null;
    }

    public final void closeSubGuide() {
        if (subGuideDialog != null && subGuideDialog.isShowing()) {
            subGuideDialog.dismiss();
        }
        subGuideDialog = null;
    }

    public final void closeFailGuide() {
        if (failGuideDialog != null && failGuideDialog.isShowing()) {
            failGuideDialog.dismiss();
        }
        failGuideDialog = null;
        // guideShown is cleared together with the fail guide.
        guideShown = false;
    }

    public final void dismissSpeedMenu() {
        if (speedMenu != null) {
            speedMenu.dismiss();
            speedMenu = null;
        }
        if (videoControl != null) {
            // The speed label is refreshed on every dismiss.
            videoControl.setSpeed(playSpeed);
        }
        setControlAutoHide();
    }

    public final void closeRatioMenu() {
        if (ratioMenu != null) {
            ratioMenu.dismiss();
            ratioMenu = null;
        }
        setControlAutoHide();
    }

    public final void closeRotateMenu() {
        if (rotateMenu != null) {
            rotateMenu.dismiss();
            rotateMenu = null;
        }
        setControlAutoHide();
    }

    public final void dismissSubMenu() {
        if (subMenu != null) {
            subMenu.dismiss();
            subMenu = null;
        }
        setControlAutoHide();
    }

    public final void dismissTrackMenu() {
        if (trackMenu != null) {
            trackMenu.dismiss();
            trackMenu = null;
        }
        setControlAutoHide();
    }

    public final void dismissAudioMenu() {
        if (audioMenu != null) {
            audioMenu.dismiss();
            audioMenu = null;
        }
        setControlAutoHide();
    }

    public final void setControlAutoHide() {
        if (videoControl != null) {
            videoControl.setAutoHide(true);
        }
    }

    public final void closeDialogs() {
        closeListDialog();
        closeInfoDialog();
        closeVolumeDialog();
        closeBrightDialog();
        dismissSeekDialog();
        closeDownDialog();
        closeDownGuide();
        closeSubGuide();
        closeFailGuide();
        dismissSpeedMenu();
        closeRatioMenu();
        closeRotateMenu();
        dismissSubMenu();
        dismissTrackMenu();
        dismissAudioMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result ends a pick, whatever the request.
        isPicking = false;
        if (videoControl != null) {
            videoControl.setHidden(false);
        }
        // Returning from subtitle settings applies the new size and state under any result code,
        // with no data needed.
        if (requestCode == 1) {
            // 자막 설정 변경
            if (subView != null) {
                subView.setTextSize(PrefSub.textSize > 0 ? PrefSub.textSize : 20);
            }
            updateSubView();
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            // Keeps read access to a content uri after a restart. A uri that cannot be kept
            // throws, and the throw is ignored.
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            // a plain file URI has no grant to keep
        }
        // 9 is a picked subtitle file and 16 a picked audio file.
        if (requestCode == 9) {
            loadSubtitle(uri.toString(), true);
        } else if (requestCode == 16) {
            loadAudio(uri.toString());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Skipped while a picker is open and before the first prepare.
        if (mainLayout != null && isPrepared && !isPicking) {
            mainLayout.post(new VideoActivity$16(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only after a pause caused by leaving.
        if (leftApp) {
            leftApp = false;
            resumeVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            // When finishing, everything is released here instead of waiting for onDestroy.
            // releaseAll runs again there, and the steps that null their field do nothing then.
            closeDialogs();
            releaseAll();
            return;
        }
        // While a picker is open, the stored position is left as it was.
        if (!isPicking) {
            pendingPosition = getPlayPosition();
        }
        leftApp = true;
        pauseVideo(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mainLayout != null) {
            // Posted so the check runs after the layout has its new size.
            mainLayout.post(() -> checkVideoSize(true));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            togglePlay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAll();
    }

    public final void releaseAll() {
        stopSubTask();
        if (downReceiver != null) {
            try {
                // Unregistering can throw; the field is cleared either way.
                unregisterReceiver(downReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            downReceiver = null;
        }
        if (handler != null) {
            // Ticks are stopped before the player goes.
            handler.removeCallbacksAndMessages(null);
        }
        releasePlayer();
        if (videoAudio != null) {
            videoAudio.pause();
            // The audio task is cancelled and its player released here, and the fields are
            // cleared.
            if (videoAudio.playTask != null) {
                videoAudio.playTask.cancel(true);
                videoAudio.playTask = null;
            }
            if (videoAudio.player != null) {
                videoAudio.player.release();
                videoAudio.player = null;
            }
            videoAudio = null;
        }
        if (zoomAttacher != null) {
            zoomAttacher.clearView();
            zoomAttacher = null;
        }
        if (videoControl != null) {
            videoControl.release();
        }
        if (guideFrame != null) {
            guideFrame.release();
            guideFrame = null;
        }
    }
}
