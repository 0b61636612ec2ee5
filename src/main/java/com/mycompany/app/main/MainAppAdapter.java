/*
 * Lists child items as rows with a title and an icon, and reports taps to a selection listener by
 * position. Each row view and its icon are tagged with the bound position. A cached bitmap is
 * shown straight away; otherwise a placeholder is set and MainListLoader loads the icon in the
 * background. The load callback compares the icon's tag with the requested position before setting
 * the bitmap, so a row reused for another item keeps its own icon.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyRoundImage;

import java.util.List;

public class MainAppAdapter extends RecyclerView.Adapter<MainAppAdapter.ViewHolder> {
    public Context context;
    public List<MainItem.ChildItem> items;
    public MainSelectAdapter.MainSelectListener listener;
    public MainListLoader loader;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public MyRoundImage iconImage;
        public View view;
        public TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            iconImage = itemView.findViewById(R.id.item_icon);
            nameText = itemView.findViewById(R.id.item_name);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        MainItem.ChildItem item = items.get(position);
        if (item == null || item.path == null) {
            return;
        }
        // The tags hold the position at bind time, and both the click handler and the load
        // callback read them back.
        holder.view.setTag(position);
        holder.iconImage.setTag(position);
        holder.nameText.setText(item.title);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null) {
                    return;
                }
                Object tag = view.getTag();
                if (tag == null) {
                    return;
                }
                if (!(tag instanceof Integer)) {
                    return;
                }
                // The listener field is read when the click happens, so replacing it later affects
                // rows that are already bound.
                MainSelectAdapter.MainSelectListener listener = MainAppAdapter.this.listener;
                if (listener != null) {
                    listener.onItemSelected((int) tag);
                }
            }
        });

        if (MainApp.isDarkMode) {
            holder.view.setBackgroundResource(R.drawable.selector_normal_dark);
            // The colors are ARGB ints: -328966 is 0xFFFAFAFA for dark mode.
            holder.nameText.setTextColor(-328966);
        } else {
            holder.view.setBackgroundResource(R.drawable.selector_normal);
            holder.nameText.setTextColor(Color.BLACK);
        }

        MyRoundImage iconImage = holder.iconImage;
        if (iconImage == null || loader == null) {
            return;
        }
        // A non-null but empty path gets the placeholder and no load is started.
        if (TextUtils.isEmpty(item.path)) {
            iconImage.setIcon(-855310, R.drawable.outline_android_black_24);
        } else {
            // A cache hit is shown directly and skips the loader entirely.
            Bitmap bitmap = MainListLoader.getCachedIcon(context, item.path);
            if (MainUtil.isBitmapValid(bitmap)) {
                iconImage.setImageBitmap(bitmap);
            } else {
                iconImage.setIcon(-855310, R.drawable.outline_android_black_24);
                // A new item carries the position to the loader, and the callback compares that
                // position with the view's tag when the load finishes.
                MainItem.ChildItem loadItem = new MainItem.ChildItem();
                loadItem.itemType = 6;
                loadItem.extra = item.extra;
                loadItem.position = position;
                loadItem.path = item.path;
                loader.loadIcon(iconImage, loadItem);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.main_list_item_app, parent, false);
        return new ViewHolder(itemView);
    }

    public MainAppAdapter(Context context, MainSelectAdapter.MainSelectListener listener) {
        this.context = context;
        this.listener = listener;
        loader = new MainListLoader(context, false, new MainListLoader.ListLoadListener() {
            @Override
            public void onLoadStart(View view, MainItem.ChildItem item) {
            }

            @Override
            public void onLoadComplete(MainItem.ChildItem item, View view, Bitmap bitmap) {
                if (item == null || view == null) {
                    return;
                }
                Object tag = view.getTag();
                if (tag == null) {
                    return;
                }
                if (!(tag instanceof Integer)) {
                    return;
                }
                // The icon view may have been rebound to a different position while loading; a
                // mismatched tag means this bitmap belongs to an earlier row and is dropped.
                if ((int) tag != item.position) {
                    return;
                }
                if (!(view instanceof MyRoundImage)) {
                    return;
                }
                ((MyRoundImage) view).setImageBitmap(bitmap);
            }
        });
    }
}
