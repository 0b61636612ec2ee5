package com.mycompany.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.app.editor.EditorActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom dialog of the photo editor to type a text that is then placed on the picture.
 */
public class DialogEditorText extends MyDialogBottom {

    /**
     * Gets what an editor dialog set: a type (or color) and a value.
     */
    public interface EditorSetListener {
        /**
         * In DialogEditorText, type carries the text color and value the typed text.
         */
        void onSet(int type, String value);
    }

    public Context context;
    public EditorSetListener setListener;
    public int color;
    public TextView titleView;
    public EditText editText;
    public MyLineText applyView;

    public DialogEditorText(EditorActivity activity, int color, EditorSetListener listener) {
        super(activity);
        context = getContext();
        setListener = listener;
        this.color = color;

        View view = View.inflate(context, R.layout.dialog_edit_text, null);
        titleView = view.findViewById(R.id.edit_title);
        editText = view.findViewById(R.id.edit_text);
        applyView = view.findViewById(R.id.apply_view);
        // The shared layout may or may not have a password toggle. It is hidden when present.
        View passShow = view.findViewById(R.id.pass_show);
        if (passShow != null) {
            passShow.setVisibility(View.GONE);
        }
        view.setBackgroundColor(0xFF212121);
        titleView.setTextColor(0xFFFAFAFA);
        // The text is shown in the color it will be placed in.
        editText.setTextColor(color);
        applyView.setBackgroundResource(R.drawable.selector_normal_dark);
        applyView.setTextColor(0xFFFAFAFA);
        // The title is set but kept hidden.
        titleView.setText(R.string.text_size);
        titleView.setVisibility(View.GONE);

        applyView.setText(R.string.apply);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(v -> {
            // Whitespace-only input is refused, but accepted text is passed on untrimmed.
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text.trim())) {
                MainUtil.showToast(context, R.string.empty);
                return;
            }
            if (setListener != null) {
                setListener.onSet(this.color, text);
            }
            dismiss();
        });
        setContentView(view);
    }

    @Override
    public final void dismiss() {
        // context is null once dismissed, so a second call returns at once.
        if (context == null) {
            return;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        titleView = null;
        editText = null;
        setListener = null;
        context = null;
        super.dismiss();
    }
}
