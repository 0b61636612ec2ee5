package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.TabSubView;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyStatusRelative;
import com.mycompany.app.view.MyViewPager;
import com.mycompany.app.web.WebTabAdapter;
import com.mycompany.app.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen tab overview: the normal and the secret tabs as two grids in a pager. Tabs are
 * opened, closed (with undo), moved onto each other to make groups, and added; on dismiss the
 * activity gets the changed list of its current mode.
 */
public class DialogTabMain extends DialogCast implements DialogTabGrid.Host {
    // Tab list types (0 grid, 1 list, 2 simple) and their menu labels, by type
    public static final int[] LIST_VALUES = {0, 1, 2};
    /**
     * Indexed like LIST_VALUES: the label at i belongs to type i.
     */
    public static final int[] LIST_LABELS = {R.string.tab_grid, R.string.list, R.string.tab_simple};

    public interface ListTabListener {
        // The tab list of the activity's mode after changes; null or empty when all were closed
        void onListChanged(int position, List<WebTabAdapter.WebTabItem> list);

        void onTabSelected(int position, boolean isSecret);

        void onAddTab(boolean isSecret);

        // A tab's title or group changed, so the tab bar is redrawn
        void updateTabs();
    }

    public MainActivity activity;
    public ListTabListener listener;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int tabIndex;
    public boolean isDark;
    // The grid on show: false normal tabs, true secret tabs
    public boolean isSecret;
    /**
     * Set by any change to the tabs. dismiss hands the list of the activity's mode to the listener
     * only when it is set.
     */
    public boolean isChanged;
    /**
     * Set by addTab; while it is set, further adds are ignored.
     */
    public boolean isAdding;
    /**
     * Set when the last tab is closed, so that the confirmation empties the grid. Cleared when
     * there is nothing to delete.
     */
    public boolean pendingDelete;
    public boolean dragging;
    public boolean dragDelete;
    public int swipeProgress;
    /**
     * 2 until updateLayout measures the width; itemWidth and itemHeight stay 0 until then as well.
     */
    public int spanCount = 2;
    public int itemWidth;
    public int itemHeight;

    public MyStatusRelative statusView;
    public LinearLayout titleBar;
    public TextView normalTitle;
    public TextView secretTitle;
    public MyButtonImage closeButton;
    public MyButtonImage menuButton;
    public LinearLayout editBar;
    public MyButtonCheck allCheckButton;
    public TextView countView;
    public MyButtonImage deleteButton;
    public FrameLayout container;
    public MyViewPager pager;
    public MyScrollBar pageIndicator;
    public MyButtonImage addButton;
    public MyButtonImage clearButton;
    public MyFadeFrame fadeFrame;
    public TabGrid normalGrid;
    public TabGrid secretGrid;

    public PopupMenu otherPopupMenu;
    public PopupMenu popupMenu;
    public DialogTabFind findDialog;
    public DialogTabEdit editDialog;
    public MyDialogBottom deleteDialog;
    public TabSubView subView;
    public boolean subViewChanged;
    public MySnackbar snackbar;

    public DialogTabMain(WebViewActivity activity, List<WebTabAdapter.WebTabItem> tabItems, boolean isDark,
                         ListTabListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.tabItems = tabItems;
        this.isDark = isDark;
        tabIndex = activity.tabIndex;
        // The dialog opens on the page of the activity's mode.
        isSecret = PrefSync.secretMode;

        Context context = getContext();
        int textColor = isDark ? 0xFFFAFAFA : Color.BLACK;
        statusView = new MyStatusRelative(context);
        statusView.setWindow(getWindow());
        rootView = statusView;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        statusView.addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Title bar: close, the two lists, menu; the edit bar takes its place while tabs are checked
        FrameLayout topBar = new FrameLayout(context);
        column.addView(topBar, ViewGroup.LayoutParams.MATCH_PARENT, MainApp.headerOffset);
        titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        closeButton = DialogTabGrid.newButton(titleBar,
                isDark ? R.drawable.outline_close_dark_24 : R.drawable.outline_close_black_24, isDark);
        closeButton.setOnClickListener(v -> dismiss());
        normalTitle = DialogTabGrid.newTitle(titleBar, textColor);
        normalTitle.setOnClickListener(v -> showPage(false));
        secretTitle = DialogTabGrid.newTitle(titleBar, textColor);
        secretTitle.setOnClickListener(v -> showPage(true));
        menuButton = DialogTabGrid.newButton(titleBar,
                isDark ? R.drawable.outline_more_vert_dark_24 : R.drawable.outline_more_vert_black_24, isDark);
        menuButton.setOnClickListener(v -> showMenu());

        editBar = new LinearLayout(context);
        editBar.setGravity(Gravity.CENTER_VERTICAL);
        // Hidden until edit mode. It lies over the title bar in the same frame, and selectItem
        // shows one or the other.
        editBar.setVisibility(View.GONE);
        topBar.addView(editBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        MyButtonImage editClose = DialogTabGrid.newButton(editBar,
                isDark ? R.drawable.outline_close_dark_24 : R.drawable.outline_close_black_24, isDark);
        // -1 with edit false leaves edit mode on the page on show.
        editClose.setOnClickListener(v -> selectItem(-1, false, isSecret));
        countView = DialogTabGrid.newTitle(editBar, textColor);
        deleteButton = DialogTabGrid.newButton(editBar,
                isDark ? R.drawable.outline_delete_dark_24 : R.drawable.outline_delete_black_24, isDark);
        deleteButton.setOnClickListener(v -> showDeleteDialog(false));
        allCheckButton = new MyButtonCheck(context);
        allCheckButton.setIcons(isDark ? R.drawable.outline_done_white_24 : R.drawable.outline_done_black_24,
                isDark ? R.drawable.outline_check_box_outline_blank_dark_24 : R.drawable.outline_check_box_outline_blank_black_24);
        editBar.addView(allCheckButton, MainApp.buttonSize, MainApp.buttonSize);
        allCheckButton.setOnClickListener(v -> {
            WebTabAdapter adapter = getAdapter(isSecret);
            if (adapter == null) {
                return;
            }
            // Toggles: unchecks every tab when all are checked, and checks all otherwise.
            adapter.setAllChecked(!allCheckButton.isChecked(), true);
            updateCheckedCount();
        });

        container = new FrameLayout(context);
        column.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        pager = new MyViewPager(context);
        container.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pageIndicator = new MyScrollBar(context);
        container.addView(pageIndicator, new FrameLayout.LayoutParams(MainApp.iconSize,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        pageIndicator.setListener(new DialogTabGrid.PageScroll(this));

        // Bottom bar: the cast icon, a new tab and closing every tab of the list
        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        column.addView(bottomBar, ViewGroup.LayoutParams.MATCH_PARENT, MainApp.headerOffset);
        FrameLayout castIcon = new FrameLayout(context);
        // Left INVISIBLE, not GONE, so its weighted space still pushes the add and clear buttons
        // to the end.
        castIcon.setId(R.id.cast_frame_icon);
        castIcon.setVisibility(View.INVISIBLE);
        bottomBar.addView(castIcon, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addButton = DialogTabGrid.newButton(bottomBar,
                isDark ? R.drawable.outline_add_dark_24 : R.drawable.outline_add_black_24, isDark);
        addButton.setOnClickListener(v -> addTab());
        clearButton = DialogTabGrid.newButton(bottomBar,
                isDark ? R.drawable.outline_delete_sweep_dark_24 : R.drawable.outline_delete_sweep_black_24, isDark);
        clearButton.setOnClickListener(v -> showDeleteDialog(true));
        FrameLayout castControl = new FrameLayout(context);
        castControl.setId(R.id.cast_frame_ctrl);
        castControl.setVisibility(View.GONE);
        column.addView(castControl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusView.setBackgroundColor(isDark ? Color.BLACK : 0xFFF2F2F2);

        // The grids must exist before the pager adapter is set, since instantiateItem reads their
        // frames.
        normalGrid = new TabGrid(this, false);
        secretGrid = new TabGrid(this, true);
        DialogTabGrid.GridPager gridPager = new DialogTabGrid.GridPager(this);
        pager.setAdapter(gridPager);
        pager.addOnPageChangeListener(gridPager);
        // No animation when opening on a page.
        pager.setCurrentItem(isSecret ? 1 : 0, false);

        // The guide shows until the first touch
        if (PrefAlbum.mGuideTab) {
            fadeFrame = new MyFadeFrame(context, null);
            fadeFrame.setBackgroundColor(0xC0000000);
            TextView guideView = new TextView(context);
            guideView.setTextColor(Color.WHITE);
            guideView.setGravity(Gravity.CENTER);
            guideView.setText(context.getString(R.string.tab_guide_1) + "\n" + context.getString(R.string.tab_guide_2));
            fadeFrame.addView(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fadeFrame.setListener(new DialogTabMain$15(this));
            fadeFrame.setOnClickListener(new DialogTabMain$17(this));
            // A touch on either list ends the guide.
            normalGrid.recyclerView.setOnTouchListener(new DialogTabMain$16(this));
            secretGrid.recyclerView.setOnTouchListener(new DialogTabMain$16(this));
            statusView.addView(fadeFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setContentView(statusView);

        // Each grid loads its own list; the activity's mode loads at once, the other on a thread.
        normalGrid.load(tabItems, tabIndex);
        secretGrid.load(tabItems, tabIndex);
        // Until a grid has its adapter, its title counts 0.
        updateTitles();
    }

    @Override
    public final TabGrid getGrid(boolean secret) {
        return secret ? secretGrid : normalGrid;
    }

    @Override
    public final boolean isSecretShown() {
        return isSecret;
    }

    @Override
    public final int getColumnCount() {
        return spanCount;
    }

    public final void showPage(boolean secret) {
        // No paging while a grid is in edit mode.
        if (pager != null && !pager.editMode) {
            pager.setCurrentItem(secret ? 1 : 0, true);
        }
    }

    // The list shown changed: the other list leaves edit mode and the counts follow
    public final void onPageChanged(boolean secret) {
        // Same page: nothing to do.
        if (isSecret == secret) {
            return;
        }
        // Runs before isSecret changes, so it is the list left behind that leaves edit mode.
        selectItem(-1, false, isSecret);
        isSecret = secret;
        updateTitles();
        TabGrid grid = getGrid(secret);
        if (pageIndicator != null) {
            pageIndicator.resetScroll();
        }
        if (grid != null && grid.recyclerView != null) {
            // Posted so that it runs after the new page is laid out.
            grid.recyclerView.post(new DialogTabMain$TabGrid$10(grid));
        }
    }

    public final void updateTitles() {
        if (normalTitle == null || secretTitle == null) {
            return;
        }
        Context context = getContext();
        WebTabAdapter normal = getAdapter(false);
        WebTabAdapter secret = getAdapter(true);
        normalTitle.setText(context.getString(R.string.normal_tab) + " " + (normal == null ? 0 : normal.getTabCount()));
        secretTitle.setText(context.getString(R.string.secret_tab) + " " + (secret == null ? 0 : secret.getTabCount()));
        // The title of the list not on show is dimmed.
        normalTitle.setAlpha(isSecret ? 0.5f : 1f);
        secretTitle.setAlpha(isSecret ? 1f : 0.5f);
    }

    /**
     * Enters edit mode of the grid with the tab at position checked, or leaves it when edit is
     * false.
     */
    public final void selectItem(int position, boolean edit, boolean secret) {
        WebTabAdapter adapter = getAdapter(secret);
        if (adapter == null) {
            return;
        }
        adapter.setEditMode(position, edit);
        if (pager != null) {
            // The pager's edit mode stops paging, both by swipe and through showPage.
            pager.setEditMode(edit);
        }
        if (titleBar != null) {
            titleBar.setVisibility(edit ? View.GONE : View.VISIBLE);
            editBar.setVisibility(edit ? View.VISIBLE : View.GONE);
        }
        updateCheckedCount();
    }

    // The edit bar and the titles follow the checked tabs
    public final void updateCheckedCount() {
        updateTitles();
        WebTabAdapter adapter = getAdapter(isSecret);
        // The count shows only in edit mode; outside it only the titles update.
        if (adapter == null || countView == null || !adapter.mEditMode) {
            return;
        }
        int checked = adapter.getCheckedCount();
        // For example "2 / 5": 2 tabs checked out of 5.
        countView.setText(checked + " / " + adapter.getTabCount());
        allCheckButton.setChecked(adapter.isAllChecked(), true);
        // Delete is off while no tab is checked.
        deleteButton.setEnabled(checked > 0);
    }

    public final boolean isMenuOpen() {
        return otherPopupMenu != null || popupMenu != null;
    }

    public final boolean isPopupShown() {
        // Any open menu, dialog or group view blocks the menu and adding a tab.
        return isMenuOpen() || findDialog != null || editDialog != null || deleteDialog != null
                || subView != null;
    }

    public final void setControlsEnabled(boolean enabled) {
        if (titleBar == null) {
            return;
        }
        titleBar.setEnabled(enabled);
        menuButton.setEnabled(enabled);
        addButton.setEnabled(enabled);
        clearButton.setEnabled(enabled);
        // The pager ignores touches while the controls are off.
        pager.setBlockTouch(!enabled);
    }

    public final void showMenu() {
        if (activity == null || isPopupShown() || menuButton == null) {
            return;
        }
        if (MainApp.isDarkMode) {
            // In dark mode the menu uses the dark theme through a wrapper.
            otherPopupMenu = new PopupMenu(new ContextThemeWrapper(activity, R.style.MenuThemeDark), menuButton);
        } else {
            otherPopupMenu = new PopupMenu(activity, menuButton);
        }
        Menu menu = otherPopupMenu.getMenu();
        // Item ids are the cases of DialogTabMain$11
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.type);
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.tab_mini_mode).setCheckable(true).setChecked(PrefZone.tabMiniMode);
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.tab_bottom).setCheckable(true).setChecked(PrefZtwo.tabDown2);
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.swipe_close).setCheckable(true).setChecked(PrefZone.swipeDelete);
        menu.add(Menu.NONE, 4, Menu.NONE, R.string.tab_undo).setCheckable(true).setChecked(PrefZone.tabUndelete);
        menu.add(Menu.NONE, 5, Menu.NONE, R.string.find_tab);
        otherPopupMenu.setOnMenuItemClickListener(new DialogTabMain$11(this));
        otherPopupMenu.setOnDismissListener(new DialogTabMain$12(this));
        otherPopupMenu.show();
    }

    /**
     * A tab for the list of the activity's mode is opened by the activity; a tab for the other
     * list is stored first, so the activity finds it when it switches.
     */
    public final void addTab() {
        // isAdding turns a second tap into nothing.
        if (listener == null || isAdding || isPopupShown()) {
            return;
        }
        isAdding = true;
        final boolean secret = isSecret;
        WebTabAdapter adapter = getAdapter(secret);
        // The activity's own mode, or a list with no adapter yet: the activity adds the tab
        // itself.
        if (PrefSync.secretMode == secret || adapter == null) {
            listener.onAddTab(secret);
            return;
        }
        final List<WebTabAdapter.WebTabItem> list = adapter.mDisplayItems;
        final Context context = getContext();
        new Thread(() -> {
            // The database write runs off the main thread, and the listener is then called back on
            // the main thread through statusView.
            saveNewTab(context, list, secret);
            View view = statusView;
            if (view != null) {
                view.post(() -> {
                    // The listener is null once the dialog is dismissed.
                    if (listener != null) {
                        listener.onAddTab(secret);
                    }
                });
            }
        }).start();
    }

    // Stores a start-page tab at the end of the list of the given mode
    public static void saveNewTab(Context context, List<WebTabAdapter.WebTabItem> list, boolean secret) {
        WebTabAdapter.WebTabItem item = new WebTabAdapter.WebTabItem();
        // The new tab goes at the end: with 4 tabs, pos is 4.
        int pos = list == null ? 0 : list.size();
        // The id comes from DbBookTab.nextTimestamp over the current list.
        item.id = DbBookTab.nextTimestamp(list);
        item.flatIndex = pos;
        item.url = "file:///android_asset/shortcut.html";
        item.thumbPath = WebViewActivity.getTabTitle(context, item);
        item.isPrivate = PrefWeb.mPrivateMode;
        // The stored index of that mode points at the new tab, so the activity selects it when it
        // switches.
        if (secret) {
            PrefSync.mSecretIndex = pos;
        } else {
            PrefSync.mNormalIndex = pos;
        }
        DbBookTab.saveItem(context, item, secret);
    }

    /**
     * Confirms closing tabs: every tab of the list (deleteAll) or the checked ones. With
     * pendingDelete set, the last tab was closed and the grid is emptied.
     */
    public final void showDeleteDialog(boolean deleteAll) {
        // Only one confirmation at a time.
        if (activity == null || deleteDialog != null) {
            return;
        }
        WebTabAdapter adapter = getAdapter(isSecret);
        // Nothing to delete: pendingDelete is cleared, so that a later close is not taken for the
        // close of the last tab.
        if (adapter == null || adapter.getTabCount() == 0 || (!deleteAll && adapter.getCheckedCount() == 0)) {
            pendingDelete = false;
            return;
        }
        deleteDialog = DialogTabGrid.showDeleteDialog(activity, getContext(), deleteAll,
                (linear, applyView) -> new DialogTabMain$18(this, linear, applyView, deleteAll),
                new DialogTabMain$19(this));
    }

    // The delete confirmation is over: it closes and the grid shows what is left
    public final void updateView() {
        // The field is cleared before the dismiss, so a second call finds nothing left to close.
        if (deleteDialog != null) {
            MyDialogBottom dialog = deleteDialog;
            deleteDialog = null;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        WebTabAdapter adapter = getAdapter(isSecret);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateCheckedCount();
    }

    public final void showUndo(TabGrid grid) {
        if (container == null) {
            return;
        }
        snackbar = MainUtil.showSnackbar(getContext(), container, R.string.deleted, R.string.undelete, 0,
                new DialogTabGrid.UndoListener(grid));
    }

    // A tab inside the group at index changed; the grid redraws the group
    public static void notifyTabChanged(DialogTabMain main, int index) {
        WebTabAdapter adapter = main.getAdapter(main.isSecret);
        if (adapter != null) {
            adapter.notifyItemChanged(index);
        }
        // isChanged makes dismiss hand over the list; subViewChanged makes goBack redraw the grid.
        main.isChanged = true;
        main.subViewChanged = true;
    }

    public final void removeSubView() {
        if (subView == null) {
            return;
        }
        if (container != null) {
            container.removeView(subView);
        }
        subView = null;
    }

    // Back from the opened group to the grid
    public final void goBack() {
        removeSubView();
        setControlsEnabled(true);
        if (subViewChanged) {
            subViewChanged = false;
            updateView();
            // The tab bar is redrawn only when the group belongs to the activity's own mode.
            if (listener != null && PrefSync.secretMode == isSecret) {
                listener.updateTabs();
            }
        }
    }

    public final void dismissEditDialog() {
        if (editDialog != null) {
            if (editDialog.isShowing()) {
                editDialog.dismiss();
            }
            editDialog = null;
        }
    }

    // The group editor is done: it closes and the grid takes input again
    public final void applyChanges() {
        dismissEditDialog();
        setControlsEnabled(true);
    }

    public final void dismissFind() {
        if (findDialog != null) {
            findDialog.release();
            findDialog = null;
        }
    }

    // Spans and item sizes follow the width and the list type; both grids are laid out again
    public final void updateLayout() {
        // Width 0 means the container is not laid out yet, so nothing is measured.
        if (container == null || container.getWidth() == 0) {
            return;
        }
        int width = container.getWidth();
        if (PrefZone.mTabListType == 0) {
            // At least 2 columns; Math.max(1, ...) keeps the division safe. Example: width 1080,
            // tabWidthDefault 300, padding 16 gives 3 spans, itemWidth (1080-32)/3 = 349 and
            // itemHeight 349*4/3 = 465.
            spanCount = Math.max(2, width / Math.max(1, MainApp.tabWidthDefault));
            itemWidth = (width - MainApp.listPaddingHorizontal * 2) / spanCount;
            itemHeight = itemWidth * 4 / 3;
        } else {
            // The list types use 1 column in portrait and 2 in landscape, with square items.
            spanCount = MainUtil.isLandscape(getContext()) ? 2 : 1;
            itemWidth = width / spanCount;
            itemHeight = itemWidth;
        }
        if (normalGrid != null) {
            normalGrid.refresh();
        }
        if (secretGrid != null) {
            secretGrid.refresh();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch on a tab blocks paging (DialogTabMain$TabGrid$6) until the finger lifts
        int action = ev.getActionMasked();
        // The group view and the edit dialog keep paging blocked through setControlsEnabled, so
        // lifting the finger does not free it then.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pager != null
                && subView == null && editDialog == null) {
            pager.setBlockTouch(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost thing first: the group view, then find, then edit mode, and
        // only then the dialog.
        if (subView != null) {
            goBack();
            return;
        }
        if (findDialog != null) {
            dismissFind();
            return;
        }
        WebTabAdapter adapter = getAdapter(isSecret);
        if (adapter != null && adapter.mEditMode) {
            selectItem(-1, false, isSecret);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // With context null, the state TabGrid.isClosed treats as closed, nothing runs again.
        if (context == null) {
            return;
        }
        MainUtil.hideSnackbar();
        snackbar = null;
        if (otherPopupMenu != null) {
            otherPopupMenu.dismiss();
            otherPopupMenu = null;
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        dismissFind();
        dismissEditDialog();
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        removeSubView();
        // Closed tabs waiting for undo are deleted now; the activity gets its list if it changed
        savePending(isChanged, listener);
        if (fadeFrame != null) {
            fadeFrame.release();
            fadeFrame = null;
        }
        if (normalGrid != null) {
            normalGrid.release();
            normalGrid = null;
        }
        if (secretGrid != null) {
            secretGrid.release();
            secretGrid = null;
        }
        if (pageIndicator != null) {
            pageIndicator.release();
            pageIndicator = null;
        }
        // Cleared so that late callbacks, such as a pending addTab post, find no listener.
        listener = null;
        activity = null;
        tabItems = null;
        super.dismiss();
    }

    /**
     * A flat tab list (the order of the rows in the database) made into grid rows: runs of tabs
     * with one group time become a group row; header rows come first. The tabs themselves are the
     * rows and children.
     */
    public static ArrayList<WebTabAdapter.WebTabItem> makeRows(List<WebTabAdapter.WebTabItem> flat, int headerCount) {
        ArrayList<WebTabAdapter.WebTabItem> rows = new ArrayList<>();
        // Header rows (type 1) hold no tab.
        for (int i = 0; i < headerCount; i++) {
            WebTabAdapter.WebTabItem header = new WebTabAdapter.WebTabItem();
            header.itemType = 1;
            rows.add(header);
        }
        if (flat == null) {
            return rows;
        }
        List<WebTabAdapter.WebTabItem> children = null;
        long groupTime = 0;
        for (WebTabAdapter.WebTabItem tab : flat) {
            if (tab == null) {
                continue;
            }
            // A run of tabs with one nonzero time ends when the time changes. Example: times
            // 0,5,5,7,0 give the tab, a group of two, the lone tab with time 7 and the last tab.
            if (children != null && tab.time != groupTime) {
                rows.add(makeGroup(children, rows.size()));
                children = null;
            }
            WebTabAdapter.WebTabItem item = tab;
            // Time 0 is a tab on its own row.
            if (tab.time != 0) {
                if (children == null) {
                    children = new ArrayList<>();
                }
                children.add(item);
            } else {
                item.position = rows.size();
                rows.add(item);
            }
            // Updated for every tab, so that the next tab compares with the one just before it.
            groupTime = tab.time;
        }
        if (children != null) {
            rows.add(makeGroup(children, rows.size()));
        }
        return rows;
    }

    // A group of one tab is shown as that tab
    public static WebTabAdapter.WebTabItem makeGroup(List<WebTabAdapter.WebTabItem> children, int position) {
        WebTabAdapter.WebTabItem row;
        // The one tab takes the group's row position itself.
        if (children.size() == 1) {
            row = children.get(0);
        } else {
            row = new WebTabAdapter.WebTabItem();
            row.children = children;
            // The group row takes the id and flatIndex of its first tab, so selecting that tab
            // also matches the group row in setItems.
            row.id = children.get(0).id;
            row.flatIndex = children.get(0).flatIndex;
        }
        row.position = position;
        return row;
    }

    /**
     * The flat list of a mode: the activity's own tabs for its mode (so group edits show in its tab
     * bar at once), else the stored rows.
     */
    public static ArrayList<WebTabAdapter.WebTabItem> loadItems(Context context, boolean secret,
                                                                 List<WebTabAdapter.WebTabItem> current) {
        ArrayList<WebTabAdapter.WebTabItem> list = new ArrayList<>();
        // The given list's tab objects go in as they are; only null entries are skipped, and their
        // flatIndex is not renumbered.
        if (PrefSync.secretMode == secret && current != null) {
            for (WebTabAdapter.WebTabItem tab : current) {
                if (tab != null) {
                    list.add(tab);
                }
            }
            return list;
        }
        List<WebTabAdapter.WebTabItem> stored = DbBookTab.loadTabs(context, secret);
        if (stored != null) {
            list.addAll(stored);
        }
        // Stored rows are numbered by their load order.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).flatIndex = i;
        }
        return list;
    }

    /**
     * One tab list (normal or secret) as a grid over WebTabAdapter.
     */
    public static class TabGrid extends DialogTabGrid {
        public DialogTabMain dialog;
        // true for the secret tabs
        public boolean selectable;
        public MyRecyclerView recyclerView;
        public GridLayoutManager layoutManager;
        public boolean pendingUpdate;

        public TabGrid(DialogTabMain dialog, boolean secret) {
            this.dialog = dialog;
            selectable = secret;
            // Starts with the dialog's span count; refresh applies any later change.
            layoutManager = new DialogTabMain$TabGrid$4(this, dialog.spanCount);
            layoutManager.setSpanSizeLookup(new DialogTabMain$TabGrid$5(this));
            recyclerView = initViews(dialog.getContext(), new DialogTabMain$TabGrid$1(), layoutManager);
            // The list types pad top and bottom; the grid type pads left and right.
            if (PrefZone.mTabListType != 0) {
                contentView.setPadding(0, MainApp.listPaddingVertical, 0, MainApp.listPaddingVertical);
            } else {
                contentView.setPadding(MainApp.listPaddingHorizontal, 0, MainApp.listPaddingHorizontal, 0);
            }
            recyclerView.addOnScrollListener(new DialogTabMain$TabGrid$9(this));
            recyclerView.setSizeListener(new DialogTabMain$TabGrid$8(this));
            initDrag(recyclerView, false, new DialogTabMain$TabGrid$7(this));
        }

        @Override
        public MyRecyclerView getListView() {
            return recyclerView;
        }

        @Override
        public boolean isSecretList() {
            return selectable;
        }

        @Override
        public boolean isClosed() {
            return dialog.context == null;
        }

        @Override
        public void setPending(boolean pending) {
            pendingUpdate = pending;
        }

        @Override
        public WebTabAdapter newAdapter() {
            // Built with the item sizes the dialog holds at this moment; refresh passes the
            // current sizes later.
            WebTabAdapter tabAdapter = new WebTabAdapter(dialog.context, false, null, null, 0, 0, 0,
                    dialog.itemWidth, dialog.itemHeight, selectable, layoutManager);
            tabAdapter.mListener = new DialogTabMain$TabGrid$6(this);
            return tabAdapter;
        }

        @Override
        public void onItemsSet() {
            // Measures first, so that refresh lays the grid out with the new spans.
            dialog.updateLayout();
            refresh();
            dialog.updateTitles();
        }

        @Override
        public void setChanged() {
            dialog.isChanged = true;
        }

        @Override
        public void onTabsChanged() {
            dialog.isChanged = true;
            dialog.updateCheckedCount();
        }

        @Override
        public void confirmClose(int position) {
            // The confirmation is for every tab, and pendingDelete tells it that the last tab was
            // closed.
            dialog.pendingDelete = true;
            dialog.showDeleteDialog(true);
        }

        @Override
        public void showUndo() {
            dialog.showUndo(this);
        }

        @Override
        public void onUndoHidden() {
            dialog.snackbar = null;
        }

        // Lays the grid out for the current sizes (posted, as sizes change during a layout pass);
        // then the selected tab is scrolled to
        public final void refresh() {
            if (recyclerView == null) {
                return;
            }
            recyclerView.post(() -> {
                // Skipped while the list has no height yet.
                if (adapter == null || recyclerView == null || recyclerView.getHeight() == 0) {
                    return;
                }
                // At least one span, even if spanCount is 0.
                layoutManager.setSpanCount(Math.max(1, dialog.spanCount));
                adapter.updateLayout(recyclerView.getHeight(), dialog.itemWidth, dialog.itemHeight, PrefZtwo.tabDown2);
                // Posted again so that the scroll to the selected tab runs after the new layout.
                recyclerView.post(new DialogTabMain$TabGrid$10(this));
            });
        }

        @Override
        public void release() {
            // super.release still needs getListView, so recyclerView is cleared only afterwards.
            super.release();
            recyclerView = null;
            layoutManager = null;
        }
    }
}
