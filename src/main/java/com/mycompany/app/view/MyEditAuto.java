package com.mycompany.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The address edit. Besides the drop-down suggestions it completes inline: while the user types
 * at the end, the rest of the first known address that starts with the text is appended and
 * selected, so typing on replaces it. Back while the keyboard is up goes to the back listener.
 */
public class MyEditAuto extends AutoCompleteTextView {

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    public OnBackPressedListener backListener;
    public ArrayList<String> autoList;
    public boolean settingText;
    public int lastLength;

    public MyEditAuto(Context context) {
        this(context, null);
    }

    public MyEditAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnBackPressedListener(OnBackPressedListener listener) {
        backListener = listener;
    }

    public final void setAutoList(ArrayList<String> list) {
        autoList = list;
    }

    // sets the text (null clears it) with the cursor at the end, without inline completion
    public final void setAutoText(String text) {
        // settingText keeps setAutoComp from completing the text set here.
        settingText = true;
        setText(text);
        if (text != null) {
            setSelection(text.length());
        }
        // Kept in step with the text, so the next edit is not mistaken for growth.
        lastLength = text == null ? 0 : text.length();
        settingText = false;
    }

    // the text as shown, the accepted completion included
    public final String getAutoText() {
        Editable text = getText();
        return text == null ? "" : text.toString().trim();
    }

    // drops a pending inline completion (the selected tail)
    public final void clearSuggest() {
        Editable text = getText();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        // Only a selection that runs to the end counts as a completion. A bare cursor or a
        // selection in the middle is left alone.
        if (text != null && start >= 0 && end == text.length() && start < end) {
            settingText = true;
            text.delete(start, end);
            settingText = false;
        }
    }

    /**
     * Called as the text changes: when characters were added at the end, appends and selects the
     * rest of the first matching address.
     */
    public final void setAutoComp(Editable s) {
        if (settingText || s == null) {
            return;
        }
        int length = s.length();
        // lastLength is updated before the early returns, so deleting shrinks it. A backspace then
        // does not bring the removed tail back.
        boolean grew = length > lastLength;
        lastLength = length;
        if (!grew || autoList == null || length == 0 || getSelectionEnd() != length) {
            return;
        }
        String typed = s.toString();
        // Locale.US keeps the case-insensitive match independent of the device locale.
        String lower = typed.toLowerCase(Locale.US);
        for (String item : autoList) {
            // An entry no longer than the typed text has nothing to append.
            if (TextUtils.isEmpty(item) || item.length() <= length) {
                continue;
            }
            if (item.toLowerCase(Locale.US).startsWith(lower)) {
                settingText = true;
                // The typed part keeps the user's case and the tail takes the entry's. Typing "ex"
                // with "example.com" in the list appends "ample.com" and selects 2 to 11.
                s.append(item.substring(length));
                // settingText makes any nested call return before touching lastLength. It stays at
                // the typed length, so the next key that replaces the selection counts as growth.
                setSelection(length, s.length());
                settingText = false;
                return;
            }
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Handled before the IME sees it and consumed. Only the release goes to the listener.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backListener != null) {
            backListener.onBackPressed();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
