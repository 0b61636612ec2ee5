/*
 * Binds a list of MainItem.ChildItem entries into a RecyclerView, where each row shows the entry's
 * path and info, a delete button and an icon, and the final list element is drawn as a footer
 * image instead of a row. Row and delete clicks find the current adapter position through the
 * PassListHolder stored in each view's tag, then pass it to the PassListListener with a delete
 * flag. Icons come from MainListLoader's cache when valid; otherwise a placeholder is drawn and a
 * load is started whose result is applied only if the icon view still sits at the position
 * recorded at bind time. The items list is a public field that callers assign before the adapter
 * shows anything.
 */
package com.mycompany.app.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyRoundImage;

import java.util.List;

public class SettingPassAdapter extends RecyclerView.Adapter<SettingPassAdapter.PassListHolder> {
    public Context context;

    /**
     * Backing data whose last element is the footer placeholder, so real entries occupy indices 0
     * to size minus 2; every method here treats null as an empty list.
     */
    public List<MainItem.ChildItem> items;
    public MainListLoader loader;
    public PassListListener listener;

    /**
     * onItemAction carries isDelete true from the delete button and false from a tap on the row,
     * and onFooterClick fires from the footer image.
     */
    public interface PassListListener {
        void onItemAction(int position, MainItem.ChildItem pass, boolean isDelete);

        void onFooterClick();
    }

    public static class PassListHolder extends RecyclerView.ViewHolder {
        public MyLineFrame itemFrame;
        public MyRoundImage iconView;
        public TextView nameView;
        public TextView infoView;
        public MyButtonImage deleteButton;
        public ImageView footerView;

        /**
         * viewType 1 means the view is the bare footer ImageView; any other type expects a
         * MyLineFrame inflated from pass_list_item, whose child views are looked up once here.
         */
        public PassListHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                footerView = (ImageView) itemView;
            } else {
                itemFrame = (MyLineFrame) itemView;
                iconView = itemFrame.findViewById(R.id.item_icon);
                nameView = itemFrame.findViewById(R.id.item_name);
                infoView = itemFrame.findViewById(R.id.item_info);
                deleteButton = itemFrame.findViewById(R.id.item_delete);
            }
        }
    }

    public SettingPassAdapter(Context context, PassListListener listener) {
        this.context = context;
        this.listener = listener;
        // The loader reports through this listener, and only completion does any work.
        loader = new MainListLoader(context, false, new MainListLoader.ListLoadListener() {
            @Override
            public void onLoadStart(View view, MainItem.ChildItem childItem) {
                // Nothing to do
            }

            @Override
            public void onLoadComplete(MainItem.ChildItem childItem, View view, Bitmap bitmap) {
                // ignore results for views that were rebound to another position
                if (childItem == null || view == null
                        || getViewPosition(SettingPassAdapter.this, view) != childItem.position) {
                    return;
                }
                // The view handed back is the one passed to loadIcon at the end of
                // onBindViewHolder, which is always the holder's MyRoundImage, so the cast holds.
                MyRoundImage iconView = (MyRoundImage) view;
                iconView.setIconUrl(childItem.path, true);
                iconView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Recovers the holder from the tag set during binding and asks it for its current adapter
     * position, which can differ from the bind-time position after inserts or removals; a null
     * view or a tag of another type yields NO_POSITION.
     */
    public static int getViewPosition(SettingPassAdapter adapter, View view) {
        RecyclerView.ViewHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof PassListHolder) {
                PassListHolder viewHolder = (PassListHolder) tag;
                holder = viewHolder;
            }
        }
        return holder != null ? holder.getAdapterPosition()
                : RecyclerView.NO_POSITION;
    }

    /**
     * Returns size minus one, clamped so both a null list and an empty list give 0; with five
     * items it returns 4.
     */
    public final int getLastIndex() {
        if (items == null) {
            return 0;
        }
        int index = items.size() - 1;
        return index < 0 ? 0 : index;
    }

    // the last item is shown as the list footer
    @Override
    public int getItemViewType(int position) {
        // The bounds checks make a null list or an out-of-range position fall back to a normal
        // row; with 3 items only position 2 returns 1.
        if (items != null && position >= 0 && position < items.size()
                && position == items.size() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public PassListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        PassListHolder viewHolder;
        if (viewType == 1) {
            // The footer is a plain ImageView built in code, matching the parent's width with
            // MainApp.footerHeight as its height.
            ImageView footerView = new ImageView(viewGroup.getContext());
            footerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            footerView.setImageResource(R.drawable.outline_list_footer);
            footerView.setLayoutParams(new AbsListView.LayoutParams(-1,
                    MainApp.footerHeight));
            viewHolder = new PassListHolder(footerView, viewType);
        } else {
            View itemView = a_2.g(viewGroup, R.layout.pass_list_item, viewGroup, false);
            viewHolder = new PassListHolder(itemView, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PassListHolder passHolder, int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        MainItem.ChildItem item = items.get(position);
        if (item == null) {
            return;
        }

        // Footer holders are recognised by their non-null footerView rather than by the view type.
        if (passHolder.footerView != null) {
            // The footer stays invisible, still taking up its height, until the list has more than
            // 10 elements; with 11 elements, ten rows plus the footer, it becomes visible and
            // clickable.
            if (items.size() <= 10) {
                passHolder.footerView.setVisibility(View.INVISIBLE);
            } else {
                passHolder.footerView.setVisibility(View.VISIBLE);
                passHolder.footerView.setBackgroundResource(MainApp.isDarkMode ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
                passHolder.footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFooterClick();
                        }
                    }
                });
            }
            return;
        }
        if (passHolder.itemFrame == null) {
            return;
        }

        // getViewPosition reads this tag, so it must be set for the click listeners below to
        // resolve a position.
        passHolder.itemFrame.setTag(passHolder);
        passHolder.itemFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewPosition = getViewPosition(SettingPassAdapter.this, v);
                // The position is read at click time instead of being captured at bind time, and
                // the last index is rejected because it belongs to the footer.
                if (items == null || viewPosition < 0 || viewPosition >= items.size() - 1) {
                    return;
                }
                MainItem.ChildItem item = items.get(viewPosition);
                if (item == null) {
                    return;
                }
                if (listener != null) {
                    listener.onItemAction(viewPosition, item, false);
                }
            }
        });

        passHolder.nameView.setText(item.path);
        passHolder.infoView.setText(item.info);

        passHolder.deleteButton.setTag(passHolder);
        passHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewPosition = getViewPosition(SettingPassAdapter.this, v);
                // Same guard as the row click; only the isDelete flag passed on differs.
                if (items == null || viewPosition < 0 || viewPosition >= items.size() - 1) {
                    return;
                }
                MainItem.ChildItem item = items.get(viewPosition);
                if (item == null) {
                    return;
                }
                if (listener != null) {
                    listener.onItemAction(viewPosition, item, true);
                }
            }
        });

        // Both branches set every color and drawable, so a recycled view styled under the other
        // theme is fully restyled.
        if (MainApp.isDarkMode) {
            passHolder.itemFrame.setBackgroundResource(R.drawable.selector_normal_dark);
            passHolder.nameView.setTextColor(-328966);
            passHolder.infoView.setTextColor(-6184543);
            passHolder.deleteButton.setImageResource(R.drawable.outline_close_dark_18);
        } else {
            passHolder.itemFrame.setBackgroundResource(R.drawable.selector_normal);
            passHolder.nameView.setTextColor(Color.BLACK);
            passHolder.infoView.setTextColor(-10395295);
            passHolder.deleteButton.setImageResource(R.drawable.outline_close_black_18);
        }

        passHolder.iconView.setTag(passHolder);
        if (passHolder.iconView == null || loader == null) {
            return;
        }
        // An empty path gets only the placeholder icon and starts no load.
        if (TextUtils.isEmpty(item.path)) {
            passHolder.iconView.setIcon(-855310,
                    R.drawable.outline_public_black_24, item.path);
        } else {
            // A valid cached bitmap is shown at once and no load is started.
            Bitmap bitmap = MainListLoader.getCachedIcon(context, item.path);
            if (MainUtil.isBitmapValid(bitmap)) {
                passHolder.iconView.setIconUrl(item.path, false);
                passHolder.iconView.setImageBitmap(bitmap);
            } else {
                // The placeholder is drawn first so a recycled view does not keep the previous
                // row's icon while the load runs.
                passHolder.iconView.setIcon(-855310,
                        R.drawable.outline_public_black_24, item.path);
                // A separate request item is built so the list's own entry is left unchanged; its
                // position field is what onLoadComplete compares with the view's current position
                // before applying the bitmap.
                MainItem.ChildItem iconItem = new MainItem.ChildItem();
                iconItem.listType = item.listType;
                iconItem.fileType = 11;
                iconItem.path = item.path;
                iconItem.iconPath = item.path;
                iconItem.iconData = item.iconData;
                iconItem.position = position;
                loader.loadIcon(passHolder.iconView, iconItem);
            }
        }
    }
}
