package com.mycompany.app.main;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.soulbrowser.R;

/**
 * Grid of menu icons (icon over name) for the main menu pages; a tap reports the menu code.
 */
public class MenuIconAdapter extends RecyclerView.Adapter<MenuIconAdapter.MenuHolder> {
    public RecyclerView mRecyclerView;
    public int[] mMenuIds;
    public int mIconColor;
    public boolean mDarkMode;
    public MenuListener mListener;

    public MenuIconAdapter(RecyclerView recyclerView, int[] menuIds, int iconColor, boolean darkMode,
            MenuListener listener) {
        mRecyclerView = recyclerView;
        mMenuIds = menuIds;
        mIconColor = iconColor;
        mDarkMode = darkMode;
        mListener = listener;
    }

    /**
     * With notify false the caller must refresh the view itself; until then, bind skips positions
     * past the new array's end.
     */
    public final void setItems(int[] menuIds, boolean notify) {
        mMenuIds = menuIds;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list, so the adapter can exist before any items are set.
        return mMenuIds == null ? 0 : mMenuIds.length;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Each cell fills the row's width (-1) and is twice MainApp.buttonSize tall, leaving room
        // for the icon and two lines of name.
        layout.setLayoutParams(new RecyclerView.LayoutParams(-1, MainApp.buttonSize * 2));
        ImageView iconView = new ImageView(context);
        layout.addView(iconView, new LinearLayout.LayoutParams(MainApp.iconSize, MainApp.iconSize));
        TextView nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        nameView.setGravity(Gravity.CENTER);
        nameView.setMaxLines(2);
        layout.addView(nameView, new LinearLayout.LayoutParams(-1, -2));
        return new MenuHolder(layout, iconView, nameView);
    }

    @Override
    public void onBindViewHolder(final MenuHolder holder, int position) {
        // Guards against a position from a stale layout, such as after setItems without notify.
        if (mMenuIds == null || position < 0 || position >= mMenuIds.length) {
            return;
        }
        final int code = mMenuIds[position];
        // Either this adapter's own flag or the app-wide dark mode turns on the dark icon, text
        // and background.
        boolean dark = mDarkMode || MainApp.isDarkMode;
        holder.iconView.setBackgroundResource(MainUtil.getMenuIcon(code, MainUtil.getIconColor(mIconColor, dark)));
        holder.nameView.setText(MainUtil.getMenuName(code));
        holder.nameView.setTextColor(dark ? 0xFFDADADA : 0xFF000000);
        holder.itemView.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
        // Lets code that only has the item view reach its holder.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The code is fixed at bind time, but the position is read at tap time and can
                    // be -1 (RecyclerView.NO_POSITION) once the item is gone.
                    mListener.onItemClick(view, holder.getAdapterPosition(), code);
                }
            }
        });
        // a long press opens the menu editor, as in the list form (MenuListAdapter)
        holder.itemView.setOnLongClickListener(view -> {
            if (mListener != null) {
                mListener.onHolderClick(holder);
            }
            // Returning true consumes the long press even without a listener, so no click follows
            // it.
            return true;
        });
    }

    public static class MenuHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public MenuHolder(View view, ImageView iconView, TextView nameView) {
            super(view);
            this.iconView = iconView;
            this.nameView = nameView;
        }
    }

    /**
     * One entry of the address bar and menu editors: its menu code.
     */
    public static class MainMenuItem {
        public int menuId;
    }

    public interface MenuListener {
        void onHolderClick(MenuHolder holder);

        /**
         * anchor is the tapped view, index its place and menuId the menu code.
         */
        void onItemClick(View anchor, int index, int menuId);
    }
}
