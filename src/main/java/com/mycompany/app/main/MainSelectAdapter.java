/*
 * Supplies a RecyclerView with rows built from MainSelectItem objects, using one layout for every
 * row, chosen by mViewType when the adapter is built (1 icon, 2 select, 3 check, 4 switch,
 * otherwise simple). onBindViewHolder fills whichever child views that layout has: icon, title,
 * note, selection marker or check box, and switch. It colours the title by dark mode, selection,
 * added state and highlighting. A row click sends the item id to MainSelectListener unless the
 * item is marked added, and a switch click flips item.checked and reports it to the drag listener.
 * setSelectedId and forceSelectedId flag every item with needsRefresh and rebind all rows, and
 * binding clears the flag after passing it on once.
 */
package com.mycompany.app.main;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.view.MySelectView;
import com.mycompany.app.view.MySwitchView;

import java.util.ArrayList;
import java.util.List;

public class MainSelectAdapter extends RecyclerView.Adapter<MainSelectAdapter.ViewHolder>
{
    /**
     * Held by reference, not copied; clear() sets it to null, and every method here checks for
     * that.
     */
    public List<MainSelectItem> mItems;
    /**
     * Only the second constructor sets this; with the first it stays 0, so the simple layout is
     * used and the holder looks up only the title.
     */
    public int mViewType;
    /**
     * Compared with item.id when binding; with the first constructor it stays 0, so an item whose
     * id is 0 counts as selected.
     */
    public int mSelectedId;
    /**
     * Not set anywhere in this class; when a caller turns it on, string titles that have
     * highlightText are drawn through MainUtil.getHighlightText.
     */
    public boolean mHighlight;

    public MainSelectListener mListener;
    /**
     * Receives switch toggles from layout 4; may be null, in which case a toggle only changes the
     * item.
     */
    public MainDragAdapter.MainDragListener mDragListener;
    /**
     * When true, every row except the last draws its line; both constructors turn it on.
     */
    public boolean mShowDivider;

    public interface MainSelectListener
    {
        void onItemSelected(int id);
    }

    /**
     * Looks up only the children that the layout for viewType contains, and onBindViewHolder skips
     * every field left null; types 1 and 2 look up the same two views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public MyLineRelative lineItem;
        public TextView nameView;
        public TextView valueView;
        public MySelectView selectView;
        public MyRoundImage iconView;
        public MyButtonCheck checkView;
        public View backView;
        public MySwitchView switchView;

        public ViewHolder(View view, int viewType)
        {
            super(view);
            // The root of every inflated layout must be a MyLineRelative, or this cast throws
            // ClassCastException.
            lineItem = (MyLineRelative) view;
            nameView = view.findViewById(R.id.item_name);

            if (viewType == 1)
            {
                selectView = view.findViewById(R.id.item_select);
                iconView = view.findViewById(R.id.item_icon);
            }
            else if (viewType == 2)
            {
                selectView = view.findViewById(R.id.item_select);
                iconView = view.findViewById(R.id.item_icon);
            }
            else if (viewType == 3)
            {
                valueView = view.findViewById(R.id.item_value);
                checkView = view.findViewById(R.id.item_check);
            }
            else if (viewType == 4)
            {
                selectView = view.findViewById(R.id.item_select);
                iconView = view.findViewById(R.id.item_icon);
                backView = view.findViewById(R.id.back_view);
                switchView = view.findViewById(R.id.switch_view);
            }
        }
    }

    public MainSelectAdapter(List<MainSelectItem> items, MainSelectListener listener)
    {
        mItems = items;
        mShowDivider = true;
        mListener = listener;
    }

    public MainSelectAdapter(List<MainSelectItem> items, int selectId, int type,
                             MainSelectListener listener)
    {
        mItems = items;
        mViewType = type;
        mSelectedId = selectId;
        mShowDivider = true;
        mListener = listener;
    }

    /**
     * Always 0; the layout is picked from mViewType in onCreateViewHolder instead of from a
     * per-position type.
     */
    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public int getItemCount()
    {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Returns the item's own id, or -1 for a position outside the list or after clear().
     */
    @Override
    public long getItemId(int position)
    {
        if (mItems != null && position >= 0 && position < mItems.size()) {
            return (long)mItems.get(position).id;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        if (holder.lineItem == null) {
            return;
        }
        final MainSelectItem item = getItem(position);
        if (item == null) {
            return;
        }

        // The tag lets the click listener look up the holder's position when the click happens,
        // instead of using the bound position, which can be stale after items move.
        holder.lineItem.setTag(holder);
        holder.lineItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener == null) {
                    return;
                }
                ViewHolder holder = null;
                if (view != null && view.getTag() instanceof ViewHolder) {
                    holder = (ViewHolder) view.getTag();
                }
                // getAdapterPosition can return -1 while a layout is pending; getItem(-1) then
                // returns null and the click is ignored.
                final int idx = holder != null && holder.itemView != null ? holder.getAdapterPosition() : -1;
                final MainSelectItem item = getItem(idx);
                if (item == null) {
                    return;
                }

                // Items already marked added only show a toast and are never reported to the
                // listener.
                if (item.added) {
                    MainUtil.showToast(view.getContext(), R.string.already_added);
                    return;
                }
                mListener.onItemSelected(item.id);
            }
        });

        if (mShowDivider)
        {
            // Uses the list size at bind time: with 5 items, positions 0 to 3 draw the line and
            // position 4 does not.
            holder.lineItem.setDrawLine(position != mItems.size() - 1);
        }

        if (holder.iconView != null)
        {
            // iconColor takes priority: items built with the (id, title, summary) constructor get
            // a colour, so they take this branch. Otherwise a positive iconRes is set as the
            // background in layout 1 and through setIcon in the others, and with neither the icon
            // is hidden.
            if (item.iconColor != 0)
            {
                holder.iconView.setIcon(item.iconColor, item.iconRes, item.summary);
                holder.iconView.setVisibility(View.VISIBLE);
            }
            else if (item.iconRes > 0)
            {
                if (mViewType == 1) {
                    holder.iconView.setBackgroundResource(item.iconRes);
                } else {
                    holder.iconView.setIcon(0, item.iconRes);
                }
                holder.iconView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.iconView.setVisibility(View.GONE);
            }
        }

        // A title resource wins over the string title, so highlighting only ever applies to string
        // titles.
        if (item.titleRes > 0)
        {
            holder.nameView.setText(item.titleRes);
            holder.nameView.setVisibility(View.VISIBLE);
        }
        else if (!TextUtils.isEmpty(item.title))
        {
            if (mHighlight && !TextUtils.isEmpty(item.highlightText))
            {
                // The highlight is white in dark mode and red otherwise.
                int color = MainApp.isDarkMode ? Color.WHITE : 0xFFF44336;
                holder.nameView.setText(MainUtil.getHighlightText(color, item.title,
                        item.highlightText), TextView.BufferType.SPANNABLE);
            }
            else
            {
                holder.nameView.setText(item.title);
            }
            holder.nameView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.nameView.setVisibility(View.GONE);
        }

        if (holder.valueView != null)
        {
            // Only layout 3 has a value view, so the note is shown only there, in a blue that is
            // lighter in dark mode.
            if (!TextUtils.isEmpty(item.note))
            {
                holder.valueView.setText(item.note);
                holder.valueView.setTextColor(MainApp.isDarkMode ? 0xFF7F91F5 : 0xFF3F51B5);
                holder.valueView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.valueView.setVisibility(View.GONE);
            }
        }

        if (holder.selectView != null)
        {
            // The marker is shown only when the item is selected and needsRefresh is set. Clearing
            // the flag below means a later rebind of the same row, such as after scrolling, hides
            // the marker again.
            if (item.id == mSelectedId)
            {
                if (item.needsRefresh)
                {
                    holder.selectView.showView(mSelectedId);
                }
                else
                {
                    holder.selectView.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.selectView.setVisibility(View.GONE);
            }
            item.needsRefresh = false;
        }
        else if (holder.checkView != null)
        {
            // The check box is checked only for the selected id; needsRefresh is passed as the
            // second argument for one bind and then cleared.
            holder.checkView.setChecked(item.id == mSelectedId, item.needsRefresh);
            item.needsRefresh = false;
        }

        if (holder.backView != null)
        {
            // Giving the back view its own click listener, even an empty one, makes it clickable,
            // so taps on it are handled there and do not trigger the row listener.
            holder.backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        if (holder.switchView != null)
        {
            holder.switchView.setTag(holder);
            // Bound with false as the second argument; the click path below passes true.
            holder.switchView.setChecked(item.checked, false);
            holder.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder holder = null;
                    if (view != null && view.getTag() instanceof ViewHolder) {
                        holder = (ViewHolder) view.getTag();
                    }
                    if (null == holder) {
                        return;
                    }

                    // The position is read at click time, for the same reason as in the row
                    // listener.
                    final MainSelectItem item = getItem(holder.getAdapterPosition());
                    if (item == null || holder.switchView == null) {
                        return;
                    }
                    // The model is changed before the view and the listener, so any later rebind
                    // shows the new state.
                    item.checked = !item.checked;
                    holder.switchView.setChecked(item.checked, true);
                    if (mDragListener != null) {
                        mDragListener.onItemToggled(item.id, item.checked);
                    }
                }
            });
        }

        // Set on every bind because a recycled row may last have been bound under the other theme.
        if (MainApp.isDarkMode)
        {
            holder.lineItem.setBackgroundResource(R.drawable.selector_list_back_dark);
        }
        else
        {
            holder.lineItem.setBackgroundResource(R.drawable.selector_list_back);
        }

        // Title colour priority in layouts 1, 2 and 4: selected is red, then added is greyed, then
        // highlighted, then the default. Layout 3 and the simple layout always use the default.
        if (holder.selectView != null)
        {
            if (item.id == mSelectedId)
            {
                holder.nameView.setTextColor(0xFFF44336);
            }
            else if (item.added)
            {
                holder.nameView.setTextColor(MainApp.isDarkMode ? 0xFF808080 : 0xFFDADADA);
            }
            else if (mHighlight && !TextUtils.isEmpty(item.highlightText))
            {
                holder.nameView.setTextColor(MainApp.isDarkMode ? 0xFFA1A1A1 : 0xFF000000);
            }
            else
            {
                holder.nameView.setTextColor(MainApp.isDarkMode ? 0xFFFAFAFA : 0xFF000000);
            }
        }
        else
        {
            holder.nameView.setTextColor(MainApp.isDarkMode ? 0xFFFAFAFA : 0xFF000000);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        // Reads mViewType rather than the viewType parameter, which is always 0 here.
        if (mViewType == 1)
        {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_list_item_icon, parent, false);
        }
        else if (mViewType == 2)
        {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_list_item_select, parent, false);
        }
        else if (mViewType == 3)
        {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_list_item_check, parent, false);
        }
        else if (mViewType == 4)
        {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_list_item_switch, parent, false);
        }
        else
        {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_list_item_simple, parent, false);
        }
        // Passing mViewType makes the holder look up the children of the layout just inflated.
        return new ViewHolder(view, mViewType);
    }

    /**
     * Returns null for a negative or too-large index, or when the list has been cleared.
     */
    public MainSelectItem getItem(int index)
    {
        if (mItems == null || index < 0 || index >= mItems.size())
        {
            return null;
        }
        return mItems.get(index);
    }

    /**
     * Drops the list and both listeners without notifying, so afterwards getItemCount is 0 and any
     * click is ignored.
     */
    public void clear()
    {
        if (mItems != null)
        {
            mItems = null;
        }

        if (mListener != null)
        {
            mListener = null;
        }

        if (mDragListener != null)
        {
            mDragListener = null;
        }
    }

    /**
     * Does nothing if the id is unchanged or the list is null; in the latter case mSelectedId also
     * keeps its old value. Otherwise it flags every item so each row passes needsRefresh on its
     * next bind, then rebinds all rows.
     */
    public void setSelectedId(int id)
    {
        if (mSelectedId == id)
        {
            return;
        }

        if (mItems == null)
        {
            return;
        }

        mSelectedId = id;
        for (MainSelectItem selectItem : mItems)
        {
            selectItem.needsRefresh = true;
        }

        notifyDataSetChanged();
    }

    /**
     * Same as setSelectedId but without the equality check, so it flags and rebinds every row even
     * when the id has not changed.
     */
    public void forceSelectedId(int id)
    {
        if (mItems == null)
        {
            return;
        }

        mSelectedId = id;
        for (MainSelectItem selectItem : mItems)
        {
            selectItem.needsRefresh = true;
        }

        notifyDataSetChanged();
    }

    /**
     * Plain data for one row; onBindViewHolder reads it, and the adapter writes back needsRefresh
     * and, from the switch, checked.
     */
    public static class MainSelectItem
    {
        public int id;
        public int titleRes;
        public int iconRes;
        public int iconColor;

        public String title;
        public String summary;
        public String note;
        public String highlightText;

        /**
         * added blocks click reporting and greys the title; checked drives the switch;
         * needsRefresh is set by the selection setters and cleared by binding.
         */
        public boolean added;
        public boolean checked;
        public boolean needsRefresh;
        // row of the item in the list (the agent note row of MainSelectItem(String) is row 0)
        public int position;

        public MainSelectItem() {}

        public MainSelectItem(int id, int titleRes)
        {
            this.id = id;
            this.titleRes = titleRes;
        }

        public MainSelectItem(int id, int iconRes, int titleRes, boolean checked)
        {
            this.id = id;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.checked = checked;
        }

        /**
         * Sets a fixed non-zero iconColor, so these rows always take the coloured-icon branch and
         * show the summary.
         */
        public MainSelectItem(int id, String title, String summary)
        {
            this.id = id;
            this.iconColor = 0xFFF2F2F2;
            this.iconRes = R.drawable.outline_public_black_24;
            this.title = title;
            this.summary = summary;
        }

        /**
         * The query becomes the note under a fixed title resource; id stays 0.
         */
        public MainSelectItem(String query)
        {
            this.titleRes = R.string.mobile_mode;
            this.note = query;
        }
    }
}
