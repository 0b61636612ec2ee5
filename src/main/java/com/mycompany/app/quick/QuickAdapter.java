package com.mycompany.app.quick;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.web.WebTabGridItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of quick-access items (site icon over title). Type 0 is a link, type 1 the add cell and
 * other types take a whole row: 2 a news item, 3 the news footer, 7 an ad. In the bottom layout
 * the rows are fitted to the height of the grid.
 */
public class QuickAdapter extends RecyclerView.Adapter<QuickAdapter.QuickHolder> {
    public Context context;
    public int mode;
    public boolean isNight;
    public boolean isBottom;
    public GridLayoutManager layoutManager;
    public QuickListener listener;
    public WebTabGridItem.TabGridListener gridListener;
    /**
     * The adapter's own list. Links come first, then the add cell and the full-width rows.
     */
    public List<QuickItem> items;
    public int viewHeight;
    public boolean editMode;

    public QuickAdapter(Context context, int mode, boolean isNight, boolean isBottom,
            GridLayoutManager layoutManager, QuickListener listener) {
        this.context = context;
        this.mode = mode;
        this.isNight = isNight;
        this.isBottom = isBottom;
        this.layoutManager = layoutManager;
        this.listener = listener;
    }

    public final QuickItem getItem(int position) {
        // A missing list or a position out of range, including -1, gives null, and callers skip
        // the item.
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Link items only, without the add cell.
     */
    public final int getListSize() {
        if (items == null) {
            return 0;
        }
        int count = 0;
        for (QuickItem item : items) {
            // Null entries and non-link types are not counted.
            if (item != null && item.type == 0) {
                count++;
            }
        }
        return count;
    }

    public final boolean hasNews() {
        if (items != null) {
            for (QuickItem item : items) {
                if (item != null && item.type == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void setList(List<QuickItem> list, boolean addCell) {
        // Copied, so later changes to the caller's list do not reach the adapter; null becomes an
        // empty list.
        items = list == null ? new ArrayList<>() : new ArrayList<>(list);
        if (addCell) {
            QuickItem add = new QuickItem();
            add.type = 1;
            items.add(add);
        }
        notifyDataSetChanged();
    }

    /**
     * The grid height the bottom layout divides among its rows.
     */
    public final void setViewHeight(int height, boolean bottom) {
        // Does not notify. Only cells created afterwards use the new height, since the height is
        // fixed in onCreateViewHolder.
        viewHeight = height;
        isBottom = bottom;
    }

    public final void updatePrefs() {
        notifyDataSetChanged();
    }

    public final void addItem(String title, int type, int group, String path) {
        if (items == null) {
            items = new ArrayList<>();
        }
        QuickItem item = new QuickItem();
        item.title = title;
        item.url = path;
        item.type = 0;
        // The add cell and the news rows stay after the links.
        int index = getListSize();
        // This assumes the links form one run at the start. With 3 links and the add cell, the new
        // link goes to index 3 and the add cell moves to 4.
        item.index = index;
        items.add(index, item);
        notifyDataSetChanged();
    }

    /**
     * Renames the item of path and sets its memo.
     */
    public final void updateItem(String title, String path, String memo, int type, List<QuickSubItem> subList) {
        // An empty path matches nothing. Only the first item with that url is changed, and the
        // list is redrawn even when none matches.
        if (items == null || TextUtils.isEmpty(path)) {
            return;
        }
        for (QuickItem item : items) {
            if (item != null && path.equals(item.url)) {
                item.title = title;
                item.text = memo;
                item.subList = subList;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        QuickItem item = getItem(position);
        // A missing item is treated as a link.
        return item == null ? 0 : item.type;
    }

    @Override
    public QuickHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // News, footer and ad rows (types 2, 3 and 7) share one row layout with no icon.
        if (viewType >= 2) {
            return createRow(parent);
        }
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int height = MainApp.buttonSize * 2;
        if (isBottom && viewHeight > 0 && layoutManager != null) {
            // Rows are the item count divided by the span, rounded up, and never less than 1, so
            // an empty list does not divide by zero. For example, a height of 1200, 10 items and 4
            // spans give 3 rows of 400, unless twice buttonSize is larger.
            height = Math.max(height, viewHeight / Math.max(1, (getItemCount() + layoutManager.getSpanCount() - 1)
                    / layoutManager.getSpanCount()));
        }
        layout.setLayoutParams(new RecyclerView.LayoutParams(-1, height));
        MyRoundImage iconView = new MyRoundImage(parent.getContext());
        int size = MainApp.buttonSize;
        layout.addView(iconView, new LinearLayout.LayoutParams(size, size));
        TextView nameView = new TextView(parent.getContext());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        nameView.setGravity(Gravity.CENTER);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(nameView, new LinearLayout.LayoutParams(-1, -2));
        return new QuickHolder(layout, iconView, nameView);
    }

    // a news item, the footer or an ad: text across the whole width
    public final QuickHolder createRow(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(MainApp.paddingSize, MainApp.paddingSize / 2, MainApp.paddingSize, MainApp.paddingSize / 2);
        layout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        TextView nameView = new TextView(parent.getContext());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(nameView, new LinearLayout.LayoutParams(-1, -2));
        // Row holders have a null iconView, and cell holders a null infoView, so binding touches
        // each view only for the matching types.
        QuickHolder holder = new QuickHolder(layout, null, nameView);
        holder.infoView = new TextView(parent.getContext());
        holder.infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        layout.addView(holder.infoView, new LinearLayout.LayoutParams(-1, -2));
        return holder;
    }

    @Override
    public void onBindViewHolder(final QuickHolder holder, int position) {
        QuickItem item = getItem(position);
        if (item == null) {
            return;
        }
        holder.nameView.setTextColor(isNight ? 0xFFDADADA : 0xFF202020);
        if (item.type >= 2) {
            // Only news items show the second line; it is hidden when empty.
            String info = item.type == 2 ? item.text : null;
            if (item.type == 2) {
                holder.nameView.setText(item.title);
            } else if (item.type == 7) {
                holder.nameView.setText(com.mycompany.app.soulbrowser.R.string.remove_ads);
            } else {
                // the footer reloads a list that has no news, else it opens the news settings
                holder.nameView.setText(hasNews() ? com.mycompany.app.soulbrowser.R.string.setting
                        : com.mycompany.app.soulbrowser.R.string.refresh);
            }
            holder.nameView.setGravity(item.type == 2 ? Gravity.START : Gravity.CENTER);
            holder.infoView.setText(info);
            holder.infoView.setTextColor(isNight ? 0xFF909090 : 0xFF707070);
            holder.infoView.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        } else if (item.type == 1) {
            holder.nameView.setText(null);
            // The add cell has no title, only the add icon on a grey or dark ground.
            holder.iconView.setIcon(isNight ? 0xFF404040 : 0xFFE0E0E0, com.mycompany.app.soulbrowser.R.drawable.outline_add_black_24);
        } else {
            // Falls back to the url when the item has no title.
            String title = TextUtils.isEmpty(item.title) ? item.url : item.title;
            holder.nameView.setText(title);
            android.graphics.Bitmap icon = MainListLoader.getCachedIcon(context, item.url);
            if (icon != null) {
                holder.iconView.setImageBitmap(icon);
            } else {
                // Without a cached icon, the item colour and the title are passed to setIcon
                // instead.
                holder.iconView.setIcon(MainUtil.getIconColor(item.color, isNight), 0, title);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because items can move after binding; a
                // holder that has left the list gives -1, which getItem turns into null.
                QuickItem clicked = getItem(holder.getAdapterPosition());
                if (listener == null || clicked == null) {
                    return;
                }
                if (clicked.type == 1) {
                    listener.onAddClick();
                } else {
                    listener.onItemClick(holder, holder.getAdapterPosition());
                }
                // The grid is closed after any click, the add cell included, but not when the
                // listener or item is missing.
                if (gridListener != null) {
                    gridListener.onClose();
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(holder, holder.getAdapterPosition());
                }
                // Always consumed, even without a listener, so no click follows the long press.
                return true;
            }
        });
    }

    public static class QuickHolder extends RecyclerView.ViewHolder {
        public MyRoundImage iconView;
        public TextView nameView;
        public TextView infoView;

        public QuickHolder(View view, MyRoundImage iconView, TextView nameView) {
            super(view);
            this.iconView = iconView;
            this.nameView = nameView;
        }
    }

    /**
     * One quick-access cell; news and ad rows use text and type as well.
     */
    public static class QuickItem {
        public long id;
        public String url;
        public String title;
        public String text;
        public int type;
        public int index;
        public int color;
        public boolean hasPreview;
        public List<QuickSubItem> subList;
    }

    /**
     * A link inside a quick-access group.
     */
    public static class QuickSubItem {
        public String title;
        public String path;
    }

    public interface QuickListener {
        void onItemCheck(QuickItem item, boolean checked);

        void onEditMode(boolean editMode);

        void onItemEdit(QuickItem item);

        void onAddClick();

        void onItemClick(QuickHolder holder, int position);

        void onListChanged();

        void onItemLongClick(QuickHolder holder, int position);
    }
}
