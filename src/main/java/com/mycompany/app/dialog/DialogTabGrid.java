package com.mycompany.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.web.WebTabAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * One tab list (normal or secret) of the tab dialogs over WebTabAdapter: DialogTabMain shows it as
 * a grid, DialogTabMini one tab per row. The subclass names its list and flags and passes on what
 * its dialog does.
 */
public abstract class DialogTabGrid {
    /** What a tab dialog gives its pager and page indicator. */
    public interface Host {
        /**
         * May return null; every caller here checks for it before use.
         */
        DialogTabGrid getGrid(boolean secret);

        /**
         * Called with true when page 1, the secret tabs, became the page on show.
         */
        void onPageChanged(boolean secret);

        // The list on show: false normal tabs, true secret tabs
        boolean isSecretShown();

        // Tabs in a row, the step of the page indicator
        int getColumnCount();

        /**
         * Null while the grid is missing, and also before its first setItems, which is where the
         * adapter is made.
         */
        default WebTabAdapter getAdapter(boolean secret) {
            DialogTabGrid grid = getGrid(secret);
            return grid == null ? null : grid.adapter;
        }

        // On close: tabs waiting for undo are deleted; the activity gets the list of its mode if it changed
        default void savePending(boolean changed, DialogTabMain.ListTabListener listener) {
            // PrefSync.secretMode picks the activity's own list. Both lists lose their pending
            // tabs, but only the activity's own list is handed to the listener.
            WebTabAdapter adapter = getAdapter(PrefSync.secretMode);
            WebTabAdapter other = getAdapter(!PrefSync.secretMode);
            if (other != null) {
                other.deletePending();
            }
            if (adapter != null) {
                adapter.deletePending();
                if (changed && listener != null) {
                    // Passed only when the listener exists and something changed; a list with
                    // every tab closed goes out as it is.
                    listener.onListChanged(adapter.mSelectedTabIndex, adapter.mDisplayItems);
                }
            }
        }
    }

    /**
     * Holds the list and the cover. GridPager adds this frame as a page, so it must exist before
     * the pager asks for it.
     */
    public FrameLayout contentView;
    public MyCoverView coverView;
    public WebTabAdapter adapter;
    public TabDragHelper dragHelper;
    public ItemTouchHelper touchHelper;

    /**
     * May be null after release; callers check for that.
     */
    public abstract MyRecyclerView getListView();

    public abstract boolean isSecretList();

    // The dialog was dismissed
    public abstract boolean isClosed();

    // Set while a close or an undo changes the adapter's rows
    public abstract void setPending(boolean pending);

    /**
     * Called once, from the first setItems; later loads reuse the same adapter.
     */
    public abstract WebTabAdapter newAdapter();

    // New rows are set: the dialog lays the lists out and counts again
    public abstract void onItemsSet();

    /**
     * Marks the dialog so that dismiss hands the list of the activity's mode to the listener.
     */
    public abstract void setChanged();

    // Tabs were closed or came back: the dialog counts again
    public abstract void onTabsChanged();

    // The last tab of the list is closed only once the dialog asked
    public abstract void confirmClose(int position);

    /**
     * Only reached when PrefZone.tabUndelete is on.
     */
    public abstract void showUndo();

    public abstract void onUndoHidden();

    // The frame with the list and the loading cover over it; returns the list
    public final MyRecyclerView initViews(Context context, View.OnClickListener frameClick,
                                          LinearLayoutManager layoutManager) {
        // Taps that land beside the rows, and not on the list's own rows, reach the frame.
        contentView = new FrameLayout(context);
        contentView.setOnClickListener(frameClick);
        MyRecyclerView list = new MyRecyclerView(context);
        contentView.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added after the list so it draws above it, since a FrameLayout draws its later children
        // on top.
        coverView = new MyCoverView(context);
        contentView.addView(coverView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        list.setLayoutManager(layoutManager);
        return list;
    }

    /**
     * The ItemTouchHelper drives drags and swipes through dragHelper; release detaches it again.
     */
    public final void initDrag(MyRecyclerView list, boolean vertical, TabDragHelper.TabDragListener listener) {
        dragHelper = new TabDragHelper(null, null, vertical, listener);
        touchHelper = new ItemTouchHelper(dragHelper);
        touchHelper.attachToRecyclerView(list);
    }

    /**
     * Loads the tabs, the cover showing meanwhile: the mode on show from the activity's own list at
     * once, the other off the main thread.
     */
    public final void load(final List<WebTabAdapter.WebTabItem> current, int tabIndex) {
        if (coverView != null) {
            coverView.show(false);
        }
        final Context context = contentView.getContext();
        final boolean secret = isSecretList();
        // The activity's own mode uses the activity's tab index; the other mode uses the index
        // stored in PrefSync for it.
        final int index = PrefSync.secretMode == secret ? tabIndex
                : (secret ? PrefSync.mSecretIndex : PrefSync.mNormalIndex);
        if (PrefSync.secretMode == secret) {
            // The activity's own mode reads the given list and not the database, so it loads
            // synchronously.
            setItems(DialogTabMain.loadItems(context, secret, current), index);
            return;
        }
        // Bound to the main looper, so that setItems, which touches views, runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final ArrayList<WebTabAdapter.WebTabItem> list = DialogTabMain.loadItems(context, secret, current);
            // May run after the dialog closed; setItems then returns at its isClosed check.
            handler.post(() -> setItems(list, index));
        }).start();
    }

    /**
     * Main thread only. It does nothing once the dialog is closed or the list view is released.
     */
    public final void setItems(List<WebTabAdapter.WebTabItem> list, int index) {
        MyRecyclerView listView = getListView();
        if (listView == null || isClosed()) {
            return;
        }
        if (adapter == null) {
            adapter = newAdapter();
        }
        // A null list, or an index outside the list, falls back to tab 0.
        if (index < 0 || list == null || index >= list.size()) {
            index = 0;
        }
        // The header rows come first, so tab rows start at mHeaderCount.
        ArrayList<WebTabAdapter.WebTabItem> rows = DialogTabMain.makeRows(list, adapter.mHeaderCount);
        long selectedId = list == null || list.isEmpty() ? 0 : list.get(index).id;
        // Used when no row matches the selected tab: the first row after the headers.
        int selectedPosition = adapter.mHeaderCount;
        for (WebTabAdapter.WebTabItem row : rows) {
            // Only tab and group rows (type 0) are matched; the header rows that makeRows adds
            // have type 1.
            if (row.itemType != 0) {
                continue;
            }
            if (row.id == selectedId) {
                selectedPosition = row.position;
            } else if (row.children != null) {
                for (WebTabAdapter.WebTabItem child : row.children) {
                    if (child.id == selectedId) {
                        selectedPosition = row.position;
                    }
                }
            }
        }
        adapter.setData(list, rows, selectedId, index, selectedPosition);
        // Set only once, because setting the adapter again would drop the list's views and its
        // scroll position.
        if (listView.getAdapter() != adapter) {
            listView.setAdapter(adapter);
        }
        onItemsSet();
    }

    // Reads the stored tabs again, after the find list changed them
    public final void reload(boolean changed) {
        if (adapter == null) {
            return;
        }
        ArrayList<WebTabAdapter.WebTabItem> list = new ArrayList<>();
        List<WebTabAdapter.WebTabItem> stored = DbBookTab.loadTabs(contentView.getContext(), isSecretList());
        List<WebTabAdapter.WebTabItem> old = adapter.mDisplayItems;
        if (stored != null) {
            for (WebTabAdapter.WebTabItem tab : stored) {
                if (old != null) {
                    for (WebTabAdapter.WebTabItem oldTab : old) {
                        if (oldTab.id == tab.id) {
                            tab.nestFrame = oldTab.nestFrame;
                        }
                    }
                }
                // flatIndex is renumbered 0..n-1 in stored order.
                tab.flatIndex = list.size();
                list.add(tab);
            }
        }
        if (changed) {
            setChanged();
        }
        // Keeps the selected index; setItems falls back to 0 if fewer tabs are left.
        setItems(list, adapter.mSelectedTabIndex);
    }

    /**
     * Closes the tab (or group) at position, with undo when that is on. Closing the only one asks
     * first, since it empties the list.
     */
    public final void deleteItem(int position) {
        if (adapter == null || isClosed()) {
            return;
        }
        // Closing the last tab goes through the confirmation and is not removed here.
        if (adapter.getTabCount() <= 1) {
            confirmClose(position);
            return;
        }
        // Set before the rows change. If the remove fails it is cleared, and the row is rebound so
        // that a swiped row is drawn in place again.
        setPending(true);
        if (!adapter.removeItem(position, PrefZone.tabUndelete)) {
            setPending(false);
            adapter.notifyItemChanged(position);
            return;
        }
        // Saved at once; the tabs waiting for undo are deleted later, by deletePending.
        adapter.saveTabs(PrefZone.tabUndelete, false);
        onTabsChanged();
        if (PrefZone.tabUndelete) {
            showUndo();
        }
    }

    // Runs off the main thread: the confirmed close of the last tab empties the list
    public final void deleteAll() {
        if (adapter == null) {
            return;
        }
        adapter.removeCheckedItems(true);
        setChanged();
    }

    // The close of the last tab was not confirmed: the tab comes back into view
    public final void onDismissed() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Detaches drag and touch handling before the adapter goes, then releases the views. With
     * adapter null afterwards, the other methods return early.
     */
    public void release() {
        if (dragHelper != null) {
            dragHelper.releaseViews();
            dragHelper = null;
        }
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        MyRecyclerView listView = getListView();
        if (listView != null) {
            listView.release();
        }
        if (coverView != null) {
            coverView.release();
            coverView = null;
        }
        contentView = null;
    }

    public static MyButtonImage newButton(LinearLayout parent, int iconRes, boolean dark) {
        MyButtonImage button = new MyButtonImage(parent.getContext());
        button.setImageResource(iconRes);
        button.setScaleType(ImageView.ScaleType.CENTER);
        // Pressed colour: translucent white on dark, translucent black on light.
        button.setBgPreColor(dark ? 0x40FFFFFF : 0x20000000);
        parent.addView(button, MainApp.buttonSize, MainApp.buttonSize);
        return button;
    }

    /**
     * The confirmation of closing tabs (every tab of the list, or the checked ones); apply makes the
     * delete button's listener from the message layout and the button.
     */
    public static MyDialogBottom showDeleteDialog(Context owner, Context context, boolean deleteAll,
                                                  BiFunction<MyDialogLinear, MyLineText, View.OnClickListener> apply,
                                                  DialogInterface.OnDismissListener dismissListener) {
        // The root of dialog_message is cast to MyDialogLinear, so the layout's root must be that
        // type.
        View view = View.inflate(context, R.layout.dialog_message, null);
        MyDialogLinear linear = (MyDialogLinear) view;
        TextView messageView = view.findViewById(R.id.message_view);
        MyLineText applyView = view.findViewById(R.id.apply_view);
        messageView.setText(deleteAll ? R.string.delete_all_tab : R.string.delete_tab);
        applyView.setText(R.string.delete);
        if (MainApp.isDarkMode) {
            linear.setBackgroundColor(0xFF212121);
            messageView.setTextColor(0xFFFAFAFA);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(0xFFFAFAFA);
        } else {
            linear.setBackgroundColor(Color.WHITE);
            messageView.setTextColor(Color.BLACK);
            applyView.setBackgroundResource(R.drawable.selector_normal);
        }
        // The listener is built after the colours are set, from the layout and the button it
        // belongs to.
        applyView.setOnClickListener(apply.apply(linear, applyView));
        // The dialog is built on owner, while its views are inflated from context.
        MyDialogBottom dialog = new MyDialogBottom(owner);
        dialog.setContentView(view);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }

    public static TextView newTitle(LinearLayout parent, int textColor) {
        TextView view = new TextView(parent.getContext());
        view.setTextColor(textColor);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        // Width 0 with weight 1: the titles share the width that the buttons leave free, in equal
        // parts.
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    // One page of the pager per tab list
    public static class GridPager extends PagerAdapter implements ViewPager.OnPageChangeListener {
        public final Host host;

        public GridPager(Host host) {
            this.host = host;
        }

        @Override
        public int getCount() {
            // Always two pages: 0 normal tabs, 1 secret tabs.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DialogTabGrid grid = host.getGrid(position == 1);
            // An empty view fills the page when the grid is missing.
            View view = grid == null ? new View(container.getContext()) : grid.contentView;
            // The grid's frame can still be attached from an earlier instantiate, and adding a
            // view that has a parent throws.
            if (view.getParent() == null) {
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the frame; the grid keeps it, so a later instantiate adds it again.
            container.removeView((View) object);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            host.onPageChanged(position == 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    // Dragging the page indicator scrolls the list on show by rows
    public static class PageScroll implements MyScrollBar.ScrollBarListener {
        public final Host host;

        public PageScroll(Host host) {
            this.host = host;
        }

        public final MyRecyclerView getList() {
            // Follows the page on show, so the indicator always drives the visible list.
            DialogTabGrid grid = host.getGrid(host.isSecretShown());
            return grid == null ? null : grid.getListView();
        }

        @Override
        public int getScrollOffset() {
            MyRecyclerView list = getList();
            return list == null ? 0 : list.computeVerticalScrollOffset();
        }

        @Override
        public int getScrollRange() {
            MyRecyclerView list = getList();
            return list == null ? 0 : list.computeVerticalScrollRange();
        }

        @Override
        public int getScrollExtent() {
            MyRecyclerView list = getList();
            return list == null ? 0 : list.computeVerticalScrollExtent();
        }

        @Override
        public void onScrollTo(int position) {
            MyRecyclerView list = getList();
            // Scroll positions come in rows, and the adapter positions in tabs. Example: with 3
            // columns, row 4 puts item 12 at the top.
            int columns = host.getColumnCount();
            // GridLayoutManager extends LinearLayoutManager, so the grids pass this check. With 0
            // columns nothing scrolls.
            if (list == null || columns == 0 || !(list.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position * columns, 0);
        }

        @Override
        public void onScrollEnd() {
        }
    }

    /**
     * Snackbar callbacks for the tab just closed.
     */
    public static class UndoListener implements MySnackbar.SnackbarListener {
        public final DialogTabGrid grid;

        public UndoListener(DialogTabGrid grid) {
            this.grid = grid;
        }

        @Override
        public void onAction() {
            if (grid.adapter == null) {
                return;
            }
            grid.setPending(true);
            // Refreshes and counts again only when undoRemove reports that a tab came back.
            if (grid.adapter.undoRemove()) {
                grid.adapter.refreshItems();
                grid.onTabsChanged();
            }
        }

        @Override
        public void onHidden() {
            // Without undo the closed tab is deleted for good
            if (grid.adapter != null) {
                grid.adapter.deletePending();
            }
            // The dialog then drops its reference to the snackbar.
            grid.onUndoHidden();
        }
    }
}
