package com.mycompany.app.quick;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;

/**
 * Search text editor laid over the page: a field with buttons to show the quick links, clear the
 * text and save it; a picked quick link fills the field. A tap on the dimmed page closes it.
 */
public class QuickSchEdit extends FrameLayout {

    public interface SearchEditListener {
        // null asks for the quick links to show or hide
        void onSave(String text);

        // null clears the search
        void onReset(String id);

        // The quick links were scrolled, so the keyboard goes away
        void onMove();

        void onClose();
    }

    public Context context;
    public int mode;
    public SearchEditListener listener;
    public QuickControl quickControl;
    public EditText editText;
    public MyButtonImage quickButton;
    public MyButtonImage clearButton;
    public MyButtonImage saveButton;
    public QuickView quickView;

    public QuickSchEdit(Context context, int mode, SearchEditListener listener) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        boolean dark = MainApp.isDarkMode;

        // Added before the column, so it lies below it; only taps outside the column reach it and
        // close the editor.
        quickControl = new QuickControl(context);
        quickControl.setQuickMode(true);
        quickControl.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onClose();
            }
        });
        addView(quickControl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(dark ? 0xFF212121 : Color.WHITE);
        addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        column.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, MainApp.headerOffset);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setTextColor(dark ? 0xFFFAFAFA : Color.BLACK);
        // Any editor action, Done or Enter, saves; returning true stops the keyboard's default
        // handling. Empty text is not saved and keeps the keyboard open.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            save();
            return true;
        });
        // Width 0 with weight 1, so the field takes whatever the three buttons leave.
        row.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        quickButton = newButton(row, dark ? R.drawable.outline_menu_dark_24 : R.drawable.outline_menu_black_24);
        quickButton.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onSave(null);
            }
        });
        clearButton = newButton(row, dark ? R.drawable.outline_close_dark_24 : R.drawable.outline_close_black_24);
        clearButton.setOnClickListener(v -> {
            editText.setText(null);
            if (this.listener != null) {
                this.listener.onReset(null);
            }
        });
        saveButton = newButton(row, dark ? R.drawable.outline_done_white_24 : R.drawable.outline_done_black_24);
        saveButton.setOnClickListener(v -> save());

        quickView = new QuickView(context);
        quickView.listener = new LinkListener(this);
        quickView.setVisibility(View.GONE);
        quickView.listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only vertical scrolls count; RecyclerView also calls this with 0, 0 after a
                // layout.
                if (dy != 0 && QuickSchEdit.this.listener != null) {
                    QuickSchEdit.this.listener.onMove();
                }
            }
        });
        column.addView(quickView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Mode 1 opens with the quick links already showing.
        if (mode == 1) {
            toggleQuickView(null);
        }
    }

    public final MyButtonImage newButton(LinearLayout parent, int iconRes) {
        MyButtonImage button = new MyButtonImage(context);
        button.setImageResource(iconRes);
        button.setScaleType(ImageView.ScaleType.CENTER);
        parent.addView(button, MainApp.buttonSize, MainApp.buttonSize);
        return button;
    }

    public final void save() {
        if (listener == null || editText == null) {
            return;
        }
        // Trimmed, so a field of only spaces neither saves nor hides the keyboard.
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        hideKeyboard();
        listener.onSave(text);
    }

    /**
     * Shows the quick links under the field, or hides them; a picked link puts its address in the
     * field.
     */
    public final void toggleQuickView(QuickAdapter.QuickItem item) {
        if (quickView == null) {
            return;
        }
        if (item != null && editText != null) {
            // The cursor goes to the end of the url. The list is visible when an item is picked,
            // so the code below then hides it.
            editText.setText(item.url);
            editText.setSelection(editText.length());
        }
        if (quickView.getVisibility() == View.VISIBLE) {
            quickView.setVisibility(View.GONE);
            return;
        }
        // The keyboard goes away first, leaving room for the list, which is reloaded on every
        // opening.
        hideKeyboard();
        quickView.setVisibility(View.VISIBLE);
        quickView.reload(false);
    }

    public final void hideKeyboard() {
        if (editText != null) {
            MainUtil.hideKeyboard(editText);
        }
    }

    /**
     * Of the link callbacks, only clicks and edit mode matter here; the rest are left empty.
     */
    public static class LinkListener implements QuickView.QuickViewListener {
        public final QuickSchEdit edit;

        public LinkListener(QuickSchEdit edit) {
            this.edit = edit;
        }

        @Override
        public void onTouchState(boolean touching) {
        }

        @Override
        public void onItemLongClick(QuickAdapter.QuickItem item) {
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onViewClick(View view) {
        }

        @Override
        public void onDragState(boolean dragging) {
        }

        @Override
        public void onSearch(int type, String text) {
        }

        @Override
        public void onAddItem() {
        }

        @Override
        public void onItemSelect(QuickAdapter.QuickItem item, boolean selected) {
        }

        @Override
        public void onEditMode(boolean editMode) {
            if (edit.quickView != null) {
                edit.quickView.setEditMode(editMode);
            }
        }

        @Override
        public void onItemClick(QuickAdapter.QuickItem item) {
            edit.toggleQuickView(item);
        }

        @Override
        public void onItemEdit(QuickAdapter.QuickItem item, int position) {
        }

        @Override
        public void onShowMenu(int x, int y, int position, String url, int type) {
        }

        @Override
        public void onDataChanged() {
        }
    }
}
