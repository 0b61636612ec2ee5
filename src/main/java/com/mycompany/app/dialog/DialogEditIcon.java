package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyPaletteView;

import java.util.Locale;

/**
 * Bottom dialog that picks a color and its transparency for one colored item (type 4 the screen
 * filter, 5 the tab bar, 10 the translate icon). Changes preview through seekListener and are
 * saved on apply.
 */
public class DialogEditIcon extends MyDialogBottom {
    public Context context;
    public int type;
    public DialogEditorText.EditorSetListener listener;
    public DialogSeekAudio.DialogSeekListener seekListener;
    public int color;
    public int alpha;
    public float pos;

    public MyDialogLinear mainLayout;
    public MyButtonRelative imageFrame;
    public MyButtonCheck[] colorButtons;
    public MyPaletteView palette;
    public TextView alphaText;
    public SeekBar alphaSeek;
    public MyLineText applyView;

    /**
     * Loads the saved color, transparency and palette position of the type. Any type other than 4
     * or 5 uses the trns values.
     */
    public DialogEditIcon(Activity activity, int type, DialogEditorText.EditorSetListener listener) {
        super(activity);
        context = getContext();
        this.type = type;
        this.listener = listener;
        if (type == 4) {
            color = PrefEditor.scrFilColor;
            alpha = PrefEditor.scrFilAlpha;
            pos = PrefEditor.scrFilPos;
        } else if (type == 5) {
            color = PrefEditor.tabColor;
            alpha = PrefEditor.tabAlpha;
            pos = PrefEditor.tabPos;
        } else {
            color = PrefEditor.trnsColor;
            alpha = PrefEditor.trnsAlpha;
            pos = PrefEditor.trnsPos;
        }

        View dialogView = View.inflate(context, R.layout.dialog_image_back, null);
        mainLayout = dialogView.findViewById(R.id.main_layout);
        LinearLayout bodyLayout = dialogView.findViewById(R.id.body_layout);
        imageFrame = dialogView.findViewById(R.id.image_frame);
        palette = dialogView.findViewById(R.id.color_palette);
        applyView = dialogView.findViewById(R.id.apply_view);

        // One button per DialogImageBack.colorIds entry. MainConst.pickerColors and
        // colorPaletteStops must have at least as many entries, with matching indexes.
        colorButtons = new MyButtonCheck[DialogImageBack.colorIds.length];
        for (int i = 0; i < colorButtons.length; i++) {
            final int swatch = MainConst.pickerColors[i];
            final float swatchPos = MainConst.colorPaletteStops[i];
            colorButtons[i] = dialogView.findViewById(DialogImageBack.colorIds[i]);
            colorButtons[i].setBgColor(swatch, swatch);
            colorButtons[i].setIcons(R.drawable.outline_done_white_24, 0);
            // The swatch passes its stop position as well as its color, so the palette moves to
            // the matching place.
            colorButtons[i].setOnClickListener(v -> setColor(swatchPos, swatch));
        }
        palette.setType(3);
        palette.setListener(this::setColor);

        // Transparency in percent, 0 to 90 as PrefEditor.withAlpha takes it
        alphaText = new TextView(context);
        alphaText.setTextSize(16);
        alphaText.setPadding(MainApp.buttonSize / 3, MainApp.buttonSize / 4, 0, 0);
        bodyLayout.addView(alphaText);
        alphaSeek = new SeekBar(context);
        alphaSeek.setMax(90);
        // The initial value is set before the listener is attached, so it does not run
        // onProgressChanged.
        alphaSeek.setProgress(alpha);
        bodyLayout.addView(alphaSeek);
        alphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress reported with the current value, such as a setProgress of the same
                // number, does not refresh again.
                if (alpha != progress) {
                    alpha = progress;
                    refresh();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        applyView.setText(R.string.apply);
        applyView.setOnClickListener(v -> apply());
        setSystemDark(MainApp.isDarkMode);
        // If the palette reports this pick back through setColor, the equality guard there stops
        // it.
        palette.setColor(pos, color);
        // seekListener can only be assigned after construction, so this first refresh updates only
        // the views.
        refresh();
        setContentView(dialogView);
    }

    /**
     * Combines color with the 0 to 90 transparency percent through PrefEditor.withAlpha.
     */
    public final int getColorWithAlpha() {
        return PrefEditor.withAlpha(color, alpha);
    }

    /**
     * Does nothing when both color and position are unchanged. Float.compare treats 0.0 and -0.0
     * as different. palette is null after dismiss.
     */
    public final void setColor(float pos, int color) {
        if (this.color == color && Float.compare(this.pos, pos) == 0) {
            return;
        }
        this.color = color;
        this.pos = pos;
        if (palette != null) {
            palette.setColor(pos, color);
        }
        refresh();
    }

    // The preview, the checked swatch and the transparency text follow the pick
    public final void refresh() {
        // colorButtons is null after dismiss.
        if (colorButtons == null) {
            return;
        }
        for (int i = 0; i < colorButtons.length; i++) {
            // Only a swatch whose color matches exactly is checked. A palette pick between stops
            // checks none.
            colorButtons[i].setChecked(MainConst.pickerColors[i] == color, true);
        }
        imageFrame.setBgNorColor(getColorWithAlpha());
        // Locale.US keeps the digits ASCII whatever the device locale, e.g. 40 shows "40%".
        alphaText.setText(String.format(Locale.US, "%d%%", alpha));
        if (seekListener != null) {
            seekListener.onSeek(getColorWithAlpha());
        }
    }

    public final void setSystemDark(boolean dark) {
        if (mainLayout == null) {
            return;
        }
        mainLayout.setBackgroundColor(dark ? 0xFF212121 : Color.WHITE);
        alphaText.setTextColor(dark ? 0xFFFAFAFA : Color.BLACK);
        applyView.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
        applyView.setTextColor(dark ? 0xFFFAFAFA : 0xFF1E88E5);
    }

    public final void apply() {
        // Prefs are stored under prefix plus a suffix, e.g. type 5 saves "mTabColor", "mTabAlpha"
        // and "mTabPos".
        String prefix = type == 4 ? "mScrFil" : type == 5 ? "mTab" : "mTrns";
        int withAlpha = getColorWithAlpha();
        // The static fields, including the cached combined color, change at once. The stored prefs
        // only follow at requestSave.
        if (type == 4) {
            PrefEditor.scrFilColor = color;
            PrefEditor.scrFilAlpha = alpha;
            PrefEditor.scrFilPos = pos;
            PrefEditor.scrFilColorWithAlpha = withAlpha;
        } else if (type == 5) {
            PrefEditor.tabColor = color;
            PrefEditor.tabAlpha = alpha;
            PrefEditor.tabPos = pos;
            PrefEditor.tabColorWithAlpha = withAlpha;
        } else {
            PrefEditor.trnsColor = color;
            PrefEditor.trnsAlpha = alpha;
            PrefEditor.trnsPos = pos;
            PrefEditor.trnsColorWithAlpha = withAlpha;
        }
        PrefCore core = PrefEditor.getInstance(context, false);
        core.putInt(color, prefix + "Color");
        core.putInt(alpha, prefix + "Alpha");
        core.putFloat(pos, prefix + "Pos");
        core.requestSave();
        if (listener != null) {
            // The listener gets the combined color and its hex text, e.g. 0x80FF0000 formats as
            // "#80FF0000".
            listener.onSet(withAlpha, String.format(Locale.US, "#%08X", withAlpha));
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // context is null once dismissed, so a second call returns without releasing views twice.
        if (context == null) {
            return;
        }
        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        if (imageFrame != null) {
            imageFrame.release();
            imageFrame = null;
        }
        if (colorButtons != null) {
            for (MyButtonCheck button : colorButtons) {
                if (button != null) {
                    button.release();
                }
            }
            colorButtons = null;
        }
        if (palette != null) {
            palette.release();
            palette = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        context = null;
        listener = null;
        seekListener = null;
        alphaText = null;
        alphaSeek = null;
        // The dialog is closed only after its views have been released.
        super.dismiss();
    }
}
