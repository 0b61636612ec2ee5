package com.mycompany.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Asks for the words the news page searches for; the listener stores and applies them.
 */
public class DialogNewsSearch extends MyDialogBottom {
    public Context context;
    public ViewGroup parentView;
    public DialogEditText.EditTextListener listener;
    public EditText searchEdit;
    /**
     * Set when apply is tapped, so that dismiss does not also report a cancel.
     */
    public boolean applied;

    public DialogNewsSearch(MainActivity activity, ViewGroup parentView, DialogEditText.EditTextListener listener) {
        super(activity);
        context = getContext();
        this.parentView = parentView;
        this.listener = listener;
        LinearLayout layout = DialogWebBookEdit.makeLayout(context, R.string.search_engine);
        // The field starts with the currently stored search words.
        searchEdit = DialogWebBookEdit.addEdit(layout, R.string.name, PrefZtwo.mNewsSearch);
        TextView applyView = DialogWebBookEdit.addApply(layout, R.string.apply);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applied = true;
                if (listener != null) {
                    // The dialog stays open here; closing it is left to the listener.
                    listener.onApply(MainUtil.getEditText(searchEdit, true));
                }
            }
        });
        setContentView(layout);
    }

    @Override
    public void dismiss() {
        // onCancel is sent only when the dialog closes without apply. Clearing the listener keeps
        // a second dismiss from reporting again.
        if (!applied && listener != null) {
            listener.onCancel();
        }
        listener = null;
        super.dismiss();
    }
}
