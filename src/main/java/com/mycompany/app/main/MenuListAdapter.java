/*
 * Supplies a RecyclerView with menu rows, one per integer code in itemCodes. The code itself
 * serves as the stable id and picks the row type. onCreateViewHolder inflates a normal or large
 * layout according to PrefMain.menuStyle, and doubles the height for type 1 rows. onBindViewHolder
 * hides codes outside 1 to 69, fills in the icon, name and colours for the others, and sends taps
 * to the listener. Each lookup falls back to -1 when the array is null or the position is out of
 * range.
 */
package com.mycompany.app.main;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.soulbrowser.R;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.ListHolder> {

    /**
     * This array is read again on every count, id, type, bind and click, so a click always sees
     * the current array rather than the one that was in place at bind time.
     */
    public int[] itemCodes;
    public MenuIconAdapter.MenuListener listener;

    public MenuListAdapter(int[] codeArray, MenuIconAdapter.MenuListener listener) {
        itemCodes = codeArray;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return itemCodes == null ? 0 : itemCodes.length;
    }

    @Override
    public final long getItemId(int position) {
        // A missing array or a bad position becomes -1, which maps to NO_ID. A real code is
        // returned as the id itself, so code 12 gives id 12 at any position, and duplicate codes
        // would give duplicate ids.
        int code = (itemCodes == null || position < 0 || position >= itemCodes.length)
                ? -1 : itemCodes[position];
        if (code == -1) {
            return RecyclerView.NO_ID;
        }
        return code;
    }

    @Override
    public final int getItemViewType(int position) {
        int code = (itemCodes == null || position < 0 || position >= itemCodes.length)
                ? -1 : itemCodes[position];
        // code 68 gets its own, double-height row type
        if (code == 68) {
            return 1;
        }
        return 0;
    }

    @Override
    public final ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId = R.layout.web_menu_item;
        if (PrefMain.menuStyle == 1) {
            resId = R.layout.web_menu_large_item;
        }
        View itemView = a_2.g(parent, resId, parent, false);
        // Type 1 rows replace the inflated layout params with full width and twice
        // MainApp.rowHeight.
        if (viewType == 1) {
            itemView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainApp.rowHeight * 2));
        }
        return new ListHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(ListHolder holder, final int position) {
        View itemView = holder.itemView;
        if (itemView == null) {
            return;
        }
        final int code = (itemCodes == null || position < 0 || position >= itemCodes.length)
                ? -1 : itemCodes[position];
        // Only codes 1 to 69 are drawn. The fallback -1, 0, and any code of 70 or more are set to
        // GONE, so they take up no space.
        if (code < 0 || code >= 70 || code == 0) {
            itemView.setVisibility(View.GONE);
            return;
        }
        // code 68 keeps its space but shows nothing
        if (code == 68) {
            itemView.setVisibility(View.INVISIBLE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // The tag holds the holder so the click lambda can read the holder's current adapter
        // position. The captured position can go stale after items move.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(v -> {
            Object tag = v.getTag();
            ListHolder tagHolder = tag instanceof ListHolder ? (ListHolder) tag : null;
            if (tagHolder == null || tagHolder.itemView == null) {
                return;
            }
            int pos = tagHolder.getAdapterPosition();
            int code2 = (itemCodes == null || pos < 0 || pos >= itemCodes.length)
                    ? -1 : itemCodes[pos];
            // This repeats the bind-time filter, because the array or the position may have
            // changed since the row was bound.
            if (code2 < 0 || code2 >= 70 || code2 == 0 || code2 == 68) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(v, 0, code2);
            }
        });
        // A long press ignores the code and calls onHolderClick with null. Returning true consumes
        // the touch, so no click follows.
        holder.itemView.setOnLongClickListener(view -> {
            if (listener != null) {
                listener.onHolderClick(null);
            }
            return true;
        });
        int color = MainUtil.getIconColor(0, false);
        holder.iconView.setBackgroundResource(MainUtil.getMenuIcon(code, color));
        holder.iconView.setAlpha(0.85f);
        holder.nameView.setText(MainUtil.getMenuName(code));
        if (MainApp.isDarkMode) {
            holder.itemView.setBackgroundResource(R.drawable.selector_normal_dark);
            holder.nameView.setTextColor(-5197648);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.selector_normal);
            holder.nameView.setTextColor(Color.BLACK);
        }
    }

    public static class ListHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public ListHolder(View view) {
            super(view);
            // onBindViewHolder uses both views without a null check, so both item layouts need to
            // supply these ids.
            iconView = view.findViewById(R.id.item_icon);
            nameView = view.findViewById(R.id.item_name);
        }
    }
}
