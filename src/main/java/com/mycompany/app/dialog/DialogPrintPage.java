/*
 * Bottom dialog that asks for a name for a page, showing the page icon, its title and an edit box
 * filled from that title. The editor's action key and the apply view both post applyInput, and
 * mPosting blocks repeat submissions until the posted call runs. applyInput checks the text, hides
 * the keyboard, passes the name to PathChangeListener.onPathChanged and dismisses. dismiss
 * releases the custom views and nulls mContext, so later calls are ignored.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;

public class DialogPrintPage extends MyDialogBottom {

    public Context mContext;
    public PathChangeListener mListener;

    public MyRoundImage mIconView;
    public TextView mNameView;
    public MyEditText mEditText;
    public MyLineText mApplyView;

    /**
     * True from a submit until its posted applyInput has run; another action key or tap in between
     * is ignored.
     */
    public boolean mPosting;

    public interface PathChangeListener {
        void onPathChanged(String name);
    }

    public DialogPrintPage(Activity activity, String name, Bitmap icon, PathChangeListener listener) {
        super(activity);

        mContext = getContext();
        mListener = listener;

        View view = View.inflate(mContext, R.layout.dialog_print_page, null);
        mIconView = view.findViewById(R.id.icon_view);
        mNameView = view.findViewById(R.id.name_view);
        mEditText = view.findViewById(R.id.edit_text);
        mApplyView = view.findViewById(R.id.apply_view);

        // Dark mode recolors the title, name, input and apply button, while light mode keeps the
        // layout's own colors.
        if (MainApp.isDarkMode) {
            ((TextView) view.findViewById(R.id.edit_title)).setTextColor(0xFFA1A1A1);
            mNameView.setTextColor(0xFFFAFAFA);
            mEditText.setTextColor(0xFFFAFAFA);
            mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setTextColor(0xFFFAFAFA);
        }

        if (mIconView != null && MainUtil.isValidBitmap(icon)) {
            mIconView.setImageBitmap(icon);
        }
        // The edit box is filled only when MainUtil.getFileName returns non-empty text for the
        // title; with an empty title the name and edit box stay as inflated.
        if (!TextUtils.isEmpty(name)) {
            mNameView.setText(name);
            String hidden = MainUtil.getFileName(186, name, "Printpage");
            if (!TextUtils.isEmpty(hidden)) {
                mEditText.setText(hidden);
            }
        }
        mEditText.setSelectAllOnFocus(true);
        // Returns true for every editor action, marking it consumed.
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (mEditText == null) {
                return true;
            }
            if (mPosting) {
                return true;
            }
            mPosting = true;

            // applyInput runs on a later pass of the message loop, and mPosting is reset only
            // after it returns.
            mEditText.post(() -> {
                applyInput(this);
                mPosting = false;
            });
            return true;
        });
        mApplyView.setOnClickListener(v -> {
            if (mApplyView == null) {
                return;
            }
            if (mPosting) {
                return;
            }
            mPosting = true;

            mApplyView.post(() -> {
                applyInput(this);
                mPosting = false;
            });
        });

        setContentView(view);
    }

    /**
     * 
     * @param dialog 객체
     */
    // the page's icon, once loaded
    public final void setPageIcon(Bitmap icon) {
        // Lets the caller replace the icon after construction; an invalid bitmap or a released
        // view leaves the current icon unchanged.
        if (mIconView != null && MainUtil.isValidBitmap(icon)) {
            mIconView.setImageBitmap(icon);
        }
    }

    /**
     * Returns early once dismiss has nulled mContext or mEditText, so a posted call arriving after
     * dismiss does nothing.
     */
    public static void applyInput(DialogPrintPage dialog) {
        if (dialog.mContext == null || dialog.mEditText == null) {
            return;
        }

        String name = MainUtil.getInputText(dialog.mEditText, true);
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(dialog.mContext, R.string.input_name);
            return;
        }
        // The limit counts bytes in the platform default charset, UTF-8 on Android, not
        // characters: 70 Hangul syllables take 210 bytes and are rejected, while 200 ASCII letters
        // pass.
        byte[] byteArr = name.getBytes();
        if (byteArr != null && byteArr.length > 200) {
            MainUtil.showToast(dialog.mContext, R.string.long_name);
            return;
        }
        // The keyboard is hidden before the listener is notified and the dialog dismissed.
        InputMethodManager imm = (InputMethodManager) dialog.mContext.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialog.mEditText.getWindowToken(), InputMethodManager.
                HIDE_NOT_ALWAYS);

        if (dialog.mListener != null) {
            dialog.mListener.onPathChanged(name);
        }
        dialog.dismiss();
    }

    @Override
    public final void dismiss() {
        if (mContext == null) {
            return;
        }
        if (mIconView != null) {
            mIconView.release();
            mIconView = null;
        }
        if (mEditText != null) {
            mEditText.release();
            mEditText = null;
        }
        if (mApplyView != null) {
            mApplyView.release();
            mApplyView = null;
        }

        mContext = null;
        mListener = null;
        mNameView = null;
        super.dismiss();
    }
}
