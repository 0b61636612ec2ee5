/*
 * Lists link entries as text rows. Each row shows its string resource and, on click, passes its
 * item id to the listener. Row colours follow dark mode.
 */
package com.mycompany.app.main;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;
import java.util.List;

public class MainLinkAdapter extends RecyclerView.Adapter {

    /**
     * May be null, which shows no rows.
     */
    public List<MainLinkItem> items;
    public MainLinkListener listener;

    public static class MainLinkItem {
        public int itemId;
        /**
         * A value of 0 or less shows the row with no text.
         */
        public int textResId;

        public MainLinkItem(int id, int res) {
            itemId = id;
            textResId = res;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public MyLineText textView;
        public ViewHolder(View view) {
            super(view);
            textView = (MyLineText) view;
        }
    }

    public MainLinkAdapter(ArrayList list, MainLinkListener listener) {
        // Keeps the given list itself, so changes to it show after a notify.
        items = list;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // An out-of-range position or a null list gives NO_ID.
        if (items == null || position < 0 || position >= items.size()) {
            return RecyclerView.NO_ID;
        }
        return items.get(position).itemId;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout must be a MyLineText, because ViewHolder casts it.
        return new ViewHolder(a_2.g(parent, R.layout.main_list_item_link,
                parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        List<MainLinkItem> newItems = items;
        ViewHolder holder = (ViewHolder) viewHolder;
        if (holder.textView == null) {
            return;
        }
        if (newItems == null || position < 0 || position >= newItems.size()) {
            return;
        }
        MainLinkItem data = newItems.get(position);
        if (data == null) {
            return;
        }

        // The id lives in the tag and is read back on click, so a recycled view reports the item
        // it now shows.
        holder.textView.setTag(data.itemId);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            private final MainLinkAdapter adapter = MainLinkAdapter.this;

            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    adapter.listener.onLinkClick((int)v.getTag());
                }
            }
        });

        if (data.textResId > 0) {
            holder.textView.setText(data.textResId);
        } else {
            holder.textView.setText(null);
        }

        // Colours are set again on every bind, because a recycled view may still hold the other
        // mode's colours.
        if (MainApp.isDarkMode) {
            holder.textView.setBackgroundResource(R.drawable.selector_normal_dark);
            // These are ARGB colours: -328966 is 0xFFFAFAFA, a near-white for dark mode.
            holder.textView.setTextColor(-328966);
        } else {
            holder.textView.setBackgroundResource(R.drawable.selector_normal);
            holder.textView.setTextColor(Color.BLACK);
        }
    }

    public interface MainLinkListener {
        void onLinkClick(int itemId);
    }
}
