/*
 * A bottom-sheet dialog collects one line of text and hands it to an EditTextListener in one of
 * three modes fixed at construction: password, URL (for two title resources) or plain text. The
 * keyboard action and the apply button both post the static submit, and the submitting flag stops
 * a second post while one is pending. In password mode with a non-empty archive path, submit locks
 * the controls and starts a DialogTask that tries to read the zip with the typed password off the
 * main thread. The task's onPostExecute then either calls onApply or restores the controls. cancel
 * reports onCancel first, then dismiss cancels any running task, releases the views and nulls the
 * fields that every callback checks before use.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

public class DialogEditText extends MyDialogBottom {
    public Context context;

    public MyDialogLinear dialogLayout;
    public EditTextListener editTextListener;

    public TextView titleView;
    public MyEditText editText;
    public MyLineText applyView;
    public MyButtonCheck passShowButton;

    /**
     * Holds the constructor's download argument; in password mode submit treats it as a zip file
     * path to test the password against, and an empty value means the password is accepted
     * unchecked.
     */
    public String savedPassword;
    public boolean passwordMode;
    public boolean urlMode;

    public DialogTask task;
    public boolean submitting;
    public MyLineFrame lineFrame;
    public MyRoundImage roundImage;

    public DialogEditText(MainActivity activity, int title, String download, String text,
                          boolean isPassword, EditTextListener listener) {
        super(activity);
        context = getContext();
        editTextListener = listener;
        savedPassword = download;
        // Password mode wins over URL mode: a password dialog titled R.string.url still gets
        // passwordMode true and urlMode false.
        if (isPassword) {
            passwordMode = true;
        } else if (title == R.string.news_info_1 || title == R.string.url) {
            urlMode = true;
        }

        // Create View
        dialogLayout = (MyDialogLinear) View.inflate(context,
                R.layout.dialog_edit_text, null);
        titleView = dialogLayout.findViewById(R.id.edit_title);
        editText = dialogLayout.findViewById(R.id.edit_text);
        applyView = dialogLayout.findViewById(R.id.apply_view);
        if (MainApp.isDarkMode) {
            titleView.setTextColor(0xFFA1A1A1);
            editText.setTextColor(0xFFFAFAFA);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(0xFFFAFAFA);
        } else {
            titleView.setTextColor(0xFF616161);
            editText.setTextColor(0xFF000000);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(0xFF1E66C8);
        }

        // Print View
        if (title == R.string.news_info_1) {
            titleView.setText("RSS Feed URL");
        } else {
            // A title of zero or below falls back to R.string.name, so passing 0 shows the generic
            // name title.
            titleView.setText(title <= 0 ? R.string.name : title);
        }
        if (passwordMode) {
            passShowButton = dialogLayout.findViewById(R.id.pass_show);
            if (MainApp.isDarkMode) {
                passShowButton.setIcons(R.drawable.outline_visibility_off_dark_24,
                        R.drawable.outline_visibility_dark_24);
            } else {
                passShowButton.setIcons(R.drawable.outline_visibility_off_black_24,
                        R.drawable.outline_visibility_black_24);
            }
            // Reserves room at the end of the field for the visibility button so text does not run
            // under it; the cast assumes the field's parent is a FrameLayout.
            ViewGroup.MarginLayoutParams menuParams =
                    (FrameLayout.LayoutParams)editText.getLayoutParams();
            if (menuParams != null) {
                menuParams.setMarginEnd(MainApp.iconSize + MainApp.paddingSize);
            }
            passShowButton.setVisibility(View.VISIBLE);
            passShowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MyButtonCheck pView = passShowButton;
                    if (pView == null) {
                        return;
                    }
                    // checked means the password is currently shown as plain text, so a click
                    // flips to the other state by swapping both input type and transformation.
                    if (pView.checked) {
                        pView.setChecked(false, true);
                        editText.setInputType(
                                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        pView.setChecked(true, true);
                        editText.setInputType(
                                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
                        editText.setTransformationMethod(null);
                    }

                    // Changing the input type can reset the caret, so it is put back at the end of
                    // any non-empty text.
                    String text = MainUtil.getEditText(editText, false);
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    editText.setSelection(text.length());
                }
            });
            editText.setInputType(
                    InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            editText.setInputType(
                    InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        }
        // URL mode prefills the last saved URL; with setSelectAllOnFocus below, typing replaces it
        // whole instead of appending.
        if (urlMode) {
            if (!TextUtils.isEmpty(PrefZtwo.lastUrl)) {
                editText.setText(PrefZtwo.lastUrl);
            }
            editText.setHint("https://...");
            editText.setHintTextColor(0xFF818181);
        }
        editText.setSelectAllOnFocus(true);

        // Event
        editText.requestFocus();
        // The soft keyboard is requested after 200 ms; the runnable rechecks context and editText
        // because dismiss may have nulled them in that time.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = DialogEditText.this.context;
                if (context == null || editText == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
        // Every editor action submits, whatever its actionId, and returning true consumes it so
        // the default action does not also run.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final View view = editText;
                if (view == null) {
                    return true;
                }
                if (submitting) {
                    return true;
                }
                submitting = true;
                // submitting is cleared once submit returns, not when a background zip check ends;
                // during that check the field is disabled instead.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        submit(DialogEditText.this);
                        submitting = false;
                    }
                });
                return true;
            }
        });
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = applyView;
                if (view == null) {
                    return;
                }
                // submit sets the button activated while the zip check runs, so clicks are ignored
                // until onPostExecute clears it.
                if (view.isActivated()) {
                    return;
                }
                if (submitting) {
                    return;
                }
                submitting = true;
                applyView.post(new Runnable() {
                    @Override
                    public void run() {
                        submit(DialogEditText.this);
                        submitting = false;
                    }
                });
            }
        });

        // Set Dialog
        setContentView(dialogLayout);
    }

    /**
     * Reads the dialog's mode flags and either hands a value to onApply, shows a toast and
     * returns, or starts the password check. In URL mode the formatted text must pass
     * URLUtil.isNetworkUrl, which only accepts http and https URLs; plain mode passes the text
     * through with no checks.
     */
    public static void submit(DialogEditText edit) {
        if (edit.editText == null || edit.editTextListener == null) {
            return;
        }

        if (edit.urlMode) {
            String urlText = MainUtil.getEditText(edit.editText, true);
            if (TextUtils.isEmpty(urlText)) {
                MainUtil.showToast(edit.context, R.string.empty);
                return;
            }
            // The formatted URL, not the raw text, is what onApply receives.
            String domain = MainUtil.formatUrl(urlText);
            if (!URLUtil.isNetworkUrl(domain)) {
                MainUtil.showToast(edit.context, R.string.invalid_url);
                return;
            }
            edit.editTextListener.onApply(domain);
        } else if (!edit.passwordMode){
            String text = MainUtil.getEditText(edit.editText, true);
            edit.editTextListener.onApply(text);
        } else {
            String text = MainUtil.getEditText(edit.editText, false);
            String pass = MainUtil.formatPassword(text);
            if (TextUtils.isEmpty(pass)) {
                MainUtil.showToast(edit.context, R.string.input_password);
                return;
            }
            // No archive path means nothing to verify, so the password goes straight to onApply.
            if (TextUtils.isEmpty(edit.savedPassword)) {
                edit.editTextListener.onApply(pass);
                return;
            }

            // Disable view
            edit.setCanceledOnTouchOutside(false);
            edit.dialogLayout.setLoading(true);
            edit.editText.setEnabled(false);
            edit.applyView.setEnabled(false);
            edit.applyView.setActivated(true);
            edit.applyView.setText(R.string.checking);
            edit.applyView.setTextColor(MainApp.isDarkMode ? 0xFF808080 : 0xFFDADADA);

            String filePath = edit.savedPassword;
            String password = pass;

            // A previous unfinished task is cancelled without interrupting its thread before being
            // replaced.
            if (edit.task != null && edit.task.status != MyAsyncTask.Status.FINISHED) {
                edit.task.cancel(false);
            }
            edit.task = null;
            edit.task = new DialogTask(edit, filePath, password);
            edit.task.execute(new Void[0]);
        }
    }

    /**
     * onApply receives the final value; onCancel is only called from cancel.
     */
    public interface EditTextListener {
        void onApply(String editText);
        void onCancel();
    }

    /**
     * onCancel must run before dismiss, because dismiss nulls the listener.
     */
    @Override
    public final void cancel() {
        if (editTextListener != null) {
            editTextListener.onCancel();
        }
        dismiss();
    }

    @Override
    public final void dismiss() {
        // A null context means dismiss already ran, so a second call returns early and never
        // reaches super.dismiss twice.
        if (context == null) {
            return;
        }
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
        task = null;
        if (dialogLayout != null) {
            dialogLayout.release();
            dialogLayout = null;
        }
        if (lineFrame != null) {
            lineFrame.release();
            lineFrame = null;
        }
        if (roundImage != null) {
            roundImage.release();
            roundImage = null;
        }
        if (passShowButton != null) {
            passShowButton.release();
            passShowButton = null;
        }
        if (editText != null) {
            editText.release();
            editText = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        context = null;
        editTextListener = null;
        titleView = null;
        savedPassword = null;
        super.dismiss();
    }

    /**
     * Holds the dialog only through a weak reference, so a running check does not keep a dismissed
     * dialog alive.
     */
    public static class DialogTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<DialogEditText> dialogRef;
        public String filePath;
        public String password;
        public boolean succeeded;

        /**
         * If the referent is already gone, filePath and password stay null and doInBackground
         * returns without checking.
         */
        public DialogTask(DialogEditText edit, String filePath, String password) {
            dialogRef = new WeakReference<>(edit);
            DialogEditText dialogEdit = dialogRef.get();
            if (dialogEdit == null) {
                return;
            }
            this.filePath = filePath;
            this.password = password;
        }

        @Override
        public final Void doInBackground(Void... params) {
            // Cancellation is only checked here, before the archive is opened.
            if (dialogRef == null || dialogRef.get() == null || cancelled) {
                return null;
            }

            String filePath = this.filePath;
            String password = this.password;
            boolean result = false;
            // An empty path leaves result false, which onPostExecute reports as an invalid
            // password; submit only starts the task with a non-empty path.
            if (!TextUtils.isEmpty(filePath)) {
                // Only a recognized wrong-password error counts as failure
                result = true;
                ZipInputStream inputStream = null;
                try {
                    // Reading the first 512 bytes of the first entry forces the library to decrypt
                    // with the given password; an archive with no entries reads nothing and keeps
                    // result true.
                    ZipFile zipFile = new ZipFile(filePath);
                    zipFile.setPassword(password);
                    List fileHeaderList = zipFile.getFileHeaders();
                    if (fileHeaderList != null && !fileHeaderList.isEmpty()) {
                        inputStream = zipFile.getInputStream(
                                zipFile.getFileHeader(((FileHeader)fileHeaderList.get(0)).getFileName()));
                        byte[] buffer = new byte[512];
                        inputStream.read(buffer, 0, buffer.length);
                    }
                } catch (ZipException e) {
                    e.printStackTrace();
                    // Only a ZipException with code 5 marks failure; any other code leaves result
                    // true.
                    if (e.getCode() == 5) {
                        result = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    String err = e.getMessage();
                    // An IOException counts as failure only when its message contains this
                    // wrong-password text.
                    if (!TextUtils.isEmpty(err) && err.contains(" - Wrong Password?")) {
                        result = false;
                    }
                } catch (Exception e) {
                    // Any other exception is logged and leaves result true.
                    e.printStackTrace();
                }
                // Closing sits outside the try so the stream is closed after a successful read and
                // after a caught exception alike.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Set on the background thread and read by onPostExecute afterwards.
            succeeded = result;

            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (dialogRef == null) {
                return;
            }
            DialogEditText dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            // Clearing the reference stops a later dismiss from cancelling a task that has already
            // finished.
            dialog.task = null;

            if (!succeeded) {
                MainUtil.showToast(dialog.context, R.string.invalid_password);
                // A null dialogLayout means the dialog was dismissed, so only the toast is shown
                // and the released views are not touched.
                if (dialog.dialogLayout != null) {
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.dialogLayout.setLoading(false);
                    dialog.editText.setEnabled(true);
                    dialog.applyView.setEnabled(true);
                    dialog.applyView.setActivated(false);
                    dialog.applyView.setText(R.string.apply);
                    dialog.applyView.setTextColor(MainApp.isDarkMode
                            ? 0xFFFAFAFA : 0xFF1E66C8);
                }
            } else if (dialog.editTextListener != null) {
                // Passes the password that was checked, not whatever the field holds now.
                dialog.editTextListener.onApply(password);
            }
        }
    }
}
