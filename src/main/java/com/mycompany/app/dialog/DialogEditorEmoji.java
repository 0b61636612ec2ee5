/*
 * Shows a bottom dialog holding a grid of emoji buttons; tapping one passes that emoji's text to
 * the listener and closes the dialog. The constructor works out the column count and a square cell
 * size from the display width, and the adapter applies that size to every cell it binds. Adapter
 * click handlers read the outer listener field, which dismiss clears, so a tap after dismissal
 * does nothing.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.editor.EditorActivity;
import com.mycompany.app.editor.EditorEmoji;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonText;
import com.mycompany.app.view.MyDialogBottom;

public class DialogEditorEmoji extends MyDialogBottom {
    private static final int COLUMN_SIZE = 3;

    private static final int ITEM_COUNT = 400;

    public Context context;

    public DialogEditorText.EditorSetListener setListener;
    /**
     * Gap in pixels between cells and at both edges (12 dp); it feeds the column and margin
     * calculations.
     */
    public int mSpace;
    public RecyclerView mEmojiList;
    public int mColumnCount;
    public int mItemSize;

    public DialogEditorEmoji(EditorActivity activity,
                             DialogEditorText.EditorSetListener listener) {
        super(activity);

        applyPadding = true;
        canceledOnTouchOutside = true;
        context = getContext();
        setListener = listener;
        mSpace = (int)MainUtil.dpToPixel(context, 12.0F);

        View layout = View.inflate(context, R.layout.dialog_editor_emoji, null);
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.view_nor));
        mEmojiList = layout.findViewById(R.id.list_view);

        int maxWidth = MainUtil.getDisplayWidth(activity);
        int itemSize;
        int columnCount = COLUMN_SIZE;
        // Each row holds columnCount cells and columnCount + 1 gaps, and integer division floors
        // the result. Example: width 1080 and mSpace 36 give (1080 - 144) / 3 = 312.
        itemSize = (maxWidth - mSpace * (columnCount + 1)) / columnCount;
        // add columns until each item fits the maximum item size
        while (itemSize > MainApp.gridMaxSize) {
            columnCount++;
            itemSize = (maxWidth - mSpace * (columnCount + 1)) / columnCount;
        }
        mColumnCount = columnCount;
        mItemSize = itemSize;

        ViewGroup.MarginLayoutParams params =
                (RelativeLayout.LayoutParams) mEmojiList.getLayoutParams();
        if (params != null) {
            // Leftover width is shared out again across the gaps and rounded, then applied only as
            // the start margin. Example: width 1080, five columns of 172 gives (1080 - 860) / 6 =
            // 36.67, rounded to 37.
            int space = Math.round((float) (maxWidth - itemSize * columnCount) / (columnCount + 1));
            params.setMarginStart(space);
        }
        mEmojiList.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        mEmojiList.setAdapter(new EmojiAdapter());
        setRecyclerView(mEmojiList, null);
        setContentView(layout);
    }

    @Override
    public final void dismiss() {
        // A null context marks the dialog as already dismissed, so a second call returns without
        // calling super.dismiss again.
        if (context == null) {
            return;
        }
        context = null;
        setListener = null;
        mEmojiList = null;
        super.dismiss();
    }

    public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
                button = (MyButtonText) itemView;
            }

            public MyButtonText button;
        }

        @Override
        public final EmojiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = a_2.g(parent, R.layout.editor_emoji_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(EmojiAdapter.ViewHolder holder, final int position) {
            // Positions outside 0 to ITEM_COUNT - 1 are ignored; EditorEmoji.emojis must hold at
            // least ITEM_COUNT entries for every bound position to work.
            if (position < 0 || position >= ITEM_COUNT) {
                return;
            }
            final String[] emojis = EditorEmoji.emojis;
            holder.button.setText(emojis[position]);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is null once the dialog is dismissed, so late clicks are
                    // dropped.
                    if (setListener == null) {
                        return;
                    }
                    if (!(view instanceof MyButtonText)) {
                        return;
                    }
                    CharSequence text = ((MyButtonText) view).getText();
                    if (text == null) {
                        return;
                    }
                    // The emoji goes out as plain text with 0 as the first argument, and the
                    // dialog closes immediately after.
                    setListener.onSet(0, text.toString());
                    dismiss();
                }
            });
            // Holders are recycled, so the square size is set again on every bind rather than once
            // at creation.
            ViewGroup.LayoutParams params = holder.button.getLayoutParams();
            if (params != null) {
                params.width = params.height = mItemSize;
            }
        }

        @Override
        public final int getItemCount() {
            return ITEM_COUNT;
        }
    }
}
