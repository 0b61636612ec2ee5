/*
 * Shows a row of address-bar icons in a RecyclerView, led by one spacer item whose width absorbs
 * whatever the icons leave free. loadItems builds the list: the spacer first, then one item per id
 * read from a comma-separated id list. With the animated flag the ids are a fixed "0,1,2,3";
 * otherwise they come from PrefMain.addrIconList, and ids 0 to 3 that are absent from it are kept
 * in unselectedItems. Binding sizes each cell against the recycler's width and forwards taps and
 * long presses on icons to the AddrListener by current adapter position.
 */
package com.mycompany.app.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyRecyclerView;

import java.util.ArrayList;

public class AddrIconAdapter extends RecyclerView.Adapter<AddrIconAdapter.AddrHolder> {
    /**
     * Read at bind time for its current width, so the spacer is resized on every bind rather than
     * only when its holder is created.
     */
    public View recyclerView;
    public ArrayList<MenuIconAdapter.MainMenuItem> items;
    /**
     * Null after an animated load; otherwise it holds each id from 0 to 3 that the preference list
     * lacks, in ascending order.
     */
    public ArrayList<MenuIconAdapter.MainMenuItem> unselectedItems;
    public AddrListener listener;
    public int spanCount = 1;
    // leading items that stay in place: the spacer
    public int fixedCount = 1;

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MenuIconAdapter.MainMenuItem item = getItem(position);
        if (item == null) {
            return 0;
        }
        // 1234 marks the spacer item
        if (item.menuId == 1234) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull AddrHolder holder, int position) {
        if (holder.itemView == null) {
            return;
        }
        MenuIconAdapter.MainMenuItem item = getItem(position);
        if (item == null) {
            return;
        }
        boolean isFixed = item.menuId == 1234;
        // With a width of 1080, iconSize 144 and 4 items (spacer plus 3 icons), the spacer gets
        // 1080 - 144 * 3 = 648 and each icon gets 144.
        int width = recyclerView.getWidth();
        int itemCount = getItemCount();
        int parentW;
        if (itemCount == 0) {
            parentW = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (isFixed) {
            // The spacer fills the width left over by the icons
            parentW = width - MainApp.iconSize * (itemCount - 1);
        } else {
            parentW = MainApp.iconSize;
        }
        // Layout is requested only when the measured width differs, so rebinding an unchanged cell
        // does not trigger another layout pass.
        if (holder.itemView.getWidth() != parentW) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null) {
                params.width = parentW;
                holder.itemView.requestLayout();
            }
        }
        // Only spacer holders lack an iconView, so the spacer is hidden and gets no listeners.
        if (holder.iconView == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        int color = MainUtil.getIconColor(0, false);
        // Both views carry the holder so the shared listeners can recover it from the clicked
        // view.
        holder.itemView.setTag(holder);
        holder.iconView.setTag(holder);
        holder.iconView.setIconMode(false, true);
        holder.iconView.setBgPreColor(MainUtil.getBgPreColor(color, 0));
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddrHolder addrHolder = null;
                Object tag = view.getTag();
                if (tag != null && tag instanceof AddrHolder) {
                    addrHolder = (AddrHolder) tag;
                }
                if (addrHolder == null || addrHolder.iconView == null) {
                    return;
                }
                // The adapter position is read at click time, so a holder that has moved since
                // binding still reports where it is now.
                int position = addrHolder.getAdapterPosition();
                MenuIconAdapter.MainMenuItem item = getItem(position);
                if (item == null) {
                    return;
                }
                AddrListener addrListener = listener;
                if (addrListener == null) {
                    return;
                }
                addrListener.onItemClick(position);
            }
        });
        holder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AddrHolder addrHolder = null;
                Object tag = view.getTag();
                if (tag != null && tag instanceof AddrHolder) {
                    addrHolder = (AddrHolder) tag;
                }
                if (addrHolder == null || addrHolder.iconView == null) {
                    // Long presses are consumed in every branch, so a long press never also fires
                    // the click listener.
                    return true;
                }
                int position = addrHolder.getAdapterPosition();
                MenuIconAdapter.MainMenuItem item = getItem(position);
                if (item == null) {
                    return true;
                }
                AddrListener addrListener = listener;
                if (addrListener != null) {
                    addrListener.onItemLongClick(addrHolder);
                }
                return true;
            }
        });
        holder.iconView.setImageResource(MainUtil.getIconRes(item.menuId, color));
    }

    @NonNull
    @Override
    public AddrHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // viewType 1 is the spacer, which gets a plain View; every other type becomes a
        // MyIconView, which AddrHolder then casts to.
        if (viewType == 1) {
            itemView = new View(parent.getContext());
        } else {
            MyIconView iconView = new MyIconView(parent.getContext());
            itemView = iconView;
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iconView.setIconMode(false, true);
        }
        // Uses the parent's measured width for the first size; onBindViewHolder later corrects it
        // against the recycler's actual width.
        int width = parent.getMeasuredWidth();
        int itemCount = getItemCount();
        int parentW;
        if (itemCount == 0) {
            parentW = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (viewType == 1) {
            parentW = width - MainApp.iconSize * (itemCount - 1);
        } else {
            parentW = MainApp.iconSize;
        }
        itemView.setLayoutParams(new ViewGroup.LayoutParams(parentW, ViewGroup.LayoutParams.MATCH_PARENT));
        return new AddrHolder(itemView, viewType);
    }

    /**
     * Returns null for a missing list or an out-of-range position, such as
     * RecyclerView.NO_POSITION (-1), so callers can bail out instead of throwing.
     */
    public MenuIconAdapter.MainMenuItem getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public static class AddrHolder extends RecyclerView.ViewHolder {
        public MyIconView iconView;

        public AddrHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            // For the spacer type iconView stays null, which onBindViewHolder uses to hide the
            // cell.
            if (viewType == 1) {
                return;
            }
            iconView = (MyIconView) itemView;
        }
    }

    public AddrIconAdapter(MyRecyclerView recyclerView, AddrListener addrListener) {
        this.recyclerView = recyclerView;
        listener = addrListener;
        // Loads the preference list without notifying, because nothing is bound yet.
        loadItems(false, false);
    }

    /**
     * Replaces items on every call, so holders must be rebound; passing remake does that through
     * notifyDataSetChanged.
     */
    public void loadItems(boolean isAnim, boolean remake) {
        items = new ArrayList<>();
        int[] menuItems;
        if (isAnim) {
            menuItems = MainUtil.getIntArray("0,1,2,3");
            unselectedItems = null;
        } else {
            menuItems = MainUtil.getIntArray(PrefMain.addrIconList);
            unselectedItems = new ArrayList<>();
        }
        MenuIconAdapter.MainMenuItem menuItem = new MenuIconAdapter.MainMenuItem();
        menuItem.menuId = 1234;
        // The spacer always sits at index 0, ahead of any icon.
        items.add(menuItem);
        if (menuItems == null || menuItems.length == 0) {
            if (!isAnim) {
                for (int i = 0; i < 4; ++i) {
                    MenuIconAdapter.MainMenuItem item = new MenuIconAdapter.MainMenuItem();
                    item.menuId = i;
                    unselectedItems.add(item);
                }
            }
        } else {
            // Ids are added as listed, so a repeated or out-of-range id shows up as its own icon.
            for (int menuItem2 : menuItems) {
                MenuIconAdapter.MainMenuItem item = new MenuIconAdapter.MainMenuItem();
                item.menuId = menuItem2;
                items.add(item);
            }
            if (!isAnim) {
                // For ids 0 to 3 a linear scan of the list decides membership; with a list of
                // "2,0" the unselected items become 1 and then 3.
                for (int i = 0; i < 4; ++i) {
                    boolean exist = false;
                    for (int menuItem2 : menuItems) {
                        if (menuItem2 == i) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        MenuIconAdapter.MainMenuItem item2 = new MenuIconAdapter.MainMenuItem();
                        item2.menuId = i;
                        unselectedItems.add(item2);
                    }
                }
            }
        }
        if (remake) {
            notifyDataSetChanged();
        }
    }

    public interface AddrListener {
        /**
         * Receives the adapter position that was checked against items at click time.
         */
        void onItemClick(int position);

        void onItemLongClick(AddrHolder holder);
    }
}
