/*
 * Plays one audio source in a small window pinned to the bottom of the screen, with a play/pause
 * button, a close button, a seek bar and elapsed and total time labels. The source is the
 * launching intent's data, or its EXTRA_PATH extra when the data is null. startPlayer builds a
 * fresh MediaPlayer and starts PlayTask, which sets the data source and title; its onPostExecute
 * calls prepareAsync, and the prepared listener starts playback. EventHandler repeats MSG_UPDATE
 * on the main looper to drive refreshProgress. Starting playback sends a pause broadcast inside
 * the app package, and mIgnoreNextBroadcast makes this activity skip its own copy so that only
 * other receivers of that action pause.
 */
package com.mycompany.app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;

import java.lang.ref.WeakReference;

public class MainMusicActivity extends MainActivity {

    /**
     * This is the only message EventHandler handles, so removing it cancels the pending progress
     * refresh.
     */
    private static final int MSG_UPDATE = 0;

    public Context mContext;
    public Uri mMediaUri;

    public String mTitle;
    public PlayTask mPlayTask;

    public EventHandler mHandler;
    public EventReceiver mEventReceiver;

    public MyButtonImage mPlayButton;
    public MyButtonImage mCloseButton;

    public TextView mNameView;
    public SeekBar mSeekBar;
    public TextView mTotalTimeView;
    public TextView mCurrentTimeView;

    public MediaPlayer mMediaPlayer;
    /**
     * The background thread in stopPlayer clears this field only while it still holds the player
     * that thread is releasing.
     */
    public MediaPlayer mReleasingPlayer;
    public boolean mHasError;
    public boolean mPrepared;
    public boolean mPaused;
    public boolean mSeeking;
    /**
     * Set just before this activity sends its own pause broadcast, so that its receiver drops that
     * one delivery and clears the flag again.
     */
    public boolean mIgnoreNextBroadcast;
    /**
     * The value is -1 when no seek is pending, and otherwise the seek target in milliseconds.
     * While it is not -1, refreshProgress shows the empty state until onSeekComplete resets it.
     */
    public int mSeekPosition;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();
        mMediaUri = getIntent().getData();
        // Opened from a file or link (MainUtil.openFile): the path comes as EXTRA_PATH.
        String extraPath = getIntent().getStringExtra("EXTRA_PATH");
        if (mMediaUri == null && !TextUtils.isEmpty(extraPath)) {
            mMediaUri = extraPath.startsWith("/") ? Uri.fromFile(new java.io.File(extraPath)) : Uri.parse(extraPath);
        }
        // With no source the activity finishes before the handler, receiver or player exist.
        // releaseResources in onDestroy then finds nothing to undo.
        if (mMediaUri == null) {
            MainUtil.showToast(mContext, R.string.invalid_path);
            finish();
            return;
        }

        if (MainConst.isPieOrNewer && PrefSync.syncEnabled) {
            if (PrefSync.sSyncApplied && !MainApp.resLoaded) {
                MainApp.loadResources(mContext, getResources());
            }
        }

        MainUtil.initContext(mContext);
        Window window = getWindow();
        if (window != null) {
            // Gravity.BOTTOM anchors the window to the bottom edge instead of the centre.
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        setContentView(R.layout.music_dialog);
        mPlayButton = findViewById(R.id.icon_play);
        mCloseButton = findViewById(R.id.icon_close);
        mNameView = findViewById(R.id.name_view);
        mSeekBar = findViewById(R.id.seek_bar);
        mTotalTimeView = findViewById(R.id.total_time);
        mCurrentTimeView = findViewById(R.id.current_time);
        if (MainApp.isDarkMode) {
            mPlayButton.setImageResource(R.drawable.baseline_play_arrow_dark_24);
            mCloseButton.setImageResource(R.drawable.outline_close_dark_24);
            mNameView.setTextColor(0xFFFAFAFA);
            mTotalTimeView.setTextColor(0xFFFAFAFA);
            mCurrentTimeView.setTextColor(0xFFFAFAFA);
            mSeekBar.setProgressDrawable(
                    MainUtil.getDrawable(mContext, R.drawable.seek_progress_d));
            mSeekBar.setThumb(MainUtil.getDrawable(mContext, R.drawable.seek_thumb_d));
        } else {
            mPlayButton.setImageResource(R.drawable.baseline_play_arrow_black_24);
            mCloseButton.setImageResource(R.drawable.outline_close_black_24);
            mNameView.setTextColor(Color.BLACK);
            mTotalTimeView.setTextColor(Color.BLACK);
            mCurrentTimeView.setTextColor(Color.BLACK);
            mSeekBar.setProgressDrawable(
                    MainUtil.getDrawable(mContext, R.drawable.seek_progress_b));
            mSeekBar.setThumb(MainUtil.getDrawable(mContext, R.drawable.seek_thumb_b));
        }
        // With split track off, the track is drawn unbroken beneath the thumb instead of leaving a
        // gap around it.
        mSeekBar.setSplitTrack(false);
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseResources();
                finish();
            }
        });
        // The starting maximum of 1000 makes progress a per-mille fraction of the duration.
        // refreshProgress changes the maximum for empty or very short media.
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Block seeking while one of the buttons is pressed
                return mCloseButton != null &&
                        (mCloseButton.isPressed() || mPlayButton.isPressed());
            }
        });

        // The handler must exist before startPlayer runs, because refreshProgress returns at once
        // while mHandler is null and the refresh loop would never start.
        mHandler = new EventHandler(this);
        // The receiver is registered only once and is unregistered by releaseResources.
        if (mEventReceiver == null) {
            mEventReceiver = new EventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_MUSIC_PAUSE");
            registerReceiver(mEventReceiver, filter);
        }
        startPlayer();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // When finishing, resources are released here so that playback stops before onDestroy.
        // Each field is nulled once freed, so the second call from onDestroy finds little left to
        // do.
        if (isFinishing()) {
            releaseResources();
            MainUtil.sCurrentRef = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        releaseResources();

        if (mPlayButton != null) {
            mPlayButton.release();
            mPlayButton = null;
        }
        if (mCloseButton != null) {
            mCloseButton.release();
            mCloseButton = null;
        }

        mContext = null;
        mMediaUri = null;
        mTitle = null;

        mNameView = null;
        mSeekBar = null;
        mTotalTimeView = null;
        mCurrentTimeView = null;
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(MainApp.wrapContext(context));
    }

    /**
     * While the seek bar is being dragged, media keys are consumed but ignored. STOP is handled
     * like PAUSE, so the position is kept.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                if (mSeeking) {
                    return true;
                }
                togglePlayback();
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY: {
                if (mSeeking) {
                    return true;
                }
                // mPaused must be cleared first, because updatePlayback starts the player only
                // when it is not paused.
                mPaused = false;
                updatePlayback(true, false);
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                if (mSeeking) {
                    return true;
                }
                mPaused = true;
                updatePlayback(false, false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pending refreshes are removed first so that none runs after the player is gone. Then the
     * receiver is unregistered and the player is stopped. Each field is nulled, so calling this
     * again is harmless.
     */
    public final void releaseResources() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_UPDATE);
            mHandler = null;
        }
        if (mEventReceiver != null) {
            unregisterReceiver(mEventReceiver);
            mEventReceiver = null;
        }
        stopPlayer();
    }

    public SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Only drags by the user update the labels here. The setProgress calls from
        // refreshProgress arrive with fromuser false and are ignored.
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }
            updateProgress(progress);
        }

        public void onStartTrackingTouch(SeekBar bar) {
            // mSeeking pauses refreshProgress and the key handling. Making both buttons
            // unclickable keeps a tap from acting in the middle of a drag.
            mSeeking = true;
            if (mCloseButton != null) {
                mCloseButton.setClickable(false);
                mPlayButton.setClickable(false);
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            if (mSeekBar == null) {
                return;
            }
            if (mSeeking) {
                mSeeking = false;
                updateProgress(mSeekBar.getProgress());
                int newProgress = mSeekBar.getProgress();

                int total = 0;
                if (mPrepared) {
                    total = mMediaPlayer.getDuration();
                    if (total < 0) {
                        total = 0;
                    }
                }
                // Converts per-mille progress to milliseconds. For example, progress 250 of a
                // 200000 ms track gives round(0.25 × 200000) = 50000. When the player is not
                // prepared, total stays 0 and no seek is issued.
                int seekTo = Math.round(newProgress / 1000f * total);
                if (mPrepared) {
                    // Recording the target makes refreshProgress show the empty state until
                    // onSeekComplete clears it.
                    mSeekPosition = seekTo;
                    mMediaPlayer.seekTo(seekTo);
                }
                if (mCloseButton != null) {
                    mCloseButton.setClickable(true);
                    mPlayButton.setClickable(true);
                }
            }
            updatePlayButton();
            // Any queued refresh is removed first, so only one refresh is pending and it fires
            // 1000 ms after release.
            if (mHandler != null) {
                mHandler.removeMessages(MSG_UPDATE);
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE,
                        1000);
            }
        }
    };

    public final void togglePlayback() {
        // In the error state the button restarts the player from scratch instead of toggling.
        if (mHasError) {
            startPlayer();
            return;
        }
        boolean isPlaying = false;
        // isPlaying is only asked of a prepared, unpaused player. Otherwise the press counts as
        // "not playing" and resumes playback.
        if (mPrepared && !mPaused) {
            isPlaying = mMediaPlayer.isPlaying();
        }

        if (isPlaying) {
            mPaused = true;
            updatePlayback(false, false);
        } else {
            mPaused = false;
            updatePlayback(true, false);
        }
    }

    public final void startPlayer() {
        // Discards any old player and task and resets every flag, so the new player starts clean.
        stopPlayer();

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // mPrepared must be set before updatePlayback, which returns early otherwise.
                // Playback starts only if mPaused is still false, so a pause pressed before
                // preparation finished is kept.
                mPrepared = true;
                updatePlayback(true, false);
            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer player) {
                // Clearing the marker lets refreshProgress show real positions again.
                // updatePlayback resumes only if the player is not paused.
                mSeekPosition = -1;
                updatePlayback(true, false);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (mMediaPlayer == null || !mPrepared) {
                    return;
                }
                // At the end of the track the player pauses and rewinds to 0. onSeekComplete then
                // leaves it paused, because mPaused is true, and the button shows the play icon.
                mPaused = true;
                updatePlayback(false, false);
                if (mPrepared) {
                    mSeekPosition = 0;
                    mMediaPlayer.seekTo(0);
                }
                refreshProgress();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int code, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener. mHasError makes the button show the error icon and makes a
                // press restart the player.
                mHasError = true;
                refreshProgress();
                MainUtil.showToast(mContext, R.string.play_error);
                return true;
            }
        });

        // Any unfinished earlier task is cancelled before a new one is created with a weak
        // reference to this activity.
        if (mPlayTask != null && mPlayTask.status != MyAsyncTask.Status.FINISHED) {
            mPlayTask.cancel(false);
        }
        mPlayTask = null;
        mPlayTask = new PlayTask(this);
        mPlayTask.execute();
    }

    public final void stopPlayer() {
        if (mPlayTask != null && mPlayTask.status != MyAsyncTask.Status.FINISHED) {
            mPlayTask.cancel(false);
        }
        mPlayTask = null;
        // All playback flags return to their starting values. mSeekPosition goes back to -1,
        // meaning no seek is pending.
        mPrepared = false;
        mHasError = false;
        mPaused = false;
        mSeekPosition = -1;

        mReleasingPlayer = mMediaPlayer;
        // The field is nulled at once, so listeners and refresh code see no player while the old
        // instance is stopped and released on a separate thread.
        mMediaPlayer = null;
        if (mReleasingPlayer == null) {
            return;
        }
        final MediaPlayer releasing = mReleasingPlayer;

        // Release the old player off the main thread
        new Thread() {
            @Override
            public void run() {
                final MediaPlayer player = releasing;
                // The shared field is left alone if a later stopPlayer call has already replaced
                // it.
                if (mReleasingPlayer == releasing) {
                    mReleasingPlayer = null;
                }
                if (player == null) {
                    return;
                }
                player.stop();
                player.release();
            }
        }.start();
    }

    /**
     * fromReceiver is true when called for the receiver's pause broadcast. The progress refresh is
     * then posted through the seek bar instead of run directly.
     */
    public final void updatePlayback(boolean playback, boolean fromReceiver) {
        // Before preparation this does nothing, but a change to mPaused made by the caller still
        // takes effect when onPrepared calls it.
        if (mMediaPlayer == null || !mPrepared) {
            return;
        }

        if (playback) {
            if (!mPaused) {
                mSeekPosition = -1;
                // While this activity's own broadcast has not yet been received, the flag stays
                // true and no second broadcast is sent.
                if (!mIgnoreNextBroadcast) {
                    mIgnoreNextBroadcast = true;
                    Intent intent = new Intent("com.mycompany.app.soulbrowser.ACTION_MUSIC_PAUSE");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
                // start is skipped when the player is already playing, and the pause branch below
                // likewise pauses only a playing player.
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
            }
        } else {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
        // A direct call refreshes at once. Calls from the receiver post the refresh through the
        // seek bar, and skip it if the views are already gone.
        if (!fromReceiver) {
            refreshProgress();
            return;
        }
        if (mSeekBar == null) {
            return;
        }
        mSeekBar.post(new Runnable() {
            @Override
            public void run() {
                refreshProgress();
            }
        });
    }

    /**
     * The icon is chosen by priority: the error icon first, then play while paused, otherwise
     * pause. Each has a dark or light variant, and the button is always left visible.
     */
    public final void updatePlayButton() {
        if (mPlayButton == null) {
            return;
        }
        if (mHasError) {
            mPlayButton.setImageResource(MainApp.isDarkMode
                    ? R.drawable.outline_error_outline_dark_24
                    : R.drawable.outline_error_outline_black_24);
            mPlayButton.setVisibility(View.VISIBLE);
        } else if (mPaused) {
            mPlayButton.setImageResource(MainApp.isDarkMode
                    ? R.drawable.baseline_play_arrow_dark_24
                    : R.drawable.baseline_play_arrow_black_24);
            mPlayButton.setVisibility(View.VISIBLE);
        } else {
            mPlayButton.setImageResource(MainApp.isDarkMode
                    ? R.drawable.outline_pause_dark_24
                    : R.drawable.outline_pause_black_24);
            mPlayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Central display update that also reschedules itself through MSG_UPDATE. During a drag it
     * returns without rescheduling, and onStopTrackingTouch restarts the loop.
     */
    public final void refreshProgress() {
        if (mHandler == null || mSeekBar == null) {
            return;
        }

        mHandler.removeMessages(MSG_UPDATE);
        if (mSeeking) {
            return;
        }

        int pos = 0;
        int total = 0;
        // In the error state nothing is rescheduled, so the loop stops until startPlayer runs
        // again.
        if (mHasError) {
            updatePlayButton();
            String dura = formatTime(total, pos);
            mSeekBar.setMax(0);
            mSeekBar.setProgress(0);
            mTotalTimeView.setText(dura);
            mCurrentTimeView.setText(dura);
            return;
        }

        // While the player is unprepared or a seek is pending, the empty state is shown and a
        // retry is queued for one second later.
        if (!mPrepared || mSeekPosition != -1) {
            String dura = formatTime(total, pos);
            mSeekBar.setMax(0);
            mSeekBar.setProgress(0);
            mTotalTimeView.setText(dura);
            mCurrentTimeView.setText(dura);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE, 1000);
            return;
        }

        updatePlayButton();
        total = mMediaPlayer.getDuration();
        if (total < 0) {
            total = 0;
        }
        // At this point mPrepared is true and mSeekPosition is -1, so pos always falls through to
        // the player's current position.
        pos = mPrepared ? mSeekPosition : 0;
        if (pos == -1) {
            if (mMediaPlayer != null) {
                pos = mMediaPlayer.getCurrentPosition();
                if (pos < 0) {
                    pos = 0;
                }
            } else {
                pos = 0;
            }
        }
        // Next update on the following whole second
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE,
                1000 - (pos % 1000));
        // For the delay above, pos 12345 ms gives 1000 − 345 = 655 ms, so the next tick lands at
        // 13000. An unknown or zero duration shows 00:00 for both labels.
        if (total <= 0) {
            mSeekBar.setMax(0);
            mSeekBar.setProgress(0);
            mTotalTimeView.setText("00:00");
            mCurrentTimeView.setText("00:00");
        } else {
            // For media under one second the maximum is the duration itself, so progress is in
            // milliseconds and the labels are fixed.
            if (total < 1000) {
                mSeekBar.setMax(total);
                if (pos > total) {
                    mSeekBar.setProgress(total);
                } else {
                    mSeekBar.setProgress(pos);
                }
                mTotalTimeView.setText("00:01");
                mCurrentTimeView.setText("00:00");
            } else {
                // Per-mille progress: pos 30000 of 120000 gives round(1000 × 30000 / 120000) =
                // 250. A position past the end is clamped to 1000.
                mSeekBar.setMax(1000);
                if (pos > total) {
                    mSeekBar.setProgress(1000);
                } else {
                    mSeekBar.setProgress(Math.round(1000f * pos / total));
                }
                mTotalTimeView.setText(formatTime(total, total));
                mCurrentTimeView.setText(formatTime(total, pos));
            }
        }
    }

    /**
     * Updates only the bar maximum and the labels from a per-mille progress while dragging,
     * without touching the player. For example, progress 500 of 90000 ms shows 45000 ms.
     */
    public final void updateProgress(int progress) {
        if (mSeekBar == null) {
            return;
        }
        int total;
        if (mPrepared) {
            total = mMediaPlayer.getDuration();
            if (total < 0) {
                total = 0;
            }
        } else {
            total = 0;
        }
        if (total <= 0) {
            updatePlayButton();
            mSeekBar.setMax(0);
            mTotalTimeView.setText("00:00");
            mCurrentTimeView.setText("00:00");
        } else if (total < 1000) {
            mSeekBar.setMax(1);
            mTotalTimeView.setText("00:01");
            mCurrentTimeView.setText("00:00");
        } else {
            mSeekBar.setMax(1000);
            int newTime = Math.round(progress / 1000f * total);
            mTotalTimeView.setText(formatTime(total, total));
            mCurrentTimeView.setText(formatTime(total, newTime));
        }
    }

    /**
     * Both the total and the time are passed on to MainUtil.getTimeText.
     */
    public static String formatTime(int total, int time) {
        return MainUtil.getTimeText(total, time);
    }

    /**
     * An inner class, so it reads and changes this activity's playback flags directly.
     */
    public class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skip the broadcast this activity sent itself
            if (mIgnoreNextBroadcast) {
                // Each of this activity's own broadcasts is consumed here exactly once.
                mIgnoreNextBroadcast = false;
                return;
            }
            // The pause is posted to the main thread after the receiver callback. updatePlayback
            // then posts its UI refresh back through the seek bar.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mPaused = true;
                    updatePlayback(false, true);
                }
            });
        }
    }

    /**
     * Static, and holding only a weak reference, so queued delayed messages do not keep a finished
     * activity alive. Messages that arrive after the activity is collected are dropped.
     */
    public static class EventHandler extends Handler {
        public final WeakReference<MainMusicActivity> mWeakActivity;

        public EventHandler(MainMusicActivity activity) {
            super(Looper.getMainLooper());
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainMusicActivity activity = mWeakActivity.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE: {
                    activity.refreshProgress();
                    break;
                }
            }
        }
    }

    /**
     * The background step records its outcome in mTitleLoaded and mDataSourceError. onPostExecute
     * reads these flags to update the name view and to either prepare the player or enter the
     * error state.
     */
    public static class PlayTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<MainMusicActivity> mWeakActivity;
        public boolean mTitleLoaded;
        public boolean mDataSourceError;

        public PlayTask(MainMusicActivity activity) {
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        public final Void doInBackground(Void... params) {
            if (mWeakActivity == null) {
                return null;
            }
            MainMusicActivity activity = mWeakActivity.get();
            // Stops early if the activity is gone or the task was cancelled.
            if (activity == null || cancelled) {
                return null;
            }

            Uri mediaUri = activity.mMediaUri;
            if (mediaUri == null) {
                return null;
            }
            // Works on whichever player the activity holds at this moment.
            MediaPlayer player = activity.mMediaPlayer;
            if (player == null) {
                return null;
            }

            // A failure here is recorded instead of thrown, so onPostExecute reports the error.
            try {
                player.setDataSource(activity.mContext, mediaUri);
            } catch (Exception e) {
                e.printStackTrace();
                mDataSourceError = true;
            }
            // The title is derived from the URI only once. stopPlayer never clears mTitle, so
            // later runs leave mTitleLoaded false and the name view unchanged.
            if (TextUtils.isEmpty(activity.mTitle)) {
                activity.mTitle = MainUtil.getFileName(
                        activity.mContext, mediaUri.toString());
                mTitleLoaded = true;
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            if (mWeakActivity == null) {
                return;
            }
            MainMusicActivity activity = mWeakActivity.get();
            if (activity == null) {
                return;
            }
            // Drops the activity's reference to the task after cancellation.
            activity.mPlayTask = null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (mWeakActivity == null) {
                return;
            }
            MainMusicActivity activity = mWeakActivity.get();
            if (activity == null) {
                return;
            }
            activity.mPlayTask = null;

            if (mTitleLoaded && activity.mNameView != null) {
                activity.mNameView.setText(activity.mTitle);
            }

            // prepareAsync hands control to the prepared listener. If it throws
            // IllegalStateException, the refresh keeps showing the empty state and polling.
            if (!mDataSourceError && activity.mMediaPlayer != null) {
                try {
                    activity.mMediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                activity.refreshProgress();
                return;
            }
            // This is reached when setting the data source failed or the player is gone. The
            // button shows the error icon and a press restarts the player.
            activity.mHasError = true;
            activity.refreshProgress();
            MainUtil.showToast(activity.mContext, R.string.play_error);
        }
    }
}
