/*
 * Shows one row per MainDragItem inside a FragmentDragView, each with a title, a switch and an
 * import/export icon, and keeps each item's checked flag in step with its switch. getView inflates
 * or reuses a row, keeps a ViewHolder in the row's tag and records the bound position in it. Both
 * the switch click handler and toggleItem find their item through that recorded position, so they
 * rely on getView having bound the row. Clicks flip the flag and report the item id to the
 * MainDragListener, while toggleItem flips it without notifying.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mycompany.app.fragment.FragmentDragView;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MySwitchView;

import java.util.ArrayList;
import java.util.List;

public class MainDragAdapter extends ArrayAdapter<MainDragAdapter.MainDragItem> {
    public Context context;
    public List<MainDragItem> items;
    public FragmentDragView dragView;
    public MainDragListener listener;

    public MainDragAdapter(Context context, FragmentDragView dragView,
                           ArrayList<MainDragItem> items, MainDragListener listener) {
        super(context, R.layout.main_list_item_drag, items);
        this.context = context;
        this.dragView = dragView;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public final MainDragItem getItem(int position) {
        // Null and out-of-range positions give null instead of throwing, so getItemId and getView
        // tolerate stale positions.
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        MainDragItem item = getItem(position);
        if (item == null) {
            // A missing item reports id 0, which callers cannot tell apart from an item whose id
            // is 0.
            return 0;
        }
        return item.id;
    }

    /**
     * Searches only the rows currently attached to dragView, matching on each holder's recorded
     * position. If the row for the position is not attached, nothing is flipped and the unchanged
     * flag is returned. It also returns false when dragView is null or the position is invalid, so
     * false alone does not mean unchecked.
     */
    public final boolean toggleItem(int position) {
        if (dragView == null) {
            return false;
        }
        MainDragItem item = getItem(position);
        if (item == null) {
            return false;
        }
        ViewHolder holder = null;
        int count = dragView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = dragView.getChildAt(i);
            if (view == null) {
                continue;
            }
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof ViewHolder)) {
                continue;
            }
            ViewHolder tempHolder = (ViewHolder) tag;
            if (tempHolder.position == position) {
                holder = tempHolder;
                break;
            }
        }
        // The flag is flipped only together with a found switch, so the item and the on-screen
        // switch stay in agreement.
        if (holder != null && holder.switchView != null) {
            item.checked = !item.checked;
            holder.switchView.setChecked(item.checked, true);
        }
        return item.checked;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.main_list_item_drag,
                    parent, false);
            holder = new ViewHolder();
            holder.titleView = view.findViewById(R.id.title_view);
            holder.switchView = view.findViewById(R.id.switch_view);
            holder.imageView = view.findViewById(R.id.image_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (holder == null) {
            return view;
        }
        MainDragItem item = getItem(position);
        if (item == null) {
            return view;
        }
        // Recycled rows are rebound to new positions, so this field always holds the latest
        // position the row shows.
        holder.position = position;

        // A titleRes of 0 or less means the item has no title, and the title view is hidden rather
        // than left with a recycled row's text.
        if (item.titleRes > 0) {
            holder.titleView.setText(item.titleRes);
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        // The click handler reads the holder back from the switch's tag and takes the position at
        // click time, so it follows whatever item the row shows when clicked.
        holder.switchView.setTag(holder);
        holder.switchView.setChecked(item.checked, false);
        holder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Object tag = view.getTag();
                ViewHolder holder = null;
                if (tag != null && tag instanceof ViewHolder) {
                    holder = (ViewHolder) tag;
                }
                if (holder == null || items == null || holder.position < 0 ||
                        holder.position >= items.size()) {
                    return;
                }
                MainDragItem item = items.get(holder.position);
                if (item == null || holder.switchView == null) {
                    return;
                }
                item.checked = !item.checked;
                holder.switchView.setChecked(item.checked, true);
                if (listener != null) {
                    listener.onItemToggled(item.id, item.checked);
                }
            }
        });

        // The dark-mode flag is read on every bind, so rows take on a theme change the next time
        // they are bound.
        if (MainApp.isDarkMode) {
            view.setBackgroundResource(R.drawable.selector_list_back_dark);
            holder.titleView.setTextColor(-328966);
            holder.imageView.setImageResource(R.drawable.outline_import_export_dark_24);
        } else {
            view.setBackgroundResource(R.drawable.selector_list_back);
            holder.titleView.setTextColor(Color.BLACK);
            holder.imageView.setImageResource(R.drawable.outline_import_export_black_24);
        }
        return view;
    }

    /**
     * Holds one row's views plus the position it was last bound to; position stays 0 until getView
     * binds the row.
     */
    public static class ViewHolder {
        public int position;
        public TextView titleView;
        public MySwitchView switchView;
        public ImageView imageView;
    }

    /**
     * titleRes is a string resource id, id is what the listener receives, and checked is changed
     * in place by both toggle paths.
     */
    public static class MainDragItem {
        public int id;
        public int titleRes;
        public boolean checked;

        public MainDragItem(int id, int titleRes, boolean checked) {
            this.id = id;
            this.titleRes = titleRes;
            this.checked = checked;
        }
    }

    /**
     * Called only from switch clicks, not from toggleItem.
     */
    public interface MainDragListener {
        void onItemToggled(int id, boolean checked);
    }
}
