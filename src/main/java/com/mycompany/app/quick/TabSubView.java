package com.mycompany.app.quick;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.web.WebTabAdapter;
import com.mycompany.app.web.WebViewActivity;

import java.util.List;

/**
 * Overlay listing the tabs of one tab group, opened from the tab grid. It grows out of the group's
 * cell; a tap opens a tab, the close icon deletes it, select mode deletes or ungroups the checked
 * tabs, a long press reorders them (TabDragHelper). The listener hears what happened to the group.
 */
public class TabSubView extends FrameLayout {
    public MainActivity activity;
    public TabSubListener listener;
    // the group's children: the same list the grid adapter holds
    public List<WebTabAdapter.WebTabItem> tabList;
    public int groupIndex;
    public long selectedId;
    public int selectedTabIndex;
    public boolean isSecret;
    public int anchorX;
    public int anchorY;
    public int filterColor;
    // stay-open mode of the tab dialog: a tap outside does not close the list
    public boolean isLocked;
    public boolean isSelect;
    public boolean isDark;
    public LinearLayout panel;
    public TextView titleView;
    public MyButtonImage backView;
    public MyButtonImage selectView;
    public MyButtonImage ungroupView;
    public MyButtonImage deleteView;
    public RecyclerView listView;
    public SubAdapter adapter;
    public TabDragHelper dragHelper;
    public ItemTouchHelper touchHelper;
    public View dragItem;
    public int dragIndex = -1;
    public int dragPos = -1;
    public boolean dragStarted;
    public boolean dragActive;
    public boolean deleted;

    public TabSubView(Context context) {
        this(context, null);
    }

    public TabSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the list of the group at index of the grid; (x, y) is the centre of its cell.
     */
    public final void initSubView(MainActivity activity, int x, int y, int index, List<WebTabAdapter.WebTabItem> children,
                                  long selectedId, int selectedTabIndex, boolean isSecret, TabSubListener listener) {
        this.activity = activity;
        this.anchorX = x;
        this.anchorY = y;
        this.groupIndex = index;
        this.tabList = children;
        this.selectedId = selectedId;
        this.selectedTabIndex = selectedTabIndex;
        this.isSecret = isSecret;
        this.listener = listener;
        isDark = MainApp.isDarkMode || isSecret;
        Context context = getContext();
        // Dimmed scrim over the whole grid. Taps on it close the list unless isLocked is set. The
        // panel is clickable, so taps inside it never reach this listener.
        setBackgroundColor(0x60000000);
        setOnClickListener(v -> {
            if (!isLocked && this.listener != null) {
                this.listener.onTabBack();
            }
        });

        // Rows and header buttons are one unit high. Without MainApp.buttonSize it falls back to
        // 48dp, e.g. 96 px at density 2.0.
        int unit = MainApp.buttonSize > 0 ? MainApp.buttonSize : (int) (48 * getResources().getDisplayMetrics().density);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        panel.setBackgroundColor(isDark ? 0xFF303030 : 0xFFFFFFFF);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        backView = newButton(context, isDark ? R.drawable.outline_chevron_left_dark_24 : R.drawable.outline_chevron_left_black_24);
        backView.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onTabBack();
            }
        });
        header.addView(backView, new LinearLayout.LayoutParams(unit, unit));
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(16);
        titleView.setTextColor(isDark ? 0xFFF6F6F6 : 0xFF202020);
        header.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        ungroupView = newButton(context, isDark ? R.drawable.outline_outbond_dark_24 : R.drawable.outline_outbond_black_24);
        ungroupView.setOnClickListener(v -> ungroupChecked());
        header.addView(ungroupView, new LinearLayout.LayoutParams(unit, unit));
        deleteView = newButton(context, isDark ? R.drawable.outline_delete_dark_24 : R.drawable.outline_delete_black_24);
        deleteView.setOnClickListener(v -> deleteChecked());
        header.addView(deleteView, new LinearLayout.LayoutParams(unit, unit));
        selectView = newButton(context, isDark ? R.drawable.outline_check_box_outline_blank_dark_24
                : R.drawable.outline_check_box_outline_blank_black_24);
        selectView.setOnClickListener(v -> setSelectMode(!isSelect));
        header.addView(selectView, new LinearLayout.LayoutParams(unit, unit));
        panel.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, unit));

        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SubAdapter(unit);
        listView.setAdapter(adapter);
        // Reordering is refused while select mode is on, so checked positions cannot shift under a
        // pending delete or ungroup.
        dragHelper = new TabDragHelper(this, null, true, new TabDragHelper.TabDragListener() {
            @Override
            public boolean onDragMove(int srcPos, int tarPos) {
                return !isSelect;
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
        touchHelper = new ItemTouchHelper(dragHelper);
        touchHelper.attachToRecyclerView(listView);
        panel.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The panel takes 90% of the screen width, capped at eight units. For example, unit 144 on
        // a 1080 px screen gives min(1080, 1152) * 9 / 10 = 972 px.
        int width = Math.min(getResources().getDisplayMetrics().widthPixels, unit * 8) * 9 / 10;
        addView(panel, new LayoutParams(width, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Clears any leftover checks and hides the ungroup and delete buttons until select mode is
        // entered.
        setSelectMode(false);
    }

    private MyButtonImage newButton(Context context, int iconRes) {
        MyButtonImage button = new MyButtonImage(context);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setImageResource(iconRes);
        return button;
    }

    // the screen filter colour laid over the list (a popup window misses the activity's filter)
    public final void setFilterColor(int color) {
        filterColor = color;
        setWillNotDraw(false);
        invalidate();
    }

    public final void setLocked() {
        isLocked = true;
    }

    /**
     * Grows the list out of the group's cell; earlier tab deletions stop being undoable.
     */
    public final void startShow() {
        // Runs even when initSubView has not built the panel, so the reset happens on every show.
        if (listener != null) {
            listener.onTabReset();
        }
        if (panel == null) {
            return;
        }
        setAlpha(0f);
        animate().alpha(1f).setDuration(150).start();
        // Posted because getLeft/getTop are only valid after layout. The pivot is the cell centre
        // in panel coordinates, so the scale-up starts from the group's cell.
        panel.post(() -> {
            // The panel may be gone by the time the posted action runs.
            if (panel == null) {
                return;
            }
            panel.setPivotX(anchorX - panel.getLeft());
            panel.setPivotY(anchorY - panel.getTop());
            panel.setScaleX(0.5f);
            panel.setScaleY(0.5f);
            panel.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        });
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Painted after the children so the filter colour covers the list as well. A colour of 0
        // draws nothing.
        if (filterColor != 0) {
            canvas.drawColor(filterColor);
        }
    }

    public final void setSelectMode(boolean select) {
        isSelect = select;
        // Leaving select mode drops every check, so a later removal through onTabRemove cannot
        // pick up stale checks. Entering keeps them.
        if (!select && tabList != null) {
            for (WebTabAdapter.WebTabItem item : tabList) {
                if (item != null) {
                    item.checked = false;
                }
            }
        }
        updateHeader();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final int getCheckedCount() {
        int count = 0;
        if (tabList != null) {
            for (WebTabAdapter.WebTabItem item : tabList) {
                if (item != null && item.checked) {
                    count++;
                }
            }
        }
        return count;
    }

    public final void updateHeader() {
        if (titleView == null) {
            return;
        }
        int size = tabList == null ? 0 : tabList.size();
        if (isSelect) {
            titleView.setText(getCheckedCount() + " / " + size);
        } else {
            titleView.setText(getContext().getString(R.string.group_title) + " (" + size + ")");
        }
        // Ungroup and delete only act on checked tabs, so both stay disabled until at least one is
        // checked.
        boolean checked = isSelect && getCheckedCount() > 0;
        ungroupView.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        deleteView.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        ungroupView.setEnabled(checked);
        deleteView.setEnabled(checked);
    }

    public final void toggleChecked(int position) {
        if (tabList == null || position < 0 || position >= tabList.size()) {
            return;
        }
        WebTabAdapter.WebTabItem item = tabList.get(position);
        if (item == null) {
            return;
        }
        item.checked = !item.checked;
        adapter.notifyItemChanged(position);
        updateHeader();
        if (listener != null) {
            // Tells the listener whether any tab is still checked after this toggle.
            listener.onTabNoop(getCheckedCount() > 0);
        }
    }

    // deletes one tab of the group through the checked-tab removal
    public final void deleteTab(int position) {
        if (tabList == null || position < 0 || position >= tabList.size() || listener == null) {
            return;
        }
        // Marks exactly the row at position and unmarks all others, so onTabRemove, which removes
        // the checked tabs, deletes just this one.
        for (int i = 0; i < tabList.size(); i++) {
            WebTabAdapter.WebTabItem item = tabList.get(i);
            if (item != null) {
                item.checked = i == position;
            }
        }
        listener.onTabRemove(groupIndex);
    }

    public final void deleteChecked() {
        // With nothing checked the listener is not called.
        if (listener != null && getCheckedCount() > 0) {
            listener.onTabRemove(groupIndex);
        }
    }

    /**
     * Moves the checked tabs out of the group, last first so the positions stay valid; a group
     * left with one tab is dissolved by the adapter, and the list closes.
     */
    public final void ungroupChecked() {
        if (listener == null || tabList == null || getCheckedCount() == 0) {
            return;
        }
        // Relies on onTabMoved removing the tab from tabList, which is the shared list. Going from
        // the end keeps lower indices valid: with rows 1 and 3 checked, 3 moves first, then 1. The
        // size check stops the loop once one tab is left, even if more are checked.
        for (int i = tabList.size() - 1; i >= 0 && tabList.size() > 1; i--) {
            WebTabAdapter.WebTabItem item = tabList.get(i);
            if (item != null && item.checked) {
                item.checked = false;
                listener.onTabMoved(groupIndex, i);
            }
        }
        // Sent once, after all moves.
        listener.onTabClosed(groupIndex);
        // A group down to one tab no longer has a list to show, so the view closes instead of
        // refreshing.
        if (tabList.size() <= 1) {
            listener.onTabBack();
            return;
        }
        setSelectMode(false);
    }

    /**
     * Result of deleting the checked tabs. The adapter gives the group a new child list then, so
     * after a success the list closes and the grid shows what is left.
     */
    public final void setDeleted(boolean success) {
        deleted = success;
        // On failure the tabs stay and the checks are cleared. On success the group's child list
        // is replaced, so this view does not refresh and closes instead.
        if (!success) {
            setSelectMode(false);
            return;
        }
        if (listener != null) {
            listener.onTabDeleted(groupIndex);
        }
        if (listener != null) {
            listener.onTabBack();
        }
    }

    /**
     * The dragged row moved to pos; the group keeps the new order.
     */
    public final void setDragPos(int pos) {
        // Out-of-range targets, a drag that never started (dragIndex -1) and a zero move are
        // ignored.
        if (tabList == null || dragIndex < 0 || pos < 0 || pos >= tabList.size() || pos == dragIndex) {
            return;
        }
        // Remove, then insert, at pos. For example, in 5 tabs moving index 1 to 3 removes it (4
        // left) and inserts at 3, ending at index 3, which matches notifyItemMoved(1, 3).
        WebTabAdapter.WebTabItem item = tabList.remove(dragIndex);
        tabList.add(pos, item);
        adapter.notifyItemMoved(dragIndex, pos);
        // The next step of the same drag moves from the row's new place.
        dragIndex = pos;
        dragPos = pos;
        dragActive = true;
    }

    // ends a drag; a moved order is saved
    public final void clearDrag() {
        // dragPos is only set by an actual move, so a drag that leaves the order unchanged saves
        // nothing.
        if (dragPos >= 0 && listener != null) {
            listener.onTabMuted(groupIndex, false);
        }
        dragItem = null;
        dragIndex = -1;
        dragPos = -1;
        dragStarted = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaches the drag handling from the list. Clearing the listener makes later row or
        // header taps do nothing, since every call site checks for null.
        if (dragHelper != null) {
            dragHelper.releaseViews();
            dragHelper = null;
        }
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }
        listener = null;
        activity = null;
    }

    public class SubAdapter extends RecyclerView.Adapter<SubAdapter.Holder> {
        public final int itemHeight;

        public SubAdapter(int itemHeight) {
            this.itemHeight = itemHeight;
        }

        public class Holder extends RecyclerView.ViewHolder {
            public MyButtonCheck checkView;
            public TextView titleView;
            public TextView infoView;
            public MyButtonImage closeView;

            public Holder(View view) {
                super(view);
            }
        }

        @Override
        public int getItemCount() {
            return tabList == null ? 0 : tabList.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight));
            Holder holder = new Holder(row);
            holder.checkView = new MyButtonCheck(context);
            row.addView(holder.checkView, new LinearLayout.LayoutParams(itemHeight, itemHeight));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(MainApp.sizeUnit, 0, MainApp.sizeUnit, 0);
            holder.titleView = new TextView(context);
            holder.titleView.setSingleLine(true);
            holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(holder.titleView);
            holder.infoView = new TextView(context);
            holder.infoView.setSingleLine(true);
            holder.infoView.setEllipsize(TextUtils.TruncateAt.END);
            holder.infoView.setTextSize(12);
            texts.addView(holder.infoView);
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            holder.closeView = newButton(context, isDark ? R.drawable.outline_close_dark_24 : R.drawable.outline_close_black_24);
            row.addView(holder.closeView, new LinearLayout.LayoutParams(itemHeight, itemHeight));
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Bind only runs for positions below getItemCount, which is 0 when tabList is null.
            WebTabAdapter.WebTabItem item = tabList.get(position);
            String title = item == null ? null : WebViewActivity.getTabTitle(getContext(), item);
            holder.titleView.setText(title);
            holder.titleView.setTextColor(isDark ? 0xFFF6F6F6 : 0xFF202020);
            holder.infoView.setText(item == null ? null : MainUtil.getHost(item.url));
            holder.infoView.setTextColor(isDark ? 0xFFA0A0A0 : 0xFF808080);
            boolean current = item != null && item.id == selectedId;
            // The currently selected tab gets a highlight. Other rows are set to transparent so
            // recycled rows lose an old highlight.
            holder.itemView.setBackgroundColor(current ? (isDark ? 0xFF505050 : 0xFFE8F0FE) : 0);
            holder.checkView.setVisibility(isSelect ? View.VISIBLE : View.GONE);
            holder.checkView.setChecked(item != null && item.checked, false);
            holder.closeView.setVisibility(isSelect ? View.GONE : View.VISIBLE);
            // The click reads the holder's position at tap time, because the bind-time position is
            // stale after drag moves or removals.
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || tabList == null || pos >= tabList.size()) {
                    return;
                }
                if (isSelect) {
                    toggleChecked(pos);
                } else if (listener != null && tabList.get(pos) != null) {
                    // Opens by the tab's flatIndex, not by its row in the group.
                    listener.onTabOpened(tabList.get(pos).flatIndex);
                }
            });
            // toggleChecked and deleteTab both reject NO_POSITION (-1) through their range checks.
            holder.checkView.setOnClickListener(v -> toggleChecked(holder.getAdapterPosition()));
            holder.closeView.setOnClickListener(v -> deleteTab(holder.getAdapterPosition()));
        }
    }

    public interface TabSubListener {
        // the checked state of the list changed (true: some tab is checked)
        void onTabNoop(boolean checked);

        // the tab at childPos of the group at index moved out of the group
        void onTabMoved(int index, int childPos);

        void onTabDeleted(int index);

        // the group's order changed and is saved (waitSync as WebTabAdapter.saveTabs)
        void onTabMuted(int index, boolean waitSync);

        void onTabClosed(int index);

        // the tab with this flat index opens
        void onTabOpened(int index);

        // the checked tabs of the group at index are to be deleted
        void onTabRemove(int index);

        void onTabReset();

        void onTabBack();
    }
}
