package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Bottom dialog with one seek bar for the media volume. Each change is applied to the music stream
 * at once and reported to the listener.
 */
public class DialogSeekAudio extends MyDialogBottom {

    /**
     * Gets the value of a seek dialog whenever it changes (or on apply, per dialog).
     */
    public interface DialogSeekListener {
        void onSeek(int value);
    }

    public Context context;
    public DialogSeekListener listener;
    public AudioManager audioManager;
    public int maxVolume;

    public TextView titleView;
    public TextView textView;
    public SeekBar seekBar;
    public MyButtonImage minusView;
    public MyButtonImage plusView;

    public DialogSeekAudio(Activity activity, DialogSeekListener seekListener) {
        super(activity);
        context = getContext();
        listener = seekListener;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = 0;
        if (audioManager != null) {
            // The progress bar counts raw volume steps of the music stream, whose number depends
            // on the device.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // The fallback of 15 also keeps setText from dividing by zero.
        if (maxVolume <= 0) {
            maxVolume = 15;
        }

        View view = View.inflate(context, R.layout.dialog_seek_simple, null);
        titleView = view.findViewById(R.id.seek_title);
        textView = view.findViewById(R.id.seek_text);
        seekBar = view.findViewById(R.id.seek_seek);
        minusView = view.findViewById(R.id.seek_minus);
        plusView = view.findViewById(R.id.seek_plus);
        boolean dark = MainApp.isDarkMode;
        view.setBackgroundColor(dark ? 0xFF181818 : 0xFFF2F2F2);
        titleView.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        textView.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        minusView.setImageResource(dark ? R.drawable.outline_remove_dark_24 : R.drawable.outline_remove_black_24);
        plusView.setImageResource(dark ? R.drawable.outline_add_dark_24 : R.drawable.outline_add_black_24);
        seekBar.setProgressDrawable(MainUtil.getDrawable(context, R.drawable.seek_progress_a));
        seekBar.setThumb(MainUtil.getDrawable(context, R.drawable.seek_thumb_a));
        seekBar.setSplitTrack(false);

        titleView.setText(R.string.audio);
        seekBar.setMax(maxVolume);
        // The change listener is attached after this call, so showing the current volume does not
        // set it again or notify the listener.
        seekBar.setProgress(volume);
        setText(volume);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // This also fires for setProgress from the plus and minus buttons, so they change
                // the volume too.
                setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // This repeats the last value: the system call is skipped as unchanged, but the
                // listener hears it again.
                setVolume(bar.getProgress());
            }
        });
        minusView.setOnClickListener(v -> {
            if (seekBar != null && seekBar.getProgress() > 0) {
                seekBar.setProgress(seekBar.getProgress() - 1);
            }
        });
        plusView.setOnClickListener(v -> {
            if (seekBar != null && seekBar.getProgress() < seekBar.getMax()) {
                seekBar.setProgress(seekBar.getProgress() + 1);
            }
        });
        setContentView(view);
    }

    public final void setText(int volume) {
        if (textView != null) {
            // For example, 7 of 15 steps is 46.67, shown as 47%.
            textView.setText(Math.round(volume * 100f / maxVolume) + "%");
        }
    }

    public final void setVolume(int volume) {
        if (audioManager == null) {
            return;
        }
        // The system volume is set only when it differs.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume) {
            try {
                // Flags 0 show no system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            } catch (Exception e) {
                // volume changes may be refused in do-not-disturb mode
                e.printStackTrace();
            }
        }
        setText(volume);
        if (listener != null) {
            listener.onSeek(volume);
        }
    }

    @Override
    public final void dismiss() {
        // The first dismiss clears context, so a second call returns before super.dismiss().
        if (context == null) {
            return;
        }
        if (minusView != null) {
            minusView.release();
            minusView = null;
        }
        if (plusView != null) {
            plusView.release();
            plusView = null;
        }
        context = null;
        listener = null;
        audioManager = null;
        titleView = null;
        textView = null;
        seekBar = null;
        super.dismiss();
    }
}
