/*
 * Shows a bottom dialog for choosing the eraser size, from 1 to 40, with a seek bar, minus and
 * plus buttons and a circle preview. The seek bar's progress 0 to 39 maps to size progress + 1,
 * and every change flows through applySize, which updates the preview and label and limits updates
 * to one per posted message. The minus and plus buttons only move the seek bar, so their changes
 * also arrive through the seek bar listener. Apply stores the chosen size in PrefRead.mEraseSize,
 * saves it through PrefSet and notifies the listener; dismiss releases the views and clears the
 * fields.
 */
package com.mycompany.app.dialog;

import util.StringUtil;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.editor.EditorActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCircleView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineText;

public class DialogEditorErase extends MyDialogBottom {
    public Context context;
    public MyDialogLinear mainLayout;
    public MyLineFrame sizeFrame;
    public MyCircleView preview;
    public TextView titleView;
    public TextView sizeText;
    public SeekBar seekBar;
    public MyButtonImage minusButton;
    public MyButtonImage plusButton;
    public MyLineText applyView;

    public DialogEditorText.EditorSetListener setListener;

    /**
     * Current size from 1 to 40, always one more than the seek bar progress.
     */
    public int size;
    /**
     * True while a label update is posted and not yet run; it blocks further updates until then.
     */
    public boolean updatePending;

    public DialogEditorErase(EditorActivity activity,
                             DialogEditorText.EditorSetListener listener) {
        super(activity);
        applyPadding = true;

        context = getContext();
        setListener = listener;
        // A stored value outside 1 to 40 is reset to 10 before use, so the seek bar never starts
        // out of range.
        if (PrefRead.mEraseSize < 1 || PrefRead.mEraseSize > 40) {
            PrefRead.mEraseSize = 10;
        }
        size = PrefRead.mEraseSize;

        View view = View.inflate(context, R.layout.dialog_set_size, null);
        mainLayout = view.findViewById(R.id.main_layout);
        sizeFrame = view.findViewById(R.id.size_frame);
        preview = view.findViewById(R.id.size_preview);
        titleView = view.findViewById(R.id.size_title);
        sizeText = view.findViewById(R.id.size_text);
        seekBar = view.findViewById(R.id.size_seek);
        minusButton = view.findViewById(R.id.size_minus);
        plusButton = view.findViewById(R.id.size_plus);
        applyView = view.findViewById(R.id.apply_view);

        int viewBackColor = ContextCompat.getColor(context, R.color.view_nor);
        int pressColor = ContextCompat.getColor(context, R.color.view_pre);

        mainLayout.setBackgroundColor(viewBackColor);
        titleView.setTextColor(-1);
        sizeText.setTextColor(-1);
        minusButton.setImageResource(R.drawable.outline_remove_white_24);
        plusButton.setImageResource(R.drawable.outline_add_white_24);
        minusButton.setBgPreColor(pressColor);
        plusButton.setBgPreColor(pressColor);
        seekBar.setProgressDrawable(MainUtil.getDrawable(context, R.drawable.seek_progress_w));
        seekBar.setThumb(MainUtil.getDrawable(context, R.drawable.seek_thumb_w));
        applyView.setBackgroundResource(R.drawable.selector_view);
        applyView.setTextColor(-1);

        seekBar.setSplitTrack(false);

        sizeFrame.setVisibility(View.VISIBLE);
        titleView.setText(R.string.color_size);
        preview.setValues(0, 0, size, false);
        a_2.x(StringUtil.newBuilder(""), size, sizeText);
        // Max 39 with the size - 1 offset covers sizes 1 to 40. Example: size 10 is progress 9,
        // and progress 39 is size 40.
        seekBar.setMax(39);
        // The progress is set before the change listener is attached, so no callback runs for the
        // initial value.
        seekBar.setProgress(size - 1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applySize(DialogEditorErase.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                applySize(DialogEditorErase.this, seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applySize(DialogEditorErase.this, seekBar.getProgress());
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seekBar == null) {
                    return;
                }
                // Moving the bar fires onProgressChanged, which routes the new value through
                // applySize; progress 0 (size 1) is the lower stop.
                int progress = seekBar.getProgress() - 1;
                if (progress < 0) {
                    return;
                }
                seekBar.setProgress(progress);
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seekBar == null) {
                    return;
                }
                int progress = seekBar.getProgress() + 1;
                // The upper stop is the seek bar max, so size cannot pass 40.
                if (progress > seekBar.getMax()) {
                    return;
                }
                seekBar.setProgress(progress);
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is written only when the size changed, which avoids a save on an
                // unchanged value.
                if (PrefRead.mEraseSize != size) {
                    PrefRead.mEraseSize = size;
                    PrefSet.setInt(context, 8, size, "mEraseSize");
                }
                if (setListener != null) {
                    // The listener gets 0 and null text, only as a signal that the size was
                    // applied.
                    setListener.onSet(0, null);
                }
                dismiss();
            }
        });
        setContentView(view);
    }

    @Override
    public final void dismiss() {
        // A null context means the dialog is already dismissed, so a repeated call is a no-op.
        if (context == null) {
            return;
        }
        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        if (sizeFrame != null) {
            sizeFrame.release();
            sizeFrame = null;
        }
        if (preview != null) {
            // The preview's paints and rect are dropped and it is marked not ready.
            preview.mReady = false;
            preview.mPaint = null;
            preview.mLinePaint = null;
            preview.mBackPaint = null;
            preview.mShadePaint = null;
            preview.mRectF = null;
            preview = null;
        }
        if (minusButton != null) {
            minusButton.release();
            minusButton = null;
        }
        if (plusButton != null) {
            plusButton.release();
            plusButton = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }

        // The seek bar field is cleared here, which stops any update still posted from calling
        // applySize again.
        context = null;
        setListener = null;
        titleView = null;
        sizeText = null;
        seekBar = null;
        super.dismiss();
    }

    // updates are throttled: a pending update re-checks the progress once the text is posted
    public static void applySize(final DialogEditorErase erase, final int progress) {
        // A null label means the dialog has been dismissed, so late seek bar callbacks stop here.
        if (erase.sizeText == null) {
            return;
        }
        int checkSize = progress + 1;
        // An unchanged size or a pending update returns early. Example: dragging from progress 9
        // to 12 applies size 11 at once; the values that arrive while that update is pending are
        // dropped, and the posted call then reads 12 and applies size 13.
        if (erase.size == checkSize || erase.updatePending) {
            return;
        }
        erase.updatePending = true;
        erase.size = checkSize;
        // The preview redraws its circle at the new size before the label text is updated.
        erase.preview.setSize(checkSize);
        a_2.x(StringUtil.newBuilder(""), erase.size, erase.sizeText);
        // The flag is cleared only after the posted text change runs. The posted call reads the
        // current seek bar progress, so a change that arrived meanwhile is applied then.
        erase.sizeText.post(new Runnable() {
            @Override
            public void run() {
                erase.updatePending = false;
                if (erase.seekBar != null) {
                    applySize(erase, erase.seekBar.getProgress());
                }
            }
        });
    }
}
