package com.mycompany.app.gdrive;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyRoundImage;

import java.util.List;

/**
 * Rows of a Drive folder: the parent entry (type 1), files and folders, and for long lists a
 * trailing row (type 2, no path) that takes the list back to the top.
 */
public class GdriveAdapter extends RecyclerView.Adapter<GdriveAdapter.ViewHolder> {
    // preference id of the Drive list's detail and single-line flags
    public static final int LIST_TYPE = 39;

    public List<MainItem.ChildItem> listData;
    public GdriveListener listener;

    public interface GdriveListener {
        void onFileSelected(String path, boolean isFolder);

        void onItemLongClick(int position, MainItem.ChildItem item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public MyRoundImage iconView;
        public TextView nameView;
        public TextView dateView;
        public TextView sizeView;

        public ViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.item_back);
            nameView = view.findViewById(R.id.item_name);
            dateView = view.findViewById(R.id.item_date);
            sizeView = view.findViewById(R.id.item_size);
            // The layout is shared with other lists; its icon, selection box and buttons are
            // hidden here.
            view.findViewById(R.id.item_icon).setVisibility(View.GONE);
            view.findViewById(R.id.item_select).setVisibility(View.GONE);
            view.findViewById(R.id.button_layout).setVisibility(View.GONE);
        }
    }

    public GdriveAdapter(GdriveListener listener) {
        this.listener = listener;
    }

    public final MainItem.ChildItem getItem(int position) {
        // An out-of-range or stale position gives null, and the row then binds or clicks nothing.
        if (listData == null || position < 0 || position >= listData.size()) {
            return null;
        }
        return listData.get(position);
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_list_item_web, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MainItem.ChildItem item = getItem(position);
        if (item == null) {
            return;
        }
        boolean dark = MainApp.isDarkMode;
        // Colors and flags are set on every bind, so a reused row picks up the current theme and
        // preferences.
        holder.itemView.setBackgroundResource(dark ? R.drawable.selector_list_back_black
                : R.drawable.selector_list_back_gray);
        holder.nameView.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        holder.dateView.setTextColor(dark ? 0xFFA1A1A1 : 0xFF616161);
        holder.sizeView.setTextColor(dark ? 0xFFA1A1A1 : 0xFF616161);
        holder.nameView.setSingleLine(PrefUtil.getSingleFlag(LIST_TYPE));

        if (item.type == 2) {
            // the row after the last entry: back to the top
            holder.iconView.setIcon(0, dark ? R.drawable.outline_chevron_left_dark_24
                    : R.drawable.outline_chevron_left_black_24);
            // The left chevron, turned 90 degrees, points up.
            holder.iconView.setRotation(90);
            holder.nameView.setText(null);
            holder.dateView.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
        } else {
            // Reset here, because a reused holder may last have shown the rotated trailing row.
            holder.iconView.setRotation(0);
            holder.iconView.setIcon(item.iconColor, item.type == 1 || item.isDir
                    ? R.drawable.baseline_folder_black_24 : item.iconRes);
            holder.nameView.setText(item.name);
            // The parent entry never shows a date or size.
            boolean detail = item.type != 1 && PrefUtil.getDetailFlag(LIST_TYPE);
            holder.dateView.setText(item.dateText);
            holder.dateView.setVisibility(detail && !TextUtils.isEmpty(item.dateText)
                    ? View.VISIBLE : View.GONE);
            holder.sizeView.setText(item.infoText);
            holder.sizeView.setVisibility(item.type != 1 && !TextUtils.isEmpty(item.infoText)
                    ? View.VISIBLE : View.GONE);
        }

        holder.itemView.setOnClickListener(view -> {
            // The position is read at click time, since rows can move after binding. NO_POSITION
            // gives null.
            MainItem.ChildItem clicked = getItem(holder.getAdapterPosition());
            if (clicked == null || listener == null) {
                return;
            }
            // A null path with false marks the trailing row.
            listener.onFileSelected(clicked.type == 2 ? null : clicked.path,
                    clicked.type != 2 && clicked.isDir);
        });
        holder.itemView.setOnLongClickListener(view -> {
            int index = holder.getAdapterPosition();
            MainItem.ChildItem clicked = getItem(index);
            // the parent entry and the trailing row are not files
            if (clicked == null || clicked.type != 0 || listener == null) {
                // The parent and trailing rows swallow the long press without doing anything.
                // False is returned only when there is no item.
                return clicked != null;
            }
            listener.onItemLongClick(index, clicked);
            return true;
        });
    }
}
