/*
 * Shows a bottom dialog that asks for the product of two small numbers, and calls the given
 * DialogApplyListener only when the typed number equals that product. The constructor builds the
 * views and draws the first question. It then wires both the keyboard action and the apply button
 * to checkAnswer. checkAnswer either reports the right product and draws a new question, or fires
 * onApply. The answer field and busy flag are shared by these handlers, and dismiss drops every
 * view reference so that later callbacks see nulls and stop.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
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

import java.util.Locale;
import java.util.Random;

public class DialogPayQuiz extends MyDialogBottom {

    public Context context;
    public DialogSetFull.DialogApplyListener applyListener;

    public TextView titleView;
    public MyLineText infoView;
    public TextView quizView;
    public MyEditText editText;
    public MyLineText applyView;

    /**
     * Product of the two factors on screen, set by newQuiz and compared by checkAnswer.
     */
    public int answer;
    /**
     * True while a check is queued, so repeated Enter presses or taps start no second check; it is
     * cleared after checkAnswer returns on the UI thread.
     */
    public boolean busy;

    public DialogPayQuiz(Activity activity, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);

        context = getContext();
        this.applyListener = applyListener;

        View dialogView = View.inflate(context, R.layout.dialog_pay_quiz, null);
        titleView = dialogView.findViewById(R.id.title_view);
        infoView = dialogView.findViewById(R.id.info_view);
        quizView = dialogView.findViewById(R.id.quiz_view);
        editText = dialogView.findViewById(R.id.edit_text);
        applyView = dialogView.findViewById(R.id.apply_view);

        // Dark mode swaps the text colors and the button selector; in light mode the apply button
        // gets its own accent text color.
        if (MainApp.isDarkMode) {
            titleView.setTextColor(-328966);
            infoView.setTextColor(-328966);
            quizView.setTextColor(-328966);
            editText.setTextColor(-328966);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
        } else {
            titleView.setTextColor(-16777216);
            infoView.setTextColor(-16777216);
            quizView.setTextColor(-16777216);
            editText.setTextColor(-16777216);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(-14784824);
        }

        newQuiz();

        editText.setSelectAllOnFocus(true);
        editText.requestFocus();
        // The keyboard is requested after a short delay, and the runnable checks for nulls because
        // dismiss may have cleared context and editText before it runs.
        editText.postDelayed(() -> {
            if (context == null || editText == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager)context.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }, 200);
        // Returning true consumes every editor action, so the keyboard's done or enter key never
        // falls through to default handling.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (editText == null) {
                return true;
            }
            if (busy) {
                return true;
            }
            busy = true;
            // The check is posted rather than run inline, so it runs on a later pass of the UI
            // message queue while busy blocks repeats.
            editText.post(() -> {
                checkAnswer();
                busy = false;
            });
            return true;
        });
        applyView.setOnClickListener(v -> {
            if (applyView == null) {
                return;
            }
            if (busy) {
                return;
            }
            busy = true;
            applyView.post(() -> {
                checkAnswer();
                busy = false;
            });
        });

        setContentView(dialogView);
    }

    @Override
    public void dismiss() {
        // A null context means dismiss already ran, so a second call does nothing and no view is
        // released twice.
        if (context == null) {
            return;
        }

        if (infoView != null) {
            infoView.release();
            infoView = null;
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
        applyListener = null;
        titleView = null;
        quizView = null;
        super.dismiss();
    }

    // Shows a new multiplication of two small factors and remembers the product.
    public void newQuiz() {
        if (quizView == null) {
            return;
        }
        // nextInt(7) yields 0 to 6, so each factor lands in 2 to 8 and the % 10 leaves it
        // unchanged; for example, draws of 1 and 5 give "3 X 7 = " with answer 21.
        int num1 = (new Random().nextInt(7) + 2) % 10;
        int num2 = (new Random().nextInt(7) + 2) % 10;
        // On a tie num2 is drawn only one more time, so equal factors remain possible but less
        // likely.
        if (num1 == num2) {
            num2 = (new Random().nextInt(7) + 2) % 10;
        }
        answer = num1 * num2;
        quizView.setText(num1 + " X " + num2 + " = ");
    }

    public void checkAnswer() {
        if (editText == null) {
            return;
        }
        // Empty input only shows the R.string.empty message and keeps the current question.
        String answerStr = MainUtil.x0(editText, true);
        if (TextUtils.isEmpty(answerStr)) {
            MainUtil.g6(context, R.string.empty);
            return;
        }
        int input = MainUtil.U4(answerStr);
        // A wrong answer shows the correct product, clears the field and replaces the question, so
        // the user must solve a fresh one rather than retry.
        if (input != answer) {
            String warning = String.format(Locale.US, context.getString(R.string.correct_answer), answer);
            MainUtil.f6(0, context, warning);
            editText.setText(null);
            newQuiz();
            return;
        }
        // A right answer only notifies the listener; this method does not close the dialog.
        if (applyListener != null) {
            applyListener.onApply();
        }
    }
}
