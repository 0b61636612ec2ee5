package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom dialog for the screen brightness of a window, 1 to 100 percent or the system value. Mode
 * 1 edits the video player brightness (PrefVideo), any other mode the brightness of the browser,
 * settings and viewers (PrefPdf). Moving the bar applies the value to the window at once; the
 * value is saved on dismiss.
 */
public class DialogSeekBright extends MyDialogBottom {
    public Context context;
    public Window window;
    public int mode;
    public DialogSeekAudio.DialogSeekListener listener;

    public boolean useBright;
    public int bright;

    public TextView titleView;
    public TextView textView;
    public SeekBar seekBar;
    public MyButtonImage minusView;
    public MyButtonImage plusView;
    public MyLineText systemView;

    public DialogSeekBright(Activity activity, Window window, int mode, DialogSeekAudio.DialogSeekListener seekListener) {
        super(activity);
        context = getContext();
        this.window = window;
        this.mode = mode;
        listener = seekListener;
        if (mode == 1) {
            useBright = PrefVideo.userBright3;
            bright = PrefVideo.bright3;
        } else {
            useBright = PrefPdf.useBright;
            bright = PrefPdf.brightValue;
        }
        // A stored value outside 1..100 falls back to 50 percent, so the bar always starts inside
        // its range.
        if (bright < 1 || bright > 100) {
            bright = 50;
        }

        View view = View.inflate(context, R.layout.dialog_seek_simple, null);
        titleView = view.findViewById(R.id.seek_title);
        textView = view.findViewById(R.id.seek_text);
        seekBar = view.findViewById(R.id.seek_seek);
        minusView = view.findViewById(R.id.seek_minus);
        plusView = view.findViewById(R.id.seek_plus);
        systemView = view.findViewById(R.id.apply_view);
        boolean dark = MainApp.isDarkMode;
        view.setBackgroundColor(dark ? 0xFF181818 : 0xFFF2F2F2);
        titleView.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        textView.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        minusView.setImageResource(dark ? R.drawable.outline_remove_dark_24 : R.drawable.outline_remove_black_24);
        plusView.setImageResource(dark ? R.drawable.outline_add_dark_24 : R.drawable.outline_add_black_24);
        systemView.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
        systemView.setTextColor(dark ? 0xFFFAFAFA : 0xFF1E66C8);
        seekBar.setProgressDrawable(MainUtil.getDrawable(context, R.drawable.seek_progress_a));
        seekBar.setThumb(MainUtil.getDrawable(context, R.drawable.seek_thumb_a));
        seekBar.setSplitTrack(false);

        titleView.setText(R.string.brightness);
        systemView.setText(R.string.system_name);
        systemView.setVisibility(View.VISIBLE);
        // bar 0..99 is 1..100 percent
        seekBar.setMax(99);
        // The listener is set only after this, so opening the dialog does not change the window
        // brightness. For example, 50 percent gives progress 49.
        seekBar.setProgress(bright - 1);
        updateText();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Drags by the user turn the custom value on. Changes made in code keep the
                // current flag, which is why minus and plus set useBright before they move the
                // bar.
                setBright(progress + 1, fromUser || useBright);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // A touch that does not move the thumb fires no progress change, so the shown
                // value is applied here and the custom value is turned on.
                setBright(bar.getProgress() + 1, true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        minusView.setOnClickListener(v -> {
            if (seekBar != null && seekBar.getProgress() > 0) {
                // This must be set before setProgress, because that call reaches onProgressChanged
                // with fromUser false.
                useBright = true;
                seekBar.setProgress(seekBar.getProgress() - 1);
            }
        });
        plusView.setOnClickListener(v -> {
            if (seekBar != null && seekBar.getProgress() < seekBar.getMax()) {
                useBright = true;
                seekBar.setProgress(seekBar.getProgress() + 1);
            }
        });
        systemView.setOnClickListener(v -> {
            // back to the system brightness
            useBright = false;
            applyWindow();
            updateText();
            dismiss();
        });
        setContentView(view);
    }

    /**
     * Sets the value, applies it to the window and the text, then tells the listener. The listener
     * gets the percent even when the system value is in use.
     */
    public final void setBright(int value, boolean use) {
        bright = value;
        useBright = use;
        applyWindow();
        updateText();
        if (listener != null) {
            listener.onSeek(value);
        }
    }

    public final void updateText() {
        if (textView == null || context == null) {
            return;
        }
        if (useBright) {
            textView.setText(bright + "%");
        } else {
            textView.setText(R.string.system_name);
        }
    }

    public final void applyWindow() {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // The window takes 0..1, so 50 percent is 0.5f and 1 percent is 0.01f.
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system.
        params.screenBrightness = useBright ? bright / 100f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
    }

    @Override
    public final void dismiss() {
        // A null context means the dialog was already dismissed, so a second call does nothing.
        if (context == null) {
            return;
        }
        // The prefs are written only when something differs. Mode 1 writes to group 13 and any
        // other mode to group 7.
        if (mode == 1) {
            if (PrefVideo.userBright3 != useBright || PrefVideo.bright3 != bright) {
                PrefVideo.userBright3 = useBright;
                PrefVideo.bright3 = bright;
                PrefSet.setBoolean(13, context, "mUserBright3", useBright);
                PrefSet.setInt(context, 13, bright, "mBright3");
            }
        } else if (PrefPdf.useBright != useBright || PrefPdf.brightValue != bright) {
            PrefPdf.useBright = useBright;
            PrefPdf.brightValue = bright;
            PrefSet.setBoolean(7, context, "mUseBright", useBright);
            PrefSet.setInt(context, 7, bright, "mBrightValue");
        }
        // Views are released and all references dropped before super.dismiss, because the dialog
        // is not reused.
        if (minusView != null) {
            minusView.release();
            minusView = null;
        }
        if (plusView != null) {
            plusView.release();
            plusView = null;
        }
        if (systemView != null) {
            systemView.release();
            systemView = null;
        }
        context = null;
        window = null;
        listener = null;
        titleView = null;
        textView = null;
        seekBar = null;
        super.dismiss();
    }
}
