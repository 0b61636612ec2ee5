package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom dialog for the text size of web pages (PrefZone.textZoom, 50 to 300 percent). The page
 * shows each value at once; apply saves it, leaving without apply restores the old size.
 */
public class DialogSeekWebText extends MyDialogBottom {
    /**
     * The bar runs 0..250 and its progress is zoom - 50. For example, 100 percent is progress 50.
     */
    public static final int MIN_ZOOM = 50;
    public static final int MAX_ZOOM = 300;

    public Context context;
    public WebView webView;
    public DialogSetFull.DialogApplyListener listener;
    public int oldZoom;
    public int textZoom;
    public boolean applied;

    public TextView titleView;
    public TextView textView;
    public SeekBar seekBar;
    public MyButtonImage minusView;
    public MyButtonImage plusView;
    // the apply row at the bottom
    public MyLineText mBottomView;

    public DialogSeekWebText(Activity activity, WebView webView, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);
        context = getContext();
        this.webView = webView;
        listener = applyListener;
        // The raw stored value is kept unclamped, so leaving without apply restores exactly what
        // the page had.
        oldZoom = PrefZone.textZoom;
        // Clamped into range. For example, 400 becomes 300 and 20 becomes 50.
        textZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, PrefZone.textZoom));

        View view = View.inflate(context, R.layout.dialog_seek_simple, null);
        titleView = view.findViewById(R.id.seek_title);
        textView = view.findViewById(R.id.seek_text);
        seekBar = view.findViewById(R.id.seek_seek);
        minusView = view.findViewById(R.id.seek_minus);
        plusView = view.findViewById(R.id.seek_plus);
        mBottomView = view.findViewById(R.id.apply_view);
        boolean dark = MainApp.isDarkMode;
        view.setBackgroundColor(dark ? 0xFF181818 : 0xFFF2F2F2);
        titleView.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        textView.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        minusView.setImageResource(dark ? R.drawable.outline_remove_dark_24 : R.drawable.outline_remove_black_24);
        plusView.setImageResource(dark ? R.drawable.outline_add_dark_24 : R.drawable.outline_add_black_24);
        mBottomView.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
        mBottomView.setTextColor(dark ? 0xFFFAFAFA : 0xFF1E66C8);
        seekBar.setProgressDrawable(MainUtil.getDrawable(context, R.drawable.seek_progress_a));
        seekBar.setThumb(MainUtil.getDrawable(context, R.drawable.seek_thumb_a));
        seekBar.setSplitTrack(false);

        titleView.setText(R.string.text_size);
        textView.setText(textZoom + "%");
        seekBar.setMax(MAX_ZOOM - MIN_ZOOM);
        // Set before the listener, so opening the dialog leaves the page size alone.
        seekBar.setProgress(textZoom - MIN_ZOOM);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Every change reaches the page at once, including steps from the minus and plus
                // buttons.
                setZoom(progress + MIN_ZOOM);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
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
        mBottomView.setText(R.string.apply);
        mBottomView.setVisibility(View.VISIBLE);
        mBottomView.setOnClickListener(v -> {
            // This must be set before dismiss, or dismiss would put oldZoom back on the page.
            applied = true;
            if (PrefZone.textZoom != textZoom) {
                PrefZone.textZoom = textZoom;
                PrefSet.setInt(context, 15, textZoom, "mTextZoom");
            }
            // The listener is told even when the saved value did not change.
            if (listener != null) {
                listener.onApply();
            }
            dismiss();
        });
        setContentView(view);
    }

    public final void setZoom(int zoom) {
        textZoom = zoom;
        if (textView != null) {
            textView.setText(zoom + "%");
        }
        if (webView != null) {
            webView.getSettings().setTextZoom(zoom);
        }
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        // Leaving any other way than apply puts the old size back on the page; PrefZone is not
        // touched.
        if (!applied && webView != null) {
            webView.getSettings().setTextZoom(oldZoom);
        }
        if (minusView != null) {
            minusView.release();
            minusView = null;
        }
        if (plusView != null) {
            plusView.release();
            plusView = null;
        }
        if (mBottomView != null) {
            mBottomView.release();
            mBottomView = null;
        }
        context = null;
        webView = null;
        listener = null;
        titleView = null;
        textView = null;
        seekBar = null;
        super.dismiss();
    }
}
