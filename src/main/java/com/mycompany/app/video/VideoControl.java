package com.mycompany.app.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;

/**
 * Player controls over the video: title, seek bar with times, play button and the menu buttons.
 * Shown on a tap and hidden again after a while unless auto-hide is off.
 */
public class VideoControl extends FrameLayout {
    /**
     * Delay in milliseconds between the latest show, drag end or init and the automatic hide.
     */
    public static final long HIDE_DELAY = 3000L;

    public interface ControlListener {
        void onPlayClick();

        void onSeekTo(int position);

        void onSpeedMenu(View anchor);

        void onRatioMenu(View anchor);

        void onRotateMenu(View anchor);

        void onSubMenu(View anchor);

        void onAudioMenu(View anchor);

        void onDownload();

        void onInfo();

        void onVolume();

        void onBright();

        void onCloseClick();

        void onListClick();
    }

    public ControlListener listener;
    public LinearLayout topView;
    public LinearLayout botView;
    public TextView titleView;
    public TextView currentView;
    public TextView totalView;
    public SeekBar seekBar;
    public MyButtonImage playButton;
    public MyButtonImage audioButton;
    public TextView rotateButton;
    /**
     * Starts true, so the controls are up after init until the first hide runs.
     */
    public boolean showing = true;
    public boolean autoHide = true;
    /**
     * While set, setShow keeps the view invisible even when showing is true.
     */
    public boolean hidden;
    /**
     * True only while the thumb is dragged; it blocks both the auto-hide and position updates from
     * the player.
     */
    public boolean seeking;
    public int duration;
    /**
     * Rechecks autoHide and seeking when it runs, because either may change after it was posted.
     */
    public final Runnable hideRunnable = () -> {
        if (autoHide && !seeking) {
            setShow(false);
        }
    };

    public VideoControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds all child views; until this runs the setters find null views and do nothing. The
     * button lambdas capture the listener argument, not the field, while the seek bar callback
     * reads the field.
     */
    public final void initControl(ControlListener listener, String title) {
        this.listener = listener;
        Context context = getContext();
        int size = MainUtil.getBotIconSize();

        topView = new LinearLayout(context);
        // Half-transparent black behind the top row.
        topView.setBackgroundColor(0x80000000);
        topView.setGravity(Gravity.CENTER_VERTICAL);
        MyButtonImage closeButton = newButton(R.id.icon_close, R.drawable.outline_close_dark_24);
        closeButton.setOnClickListener(v -> listener.onCloseClick());
        topView.addView(closeButton, new LinearLayout.LayoutParams(size, size));
        titleView = newText(R.id.name_view, title);
        // Width 0 with weight 1 gives the title all width the fixed icons leave; -2 is
        // WRAP_CONTENT and -1 MATCH_PARENT.
        topView.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1));
        MyButtonImage listButton = newButton(R.id.icon_book, R.drawable.outline_menu_book_dark_24);
        listButton.setOnClickListener(v -> listener.onListClick());
        topView.addView(listButton, new LinearLayout.LayoutParams(size, size));
        // Frames the cast icon and mini controller are put in (CastActivity.initCast).
        FrameLayout castIcon = new FrameLayout(context);
        castIcon.setId(R.id.cast_frame_icon);
        topView.addView(castIcon, new LinearLayout.LayoutParams(-2, size));
        TextView infoButton = newText(R.id.icon_more, context.getString(R.string.info));
        infoButton.setOnClickListener(v -> listener.onInfo());
        topView.addView(infoButton, new LinearLayout.LayoutParams(-2, size));
        addView(topView, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));

        botView = new LinearLayout(context);
        botView.setOrientation(LinearLayout.VERTICAL);
        botView.setBackgroundColor(0x80000000);
        LinearLayout seekRow = new LinearLayout(context);
        seekRow.setGravity(Gravity.CENTER_VERTICAL);
        currentView = newText(R.id.current_time, MainUtil.formatDuration(0));
        seekRow.addView(currentView, new LinearLayout.LayoutParams(-2, -2));
        seekBar = new SeekBar(context);
        seekBar.setId(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags update the time text here; setPosition writes it itself for player
                // updates.
                if (fromUser) {
                    currentView.setText(MainUtil.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Keeps the controls up for the whole drag.
                seeking = true;
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Cleared before onSeekTo so that setPosition calls made in response are applied
                // again.
                seeking = false;
                if (VideoControl.this.listener != null) {
                    VideoControl.this.listener.onSeekTo(bar.getProgress());
                }
                // The hide countdown restarts from the end of the drag.
                scheduleHide();
            }
        });
        seekRow.addView(seekBar, new LinearLayout.LayoutParams(0, -2, 1));
        totalView = newText(R.id.total_time, MainUtil.formatDuration(0));
        seekRow.addView(totalView, new LinearLayout.LayoutParams(-2, -2));
        botView.addView(seekRow, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        playButton = newButton(R.id.icon_play, R.drawable.baseline_play_arrow_white_24);
        playButton.setOnClickListener(v -> listener.onPlayClick());
        buttonRow.addView(playButton, new LinearLayout.LayoutParams(size, size));
        // Found again by id in setSpeed, which writes the same "<float>x" form.
        TextView speedButton = newText(R.id.icon_view_1, "1.0x");
        speedButton.setOnClickListener(v -> listener.onSpeedMenu(v));
        buttonRow.addView(speedButton, new LinearLayout.LayoutParams(0, size, 1));
        MyButtonImage ratioButton = newButton(R.id.icon_size, R.drawable.outline_crop_free_dark_24);
        ratioButton.setOnClickListener(v -> listener.onRatioMenu(v));
        buttonRow.addView(ratioButton, new LinearLayout.LayoutParams(size, size));
        // Text comes from updateRotate at the end of init.
        rotateButton = newText(R.id.icon_view_2, null);
        rotateButton.setOnClickListener(v -> listener.onRotateMenu(v));
        buttonRow.addView(rotateButton, new LinearLayout.LayoutParams(0, size, 1));
        TextView subButton = newText(R.id.icon_view_3, context.getString(R.string.subtitle));
        subButton.setOnClickListener(v -> listener.onSubMenu(v));
        buttonRow.addView(subButton, new LinearLayout.LayoutParams(0, size, 1));
        audioButton = newButton(R.id.icon_view_4, R.drawable.outline_volume_up_white_24);
        audioButton.setOnClickListener(v -> listener.onAudioMenu(v));
        // Long press opens the volume; returning true consumes it so no click follows.
        audioButton.setOnLongClickListener(v -> {
            listener.onVolume();
            return true;
        });
        buttonRow.addView(audioButton, new LinearLayout.LayoutParams(size, size));
        MyButtonImage brightButton = newButton(R.id.icon_bright, R.drawable.outline_brightness_6_dark_24);
        brightButton.setOnClickListener(v -> listener.onBright());
        buttonRow.addView(brightButton, new LinearLayout.LayoutParams(size, size));
        MyButtonImage downButton = newButton(R.id.icon_down, R.drawable.outline_file_download_dark_24);
        downButton.setOnClickListener(v -> listener.onDownload());
        buttonRow.addView(downButton, new LinearLayout.LayoutParams(size, size));
        botView.addView(buttonRow, new LinearLayout.LayoutParams(-1, -2));
        addView(botView, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        // Added after botView is attached, below the button row.
        FrameLayout castControl = new FrameLayout(context);
        castControl.setId(R.id.cast_frame_ctrl);
        botView.addView(castControl, new LinearLayout.LayoutParams(-1, -2));

        updateRotate();
        // Starts the first countdown, since showing starts true.
        scheduleHide();
    }

    public final MyButtonImage newButton(int id, int iconId) {
        MyButtonImage button = new MyButtonImage(getContext());
        button.setId(id);
        button.setImageResource(iconId);
        button.setScaleType(android.widget.ImageView.ScaleType.CENTER);
        return button;
    }

    public final TextView newText(int id, String text) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        // Side padding is a sixth of the icon size, e.g. 6 px for 36 px icons.
        int pad = MainUtil.getBotIconSize() / 6;
        view.setPadding(pad, 0, pad, 0);
        view.setText(text);
        return view;
    }

    public final void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public final void setPlaying(boolean playing) {
        if (playButton != null) {
            playButton.setImageResource(playing ? R.drawable.baseline_pause_white_24
                    : R.drawable.baseline_play_arrow_white_24);
        }
    }

    public final void setDuration(int duration) {
        // A negative duration is stored as 0, so the bar max is then 0.
        this.duration = Math.max(duration, 0);
        if (seekBar != null) {
            seekBar.setMax(this.duration);
            totalView.setText(MainUtil.formatDuration(this.duration));
        }
    }

    public final void setPosition(int position, int duration) {
        // Player updates are dropped during a drag so the thumb does not jump under the finger.
        if (seekBar == null || seeking) {
            return;
        }
        // A duration of 0 or less keeps the known one; only a new positive value resets the max
        // and total.
        if (duration > 0 && duration != this.duration) {
            setDuration(duration);
        }
        // SeekBar clamps the progress to its max, but the time text shows the position as passed.
        seekBar.setProgress(position);
        currentView.setText(MainUtil.formatDuration(position));
    }

    public final void setSpeed(float speed) {
        TextView speedButton = findViewById(R.id.icon_view_1);
        if (speedButton != null) {
            // Float to text, e.g. 1.25f gives "1.25x" and 2f gives "2.0x".
            speedButton.setText(speed + "x");
        }
    }

    /** Shows the rotate mode on its button (0 sensor, 1 portrait, 2 landscape). */
    public final void updateRotate() {
        if (rotateButton == null) {
            return;
        }
        int textId;
        // Any value other than 1 or 2 shows the sensor label.
        if (PrefVideo.rotate == 1) {
            textId = R.string.view_port;
        } else if (PrefVideo.rotate == 2) {
            textId = R.string.view_land;
        } else {
            textId = R.string.rotation;
        }
        rotateButton.setText(textId);
    }

    public final void toggleShow() {
        setShow(!showing);
    }

    public final boolean isShowing() {
        return showing;
    }

    /**
     * Records the request even while hidden; INVISIBLE keeps the layout space.
     */
    public final void setShow(boolean show) {
        showing = show;
        setVisibility(show && !hidden ? View.VISIBLE : View.INVISIBLE);
        // Any pending hide is dropped, so a hide always counts from the latest show.
        removeCallbacks(hideRunnable);
        if (show) {
            scheduleHide();
        }
    }

    /** Hidden while another screen (a picker) is on top; shown again on return. */
    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
        // Unhiding shows the controls again and restarts the countdown.
        setShow(!hidden);
    }

    public final void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        // Turning auto-hide off cancels a pending hide; turning it on restarts it only if showing.
        removeCallbacks(hideRunnable);
        if (autoHide && showing) {
            scheduleHide();
        }
    }

    public final void scheduleHide() {
        // Restarts the full delay from now; with auto-hide off this only cancels.
        removeCallbacks(hideRunnable);
        if (autoHide) {
            postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    public final boolean isLocked() {
        // Always false.
        return false;
    }

    public final void release() {
        // Cancels the hide before the views are dropped; with seekBar null, setDuration,
        // setPosition and setPlaying become no-ops.
        removeCallbacks(hideRunnable);
        listener = null;
        if (playButton != null) {
            playButton.release();
            playButton = null;
        }
        if (audioButton != null) {
            audioButton.release();
            audioButton = null;
        }
        seekBar = null;
    }
}
