package com.mycompany.app.quick;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.data.DataNews;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.web.WebNestView;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick-access grid of a start page: the stored links of the current mode and an add cell;
 * on a page with the news on, the news rows (DataNews) and their footer follow them.
 * A long press enters edit mode with the link selected; there a tap opens a link's editor and a
 * long press drags a link to another place; the order is stored when the drag ends.
 */
public class QuickView extends FrameLayout {

    public interface QuickViewListener {
        void onTouchState(boolean touching);

        void onItemLongClick(QuickAdapter.QuickItem item);

        // The list loaded without links
        void onEmpty();

        // A tap outside the links
        void onViewClick(View view);

        void onDragState(boolean dragging);

        void onSearch(int type, String text);

        void onAddItem();

        void onItemSelect(QuickAdapter.QuickItem item, boolean selected);

        void onEditMode(boolean editMode);

        void onItemClick(QuickAdapter.QuickItem item);

        void onItemEdit(QuickAdapter.QuickItem item, int position);

        void onShowMenu(int x, int y, int position, String url, int type);

        // Links were deleted or moved, so other lists of them are read again
        void onDataChanged();
    }

    public Context context;
    public QuickViewListener listener;
    public boolean isSecret;
    public boolean isBottom;
    public boolean isShowing;
    public boolean loaded;
    public boolean loading;
    public long loadTime;
    public boolean dragged;
    public MyRecyclerView listView;
    public GridLayoutManager layoutManager;
    public QuickAdapter adapter;
    public ItemTouchHelper touchHelper;
    public List<QuickAdapter.QuickItem> items;
    public ArrayList<QuickAdapter.QuickItem> selectedList = new ArrayList<>();
    public Paint selectPaint;
    public MyButtonImage deleteView;
    // the page the grid lies over; its quick listener takes the menu, add, scroll and load events
    public WebNestView nestView;
    public MyButtonImage menuView;

    public QuickView(Context context) {
        this(context, null);
    }

    public QuickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        listView = new MyRecyclerView(context);
        addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        final GridLayoutManager manager = layoutManager = new GridLayoutManager(context, getSpanCount());
        // news, footer and ad rows take the whole width
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                QuickAdapter.QuickItem item = adapter == null ? null : adapter.getItem(position);
                // Rows of type 2 and above take the whole row at the current span count; links and
                // add cells take one column each.
                return item != null && item.type >= 2 ? manager.getSpanCount() : 1;
            }
        });
        listView.setLayoutManager(layoutManager);
        adapter = new QuickAdapter(context, 0, MainApp.isDarkMode, false, layoutManager, new ItemListener(this));
        listView.setAdapter(adapter);
        selectPaint = new Paint();
        // Alpha 0x60 keeps the link visible under the tint.
        selectPaint.setColor(0x602196F3);
        listView.addItemDecoration(new SelectMarks(this));
        // the grid moved: the page's up button follows it
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This is called on every scroll step, in either direction.
                if (getQuickListener() != null) {
                    getQuickListener().onQuickRefresh();
                }
            }
        });
        touchHelper = new ItemTouchHelper(new MenuDragHelper(new DragListener(this)));
        touchHelper.attachToRecyclerView(listView);
        // In edit mode: the selected links are deleted (action 1 of onItemEdit; the activity asks first)
        deleteView = new MyButtonImage(context);
        deleteView.setImageResource(MainApp.isDarkMode ? R.drawable.outline_delete_dark_24 : R.drawable.outline_delete_black_24);
        deleteView.setVisibility(View.GONE);
        deleteView.setOnClickListener(v -> {
            if (listener != null && !selectedList.isEmpty()) {
                listener.onItemEdit(selectedList.get(0), 1);
            }
        });
        addView(deleteView, new FrameLayout.LayoutParams(MainApp.buttonSize, MainApp.buttonSize, Gravity.BOTTOM | Gravity.END));
        // Outside edit mode on a page: the quick menu (settings, add, news, background, at the bottom)
        menuView = new MyButtonImage(context);
        menuView.setImageResource(MainApp.isDarkMode ? R.drawable.outline_more_vert_dark_24 : R.drawable.outline_more_vert_black_24);
        menuView.setVisibility(View.GONE);
        menuView.setOnClickListener(v -> {
            if (getQuickListener() != null) {
                getQuickListener().onMenuShow(v);
            }
        });
        addView(menuView, new FrameLayout.LayoutParams(MainApp.buttonSize, MainApp.buttonSize, Gravity.BOTTOM | Gravity.END));
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onViewClick(v);
            }
        });
    }

    public final void setNestView(WebNestView view) {
        nestView = view;
        // The menu shows only on a page and outside edit mode.
        menuView.setVisibility(view == null || adapter.editMode ? View.GONE : View.VISIBLE);
    }

    public final WebNestView.WebQuickListener getQuickListener() {
        return nestView == null ? null : nestView.quickListener;
    }

    public final int getSpanCount() {
        return MainUtil.isLandscape(context) ? 8 : 5;
    }

    // Quick views on screen, for isShowing()
    public static int showCount;

    public static boolean isShowing() {
        return showCount > 0;
    }

    /**
     * The isShowing check keeps each view counted at most once, so repeated visibility events do
     * not change showCount twice. Detaching lowers the count.
     */
    public final void updateShowing(boolean showing) {
        if (isShowing != showing) {
            isShowing = showing;
            showCount += showing ? 1 : -1;
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown is true only when this view and all its parents are visible and it is attached.
        updateShowing(isShown());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateShowing(false);
    }

    public final boolean isNewsOn() {
        return nestView != null && PrefZtwo.showNews;
    }

    /**
     * Reads the links of the current mode again off the main thread, with the news feed when the
     * news is on; without force a loaded list stays.
     */
    public final void reload(boolean force) {
        // Only one load runs at a time, and a loaded list stays unless force is set.
        if (loading || (loaded && !force) || context == null) {
            return;
        }
        loading = true;
        // The mode and the news setting are read on the main thread when the load starts. isSecret
        // takes the mode the list was read with, which deletes and saves then use.
        final boolean secret = PrefSync.secretMode;
        // The thread holds the application context rather than this view's context.
        final Context appContext = context.getApplicationContext();
        final boolean news = isNewsOn();
        new Thread(() -> {
            final List<QuickAdapter.QuickItem> list = DbBookQuick.getQuickList(appContext, secret);
            if (news) {
                DataNews.getInstance().load();
            }
            post(() -> {
                loading = false;
                // release() may have run during the load; loading is still cleared, so a later
                // reload can start.
                if (adapter == null) {
                    return;
                }
                isSecret = secret;
                setItems(list);
                loaded = true;
                loadTime = System.currentTimeMillis();
                if (list.isEmpty() && listener != null) {
                    listener.onEmpty();
                }
                // loaded: the page stops its loading mark and plans the next auto reload
                if (getQuickListener() != null) {
                    getQuickListener().onFloatToggle(false);
                }
            });
        }).start();
    }

    public final void setItems(List<QuickAdapter.QuickItem> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).index = i;
        }
        selectedList.clear();
        adapter.setList(list, !adapter.editMode);
        // Outside edit mode the news rows and a footer (type 3) are added after the links. The
        // footer is added even when there is no news, and it is always the last row.
        if (!adapter.editMode && isNewsOn()) {
            List<QuickAdapter.QuickItem> news = DataNews.getInstance().items;
            if (news != null) {
                adapter.items.addAll(news);
            }
            QuickAdapter.QuickItem footer = new QuickAdapter.QuickItem();
            footer.type = 3;
            adapter.items.add(footer);
            adapter.notifyDataSetChanged();
        }
        // items is the adapter's own list, not a copy, so DragListener's moves and saveOrder act
        // on the rows shown.
        items = adapter.items;
    }

    // A link stored by the add dialog joins the grid before the add cell
    public final void addItem(String title, int type, int group, String path) {
        if (adapter == null) {
            return;
        }
        adapter.addItem(title, type, group, path);
        items = adapter.items;
    }

    /**
     * Places the links at the bottom of the page or at its top, as set (PrefZtwo.mQuickDown2); with
     * refresh the cells, whose height follows the place, are drawn again.
     */
    public final void setQuickBottom(boolean refresh) {
        if (listView == null) {
            return;
        }
        boolean bottom = PrefZtwo.mQuickDown2;
        // This returns early unless the place changed or refresh is set.
        if (isBottom == bottom && !refresh) {
            return;
        }
        isBottom = bottom;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
        int gravity = bottom ? Gravity.BOTTOM : Gravity.TOP;
        if (params != null && params.gravity != gravity) {
            params.gravity = gravity;
            listView.requestLayout();
        }
        // The height is read as it is now, so before the first layout it is 0.
        adapter.setViewHeight(listView.getHeight(), bottom);
        adapter.notifyDataSetChanged();
    }

    public final void setEditMode(boolean editMode) {
        // Nothing happens when the mode is unchanged, so the selection is kept.
        if (adapter == null || adapter.editMode == editMode) {
            return;
        }
        adapter.editMode = editMode;
        selectedList.clear();
        deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        menuView.setVisibility(editMode || nestView == null ? View.GONE : View.VISIBLE);
        // The add cell and the news show only outside edit mode
        List<QuickAdapter.QuickItem> links = new ArrayList<>();
        if (items != null) {
            for (QuickAdapter.QuickItem item : items) {
                if (item != null && item.type == 0) {
                    links.add(item);
                }
            }
        }
        setItems(links);
    }

    // Back leaves edit mode first
    public final boolean goBack() {
        if (adapter == null || !adapter.editMode) {
            return false;
        }
        // With a listener the mode change goes through the activity; without one it is made here.
        if (listener != null) {
            listener.onEditMode(false);
        } else {
            setEditMode(false);
        }
        return true;
    }

    public final void toggleSelect(QuickAdapter.QuickItem item) {
        // remove tells whether the link was selected, so a second call unselects it.
        boolean selected = !selectedList.remove(item);
        if (selected) {
            selectedList.add(item);
        }
        listView.invalidate();
        if (listener != null) {
            listener.onItemSelect(item, selected);
        }
    }

    // Deletes the links selected in edit mode
    public final void deleteSelected() {
        if (selectedList.isEmpty() || items == null) {
            return;
        }
        SQLiteDatabase db = DbBookQuick.getInstance(context).getWritableDatabase();
        List<QuickAdapter.QuickItem> rest = new ArrayList<>();
        for (QuickAdapter.QuickItem item : items) {
            if (selectedList.contains(item)) {
                // Rows are matched by address and secret flag, so every stored row with this
                // address in this mode is deleted.
                DbUtil.delete(db, "DbBookQuick_table", "_path=? AND _secret=?",
                        new String[]{item.url, isSecret ? "1" : "0"});
            } else if (item.type != 1) {
                rest.add(item);
            }
        }
        setItems(rest);
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    // The stored order follows the grid
    public final void saveOrder() {
        if (items == null) {
            return;
        }
        SQLiteDatabase db = DbBookQuick.getInstance(context).getWritableDatabase();
        // The order counts links only: links at grid positions 0 and 2 with a news row between
        // them get orders 0 and 1.
        int order = 0;
        for (QuickAdapter.QuickItem item : items) {
            if (item == null || item.type != 0) {
                continue;
            }
            item.index = order;
            ContentValues values = new ContentValues();
            values.put("_order", order++);
            DbUtil.update(db, "DbBookQuick_table", values, "_path=? AND _secret=?",
                    new String[]{item.url, isSecret ? "1" : "0"});
        }
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public final void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // Colors follow the theme; with refresh the cells are drawn again
    public final void setColor(boolean refresh) {
        if (adapter == null) {
            return;
        }
        adapter.isNight = MainApp.isDarkMode;
        if (refresh) {
            adapter.notifyDataSetChanged();
        }
    }

    // After a rotation the columns follow the orientation
    public final void updateLayout(boolean isCurve) {
        if (layoutManager == null) {
            return;
        }
        int span = getSpanCount();
        if (layoutManager.getSpanCount() != span) {
            layoutManager.setSpanCount(span);
        }
        adapter.setViewHeight(listView.getHeight(), isBottom);
        adapter.notifyDataSetChanged();
    }

    public final void release() {
        if (touchHelper != null) {
            // The touch helper is detached first, so no drag callback reaches a released view.
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }
        if (listView != null) {
            listView.release();
            listView = null;
        }
        if (adapter != null) {
            // The adapter's listener holds this view, so it is cleared before the adapter is
            // dropped.
            adapter.listener = null;
            adapter = null;
        }
        items = null;
        selectedList.clear();
        layoutManager = null;
        listener = null;
        nestView = null;
        context = null;
    }

    public static class ItemListener implements QuickAdapter.QuickListener {
        public final QuickView view;

        public ItemListener(QuickView view) {
            this.view = view;
        }

        @Override
        public void onItemCheck(QuickAdapter.QuickItem item, boolean checked) {
        }

        @Override
        public void onEditMode(boolean editMode) {
        }

        @Override
        public void onItemEdit(QuickAdapter.QuickItem item) {
        }

        @Override
        public void onAddClick() {
            // The page's add action comes first; the listener is used only when there is no page.
            if (view.getQuickListener() != null) {
                view.getQuickListener().onAddAction(1, null);
            } else if (view.listener != null) {
                view.listener.onAddItem();
            }
        }

        @Override
        public void onItemClick(QuickAdapter.QuickHolder holder, int position) {
            QuickAdapter.QuickItem item = view.adapter == null ? null : view.adapter.getItem(position);
            if (item == null) {
                return;
            }
            if (view.adapter.editMode) {
                // In edit mode a tap opens the link's editor (action 0 of onItemEdit)
                if (view.listener != null) {
                    view.listener.onItemEdit(item, 0);
                } else {
                    view.toggleSelect(item);
                }
            } else if (item.type == 3 && view.getQuickListener() != null) {
                view.getQuickListener().onFooterClick(!view.adapter.hasNews());
            } else if (item.type == 7 && view.getQuickListener() != null) {
                view.getQuickListener().onPayClick();
            } else if (view.listener != null) {
                view.listener.onItemClick(item);
            }
        }

        @Override
        public void onListChanged() {
        }

        // Outside edit mode a long press enters it with the link selected; in it the link is dragged
        @Override
        public void onItemLongClick(QuickAdapter.QuickHolder holder, int position) {
            QuickAdapter.QuickItem item = view.adapter == null ? null : view.adapter.getItem(position);
            // a news item's menu
            if (item != null && item.type == 2 && view.getQuickListener() != null) {
                view.getQuickListener().onItemMenu(item);
                return;
            }
            // Only links enter edit mode or start a drag; a null row, the add cell and the footer
            // are ignored.
            if (item == null || item.type != 0) {
                return;
            }
            if (view.adapter.editMode) {
                if (view.touchHelper != null) {
                    view.touchHelper.startDrag(holder);
                }
                return;
            }
            if (view.listener != null) {
                view.listener.onItemLongClick(item);
                view.listener.onEditMode(true);
            } else {
                view.setEditMode(true);
            }
            // The row is read again because the mode switch rebuilt the list through setItems.
            QuickAdapter.QuickItem same = view.adapter == null ? null : view.adapter.getItem(position);
            if (same != null) {
                view.toggleSelect(same);
            }
        }
    }

    public static class DragListener implements MenuDragHelper.MenuDragListener {
        public final QuickView view;

        public DragListener(QuickView view) {
            this.view = view;
        }

        @Override
        public void onDragStateChanged(int state) {
            // Every state other than drag counts as not dragging, including the swipe state.
            boolean dragging = state == ItemTouchHelper.ACTION_STATE_DRAG;
            if (view.listener != null) {
                view.listener.onDragState(dragging);
            }
            // The order is saved once per drag, and only if at least one move happened.
            if (!dragging && view.dragged) {
                view.dragged = false;
                view.saveOrder();
            }
        }

        @Override
        public void onItemMove(int fromPos, int toPos) {
            List<QuickAdapter.QuickItem> items = view.items;
            if (items == null || fromPos < 0 || toPos < 0 || fromPos >= items.size() || toPos >= items.size()
                    || items.get(toPos).type != 0) {
                return;
            }
            // Remove then insert: moving 0 to 2 in [A,B,C] gives [B,C,A].
            items.add(toPos, items.remove(fromPos));
            view.adapter.notifyItemMoved(fromPos, toPos);
            view.dragged = true;
        }
    }

    // Selected links are covered with a tint in edit mode
    public static class SelectMarks extends RecyclerView.ItemDecoration {
        public final QuickView view;

        public SelectMarks(QuickView view) {
            this.view = view;
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // Nothing is drawn outside edit mode or when no link is selected.
            if (view.adapter == null || !view.adapter.editMode || view.selectedList.isEmpty()) {
                return;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                QuickAdapter.QuickItem item = view.adapter.getItem(position);
                if (item != null && view.selectedList.contains(item)) {
                    canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(),
                            view.selectPaint);
                }
            }
        }
    }
}
