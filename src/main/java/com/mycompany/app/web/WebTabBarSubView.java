package com.mycompany.app.web;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyTabFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay listing the tabs of one tab-bar group. A tap selects a tab, the close icon deletes it,
 * a tap outside the list closes the overlay. Tabs can be reordered by TabDragHelper.
 */
public class WebTabBarSubView extends FrameLayout {
    /** Callbacks of the sub view and of the tab bar that hosts it; all optional. */
    public interface TabBarSubListener {
        default void onDeleteClick(int position) {
        }

        default void onSelectClick(WebTabAdapter.WebTabItem selectItem) {
        }

        default void onTabSelect(int index) {
        }

        default void onTabClick(int index, boolean refresh) {
        }

        default void onTabFocus(int index, boolean select) {
        }

        default void onTabMenuShow(View anchor, int groupIndex, int position) {
        }

        default void onTabBarAction() {
        }

        default void onSubTabsChanged(int groupIndex, ArrayList list) {
        }

        default void onSubTabDetach(int groupIndex, int position) {
        }

        default void onDismiss() {
        }
    }

    public TabBarSubListener listener;
    public MyTabFrame tabFrame;
    public RecyclerView listView;
    public SubAdapter tabAdapter;
    public List<WebTabAdapter.WebTabItem> tabList;
    public WebTabAdapter.WebTabItem backItem;
    public int backIndex;
    public int groupIndex;
    public int tabIndex;
    public int tabType;
    public int tabWidth;
    public int tabHeight;
    public int frameX;
    public int frameY;
    public int scrollPosition;
    public boolean isDark;
    public int barColor;
    public View dragItem;
    public int dragIndex = -1;
    public int dragPos = -1;
    public boolean dragStarted;
    public boolean dragActive;
    public TabDragHelper dragHelper;

    public WebTabBarSubView(Context context) {
        super(context);
    }

    /**
     * Builds the list for the group tapped on the tab bar (at x listIdx): flatIdx is its first tab
     * in tabItems, curIndex its row on the bar. The rows are copies keeping flatIndex, like the
     * bar's own group rows.
     */
    public final void initView(ViewGroup parent, int listIdx, List<WebTabAdapter.WebTabItem> tabItems, int tabIndex,
                               int flatIdx, int curIndex, boolean dark, int barColor, int pageColor,
                               TabBarSubListener listener) {
        this.listener = listener;
        this.groupIndex = curIndex;
        this.tabIndex = tabIndex;
        this.isDark = dark;
        // A barColor of 0 counts as unset and falls back to pageColor.
        this.barColor = barColor != 0 ? barColor : pageColor;
        tabList = new ArrayList<>();
        // the group: the run of tabs from flatIdx sharing its non-zero time
        for (int i = flatIdx; tabItems != null && i >= 0 && i < tabItems.size(); i++) {
            WebTabAdapter.WebTabItem tab = tabItems.get(i);
            if (tab == null || i > flatIdx && (tab.time == 0 || tab.time != tabItems.get(flatIdx).time)) {
                break;
            }
            WebTabAdapter.WebTabItem item = new WebTabAdapter.WebTabItem();
            // Rows are copies, so flatIndex is the only link back to the tab in tabItems.
            item.flatIndex = i;
            item.title = tab.title;
            item.url = tab.url;
            tabList.add(item);
        }
        // This is the selected tab's row within the group, clamped. With tabIndex 7, flatIdx 5 and
        // 4 rows it is 2. An empty list gives 0.
        scrollPosition = Math.max(0, Math.min(tabIndex - flatIdx, tabList.size() - 1));
        Context context = getContext();
        setBackgroundColor(0x60000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no end action, closeAnim calls hideView, which reports onDismiss.
                closeAnim(frameX, frameY, true, null);
            }
        });
        // Four fifths of the parent width, or MATCH_PARENT when the parent has no width yet.
        tabWidth = parent != null && parent.getWidth() > 0 ? parent.getWidth() * 4 / 5 : LayoutParams.MATCH_PARENT;
        tabHeight = MainApp.iconSize > 0 ? MainApp.iconSize : 48;
        tabFrame = new MyTabFrame(context);
        // Clickable so taps inside the list do not reach the dim background, which would close the
        // overlay.
        tabFrame.setClickable(true);
        tabFrame.setBackgroundColor(dark ? 0xFF303030 : 0xFFFFFFFF);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        tabAdapter = new SubAdapter();
        tabAdapter.setListItems(tabList, scrollPosition, tabType, tabWidth, tabHeight, false);
        listView.setAdapter(tabAdapter);
        // a long press drags a tab; moves go through setDragPos and the end to clearDrag
        dragHelper = new TabDragHelper(null, this, true, new TabDragHelper.TabDragListener() {
            @Override
            public boolean onDragMove(int srcPos, int tarPos) {
                return true;
            }

            @Override
            public void onSwipeProgress(int pos) {
            }

            @Override
            public void onDragEnd(int pos) {
            }

            @Override
            public void onDragDrop(int srcPos, int tarPos) {
            }

            @Override
            public void onDragStateChanged(int state) {
            }
        });
        new ItemTouchHelper(dragHelper).attachToRecyclerView(listView);
        tabFrame.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(tabFrame, new LayoutParams(tabWidth, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public final void refreshList() {
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
    }

    public final void scrollToTab() {
        if (listView != null && tabList != null && !tabList.isEmpty()) {
            // The index is clamped so it never scrolls past the last row.
            listView.scrollToPosition(Math.max(0, Math.min(tabIndex, tabList.size() - 1)));
        }
    }

    // a tab of this group removed by the activity: kept as backItem so it can be put back
    public final void removeTab(int position) {
        if (tabList == null || position < 0 || position >= tabList.size()) {
            return;
        }
        // Only the latest removal is kept, since a second removeTab overwrites backItem.
        backIndex = position;
        backItem = tabList.remove(position);
        refreshList();
    }

    public final void setDragPos(int pos) {
        // Does nothing without an active drag, with a position out of range, or with no change of
        // position.
        if (tabList == null || dragIndex < 0 || pos < 0 || pos >= tabList.size() || pos == dragIndex) {
            return;
        }
        // Moves one row and reports it with notifyItemMoved, so the list animates instead of
        // rebinding. dragIndex follows the moved row.
        WebTabAdapter.WebTabItem item = tabList.remove(dragIndex);
        tabList.add(pos, item);
        tabAdapter.notifyItemMoved(dragIndex, pos);
        dragIndex = pos;
        dragPos = pos;
        dragActive = true;
    }

    // ends a drag; a moved order goes to the listener
    public final void clearDrag() {
        // dragPos is set only by an actual move, so a drag that moved nothing reports nothing. The
        // listener gets a copy of the order.
        if (dragPos >= 0 && listener != null) {
            listener.onSubTabsChanged(groupIndex, new ArrayList<>(tabList));
        }
        dragItem = null;
        dragIndex = -1;
        dragPos = -1;
        dragStarted = false;
    }

    // shrinks the list towards (x, y), then runs the end action or hides
    // set while the close animation runs
    public boolean isClosing;

    public final void closeAnim(int x, int y, boolean notify, Runnable end) {
        isClosing = true;
        View frame = tabFrame != null ? tabFrame : this;
        // x and y are in parent coordinates. A value of 0 or below uses the frame's centre. For
        // example, x=300 with left=40 gives a pivot of 260.
        frame.setPivotX(x > 0 ? x - frame.getLeft() : frame.getWidth() / 2f);
        frame.setPivotY(y > 0 ? y - frame.getTop() : frame.getHeight() / 2f);
        frame.animate().scaleX(0.5f).scaleY(0.5f).alpha(0f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                // An end action replaces hideView. In that case onDismiss follows only when notify
                // is set, because hideView, which reports it itself, is not run.
                if (end != null) {
                    end.run();
                } else {
                    hideView();
                }
                if (notify && end != null && listener != null) {
                    listener.onDismiss();
                }
            }
        }).start();
    }

    public final void hideView() {
        setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        // however it closed, the host lets the overlay go
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public final void release() {
        // Cleared first so a close animation still running calls no one.
        listener = null;
        if (dragHelper != null) {
            dragHelper.releaseViews();
            dragHelper = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        tabAdapter = null;
        tabList = null;
        backItem = null;
        dragItem = null;
        tabFrame = null;
    }

    public class SubAdapter extends RecyclerView.Adapter<SubAdapter.Holder> {
        public List<WebTabAdapter.WebTabItem> items;
        public int selected;
        public int itemHeight;

        public class Holder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public MyButtonImage deleteView;

            public Holder(LinearLayout view, TextView titleView, MyButtonImage deleteView) {
                super(view);
                this.titleView = titleView;
                this.deleteView = deleteView;
            }
        }

        /**
         * type and width are not used here. refresh is false when the adapter is set on the list
         * afterwards.
         */
        public final void setListItems(List<WebTabAdapter.WebTabItem> list, int index, int type, int width, int height, boolean refresh) {
            items = list;
            selected = index;
            itemHeight = height;
            if (refresh) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight));
            TextView title = new TextView(context);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setPadding(MainApp.sizeUnit * 2, 0, 0, 0);
            row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            MyButtonImage delete = new MyButtonImage(context);
            delete.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            row.addView(delete, new LinearLayout.LayoutParams(itemHeight, itemHeight));
            return new Holder(row, title, delete);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final WebTabAdapter.WebTabItem item = items.get(position);
            // An empty title shows the URL instead.
            String title = item == null ? null : (TextUtils.isEmpty(item.title) ? item.url : item.title);
            holder.titleView.setText(title);
            holder.titleView.setTextColor(isDark ? 0xFFE0E0E0 : 0xFF202020);
            // selected is a row index within the group, not a flat tab index.
            holder.itemView.setBackgroundColor(position == selected ? (isDark ? 0xFF505050 : 0xFFE0E0E0) : 0);
            holder.deleteView.setImageResource(isDark ? R.drawable.outline_close_dark_24 : R.drawable.outline_close_black_24);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && item != null) {
                        listener.onSelectClick(item);
                    }
                    // Closes with no end action, so hideView reports onDismiss.
                    closeAnim(frameX, frameY, false, null);
                }
            });
            holder.deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because rows shift after drags and
                    // removals. NO_POSITION during a layout change is skipped.
                    int pos = holder.getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.onDeleteClick(pos);
                    }
                }
            });
        }
    }
}
