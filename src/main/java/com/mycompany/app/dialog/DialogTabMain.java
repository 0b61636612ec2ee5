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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.quick.TabSubView;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyLineText;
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
public class DialogTabMain extends DialogCast {
    // Tab list types (0 grid, 1 list, 2 simple) and their menu labels, by type
    public static final int[] LIST_VALUES = {0, 1, 2};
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
    public boolean isChanged;
    public boolean isAdding;
    public boolean pendingDelete;
    public boolean dragging;
    public boolean dragDelete;
    public int swipeProgress;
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
        closeButton = newButton(titleBar, isDark ? R.drawable.outline_close_dark_24 : R.drawable.outline_close_black_24);
        closeButton.setOnClickListener(v -> dismiss());
        normalTitle = newTitle(titleBar, textColor);
        normalTitle.setOnClickListener(v -> showPage(false));
        secretTitle = newTitle(titleBar, textColor);
        secretTitle.setOnClickListener(v -> showPage(true));
        menuButton = newButton(titleBar, isDark ? R.drawable.outline_more_vert_dark_24 : R.drawable.outline_more_vert_black_24);
        menuButton.setOnClickListener(v -> showMenu());

        editBar = new LinearLayout(context);
        editBar.setGravity(Gravity.CENTER_VERTICAL);
        editBar.setVisibility(View.GONE);
        topBar.addView(editBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        MyButtonImage editClose = newButton(editBar, isDark ? R.drawable.outline_close_dark_24 : R.drawable.outline_close_black_24);
        editClose.setOnClickListener(v -> selectItem(-1, false, isSecret));
        countView = newTitle(editBar, textColor);
        deleteButton = newButton(editBar, isDark ? R.drawable.outline_delete_dark_24 : R.drawable.outline_delete_black_24);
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
        pageIndicator.setListener(new PageScroll(this));

        // Bottom bar: the cast icon, a new tab and closing every tab of the list
        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        column.addView(bottomBar, ViewGroup.LayoutParams.MATCH_PARENT, MainApp.headerOffset);
        FrameLayout castIcon = new FrameLayout(context);
        castIcon.setId(R.id.cast_frame_icon);
        castIcon.setVisibility(View.INVISIBLE);
        bottomBar.addView(castIcon, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addButton = newButton(bottomBar, isDark ? R.drawable.outline_add_dark_24 : R.drawable.outline_add_black_24);
        addButton.setOnClickListener(v -> addTab());
        clearButton = newButton(bottomBar, isDark ? R.drawable.outline_delete_sweep_dark_24 : R.drawable.outline_delete_sweep_black_24);
        clearButton.setOnClickListener(v -> showDeleteDialog(true));
        FrameLayout castControl = new FrameLayout(context);
        castControl.setId(R.id.cast_frame_ctrl);
        castControl.setVisibility(View.GONE);
        column.addView(castControl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusView.setBackgroundColor(isDark ? Color.BLACK : 0xFFF2F2F2);

        normalGrid = new TabGrid(this, false);
        secretGrid = new TabGrid(this, true);
        GridPager gridPager = new GridPager(this);
        pager.setAdapter(gridPager);
        pager.addOnPageChangeListener(gridPager);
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
            normalGrid.recyclerView.setOnTouchListener(new DialogTabMain$16(this));
            secretGrid.recyclerView.setOnTouchListener(new DialogTabMain$16(this));
            statusView.addView(fadeFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setContentView(statusView);

        normalGrid.load();
        secretGrid.load();
        updateTitles();
    }

    public final MyButtonImage newButton(LinearLayout parent, int iconRes) {
        MyButtonImage button = new MyButtonImage(getContext());
        button.setImageResource(iconRes);
        button.setScaleType(android.widget.ImageView.ScaleType.CENTER);
        button.setBgPreColor(isDark ? 0x40FFFFFF : 0x20000000);
        parent.addView(button, MainApp.buttonSize, MainApp.buttonSize);
        return button;
    }

    public final TextView newTitle(LinearLayout parent, int textColor) {
        TextView view = new TextView(getContext());
        view.setTextColor(textColor);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    public final TabGrid getGrid(boolean secret) {
        return secret ? secretGrid : normalGrid;
    }

    public final WebTabAdapter getAdapter(boolean secret) {
        TabGrid grid = getGrid(secret);
        return grid == null ? null : grid.adapter;
    }

    public final void showPage(boolean secret) {
        if (pager != null && !pager.editMode) {
            pager.setCurrentItem(secret ? 1 : 0, true);
        }
    }

    // The list shown changed: the other list leaves edit mode and the counts follow
    public final void onPageChanged(boolean secret) {
        if (isSecret == secret) {
            return;
        }
        selectItem(-1, false, isSecret);
        isSecret = secret;
        updateTitles();
        TabGrid grid = getGrid(secret);
        if (pageIndicator != null) {
            pageIndicator.resetScroll();
        }
        if (grid != null && grid.recyclerView != null) {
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
        if (adapter == null || countView == null || !adapter.mEditMode) {
            return;
        }
        int checked = adapter.getCheckedCount();
        countView.setText(checked + " / " + adapter.getTabCount());
        allCheckButton.setChecked(adapter.isAllChecked(), true);
        deleteButton.setEnabled(checked > 0);
    }

    public final boolean isMenuOpen() {
        return otherPopupMenu != null || popupMenu != null;
    }

    public final boolean isPopupShown() {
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
        pager.setBlockTouch(!enabled);
    }

    public final void showMenu() {
        if (activity == null || isPopupShown() || menuButton == null) {
            return;
        }
        if (MainApp.isDarkMode) {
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
        if (listener == null || isAdding || isPopupShown()) {
            return;
        }
        isAdding = true;
        final boolean secret = isSecret;
        WebTabAdapter adapter = getAdapter(secret);
        if (PrefSync.secretMode == secret || adapter == null) {
            listener.onAddTab(secret);
            return;
        }
        final List<WebTabAdapter.WebTabItem> list = adapter.mDisplayItems;
        final Context context = getContext();
        new Thread(() -> {
            saveNewTab(context, list, secret);
            View view = statusView;
            if (view != null) {
                view.post(() -> {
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
        int pos = list == null ? 0 : list.size();
        item.id = DbBookTab.nextTimestamp(list);
        item.flatIndex = pos;
        item.url = "file:///android_asset/shortcut.html";
        item.thumbPath = WebViewActivity.getTabTitle(context, item);
        item.isPrivate = PrefWeb.mPrivateMode;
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
        if (activity == null || deleteDialog != null) {
            return;
        }
        WebTabAdapter adapter = getAdapter(isSecret);
        if (adapter == null || adapter.getTabCount() == 0 || (!deleteAll && adapter.getCheckedCount() == 0)) {
            pendingDelete = false;
            return;
        }
        View view = View.inflate(getContext(), R.layout.dialog_message, null);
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
        applyView.setOnClickListener(new DialogTabMain$18(this, linear, applyView, deleteAll));
        deleteDialog = new MyDialogBottom(activity);
        deleteDialog.setContentView(view);
        deleteDialog.setOnDismissListener(new DialogTabMain$19(this));
        deleteDialog.show();
    }

    // The delete confirmation is over: it closes and the grid shows what is left
    public final void updateView() {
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
                new UndoListener(this, grid));
    }

    // A tab inside the group at index changed; the grid redraws the group
    public static void notifyTabChanged(DialogTabMain main, int index) {
        WebTabAdapter adapter = main.getAdapter(main.isSecret);
        if (adapter != null) {
            adapter.notifyItemChanged(index);
        }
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
        if (container == null || container.getWidth() == 0) {
            return;
        }
        int width = container.getWidth();
        if (PrefZone.mTabListType == 0) {
            spanCount = Math.max(2, width / Math.max(1, MainApp.tabWidthDefault));
            itemWidth = (width - MainApp.listPaddingHorizontal * 2) / spanCount;
            itemHeight = itemWidth * 4 / 3;
        } else {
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
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pager != null
                && subView == null && editDialog == null) {
            pager.setBlockTouch(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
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
        WebTabAdapter adapter = getAdapter(PrefSync.secretMode);
        WebTabAdapter other = getAdapter(!PrefSync.secretMode);
        if (other != null) {
            other.deletePending();
        }
        if (adapter != null) {
            adapter.deletePending();
            if (isChanged && listener != null) {
                listener.onListChanged(adapter.mSelectedTabIndex, adapter.mDisplayItems);
            }
        }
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
            if (children != null && tab.time != groupTime) {
                rows.add(makeGroup(children, rows.size()));
                children = null;
            }
            WebTabAdapter.WebTabItem item = tab;
            if (tab.time != 0) {
                if (children == null) {
                    children = new ArrayList<>();
                }
                children.add(item);
            } else {
                item.position = rows.size();
                rows.add(item);
            }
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
        if (children.size() == 1) {
            row = children.get(0);
        } else {
            row = new WebTabAdapter.WebTabItem();
            row.children = children;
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
        for (int i = 0; i < list.size(); i++) {
            list.get(i).flatIndex = i;
        }
        return list;
    }

    // One page of the pager per tab list
    public static class GridPager extends PagerAdapter implements ViewPager.OnPageChangeListener {
        public final DialogTabMain main;

        public GridPager(DialogTabMain main) {
            this.main = main;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TabGrid grid = main.getGrid(position == 1);
            View view = grid == null ? new View(container.getContext()) : grid.contentView;
            if (view.getParent() == null) {
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            main.onPageChanged(position == 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    // Dragging the page indicator scrolls the grid on show by rows
    public static class PageScroll implements MyScrollBar.ScrollBarListener {
        public final DialogTabMain main;

        public PageScroll(DialogTabMain main) {
            this.main = main;
        }

        public final MyRecyclerView getList() {
            TabGrid grid = main.getGrid(main.isSecret);
            return grid == null ? null : grid.recyclerView;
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
            TabGrid grid = main.getGrid(main.isSecret);
            if (grid == null || grid.layoutManager == null || main.spanCount == 0) {
                return;
            }
            grid.layoutManager.scrollToPositionWithOffset(position * main.spanCount, 0);
        }

        @Override
        public void onScrollEnd() {
        }
    }

    public static class UndoListener implements MySnackbar.SnackbarListener {
        public final DialogTabMain main;
        public final TabGrid grid;

        public UndoListener(DialogTabMain main, TabGrid grid) {
            this.main = main;
            this.grid = grid;
        }

        @Override
        public void onAction() {
            if (grid.adapter == null) {
                return;
            }
            grid.pendingUpdate = true;
            if (grid.adapter.undoRemove()) {
                grid.adapter.refreshItems();
                main.isChanged = true;
                main.updateCheckedCount();
            }
        }

        @Override
        public void onHidden() {
            // Without undo the closed tab is deleted for good
            if (grid.adapter != null) {
                grid.adapter.deletePending();
            }
            main.snackbar = null;
        }
    }

    /**
     * One tab list (normal or secret) as a grid over WebTabAdapter.
     */
    public static class TabGrid {
        public DialogTabMain dialog;
        // true for the secret tabs
        public boolean selectable;
        public FrameLayout contentView;
        public MyRecyclerView recyclerView;
        public MyCoverView coverView;
        public GridLayoutManager layoutManager;
        public WebTabAdapter adapter;
        public TabDragHelper dragHelper;
        public ItemTouchHelper touchHelper;
        public boolean pendingUpdate;

        public TabGrid(DialogTabMain dialog, boolean secret) {
            this.dialog = dialog;
            selectable = secret;
            Context context = dialog.getContext();
            contentView = new FrameLayout(context);
            contentView.setOnClickListener(new DialogTabMain$TabGrid$1());
            if (PrefZone.mTabListType != 0) {
                contentView.setPadding(0, MainApp.listPaddingVertical, 0, MainApp.listPaddingVertical);
            } else {
                contentView.setPadding(MainApp.listPaddingHorizontal, 0, MainApp.listPaddingHorizontal, 0);
            }
            recyclerView = new MyRecyclerView(context);
            contentView.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            coverView = new MyCoverView(context);
            contentView.addView(coverView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutManager = new DialogTabMain$TabGrid$4(this, dialog.spanCount);
            layoutManager.setSpanSizeLookup(new DialogTabMain$TabGrid$5(this));
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnScrollListener(new DialogTabMain$TabGrid$9(this));
            recyclerView.setSizeListener(new DialogTabMain$TabGrid$8(this));
            dragHelper = new TabDragHelper(null, null, false, new DialogTabMain$TabGrid$7(this));
            touchHelper = new ItemTouchHelper(dragHelper);
            touchHelper.attachToRecyclerView(recyclerView);
        }

        // Loads the tabs off the main thread; the cover shows meanwhile
        public final void load() {
            if (coverView != null) {
                coverView.show(false);
            }
            final Context context = dialog.getContext();
            final List<WebTabAdapter.WebTabItem> current = dialog.tabItems;
            final int index = PrefSync.secretMode == selectable ? dialog.tabIndex
                    : (selectable ? PrefSync.mSecretIndex : PrefSync.mNormalIndex);
            if (PrefSync.secretMode == selectable) {
                setItems(loadItems(context, selectable, current), index);
                return;
            }
            new Thread(() -> {
                final ArrayList<WebTabAdapter.WebTabItem> list = loadItems(context, selectable, current);
                View view = recyclerView;
                if (view != null) {
                    view.post(() -> setItems(list, index));
                }
            }).start();
        }

        public final void setItems(List<WebTabAdapter.WebTabItem> list, int index) {
            if (recyclerView == null || dialog.context == null) {
                return;
            }
            if (adapter == null) {
                adapter = new WebTabAdapter(dialog.context, false, null, null, 0, 0, 0,
                        dialog.itemWidth, dialog.itemHeight, selectable, layoutManager);
                adapter.mListener = new DialogTabMain$TabGrid$6(this);
            }
            if (index < 0 || list == null || index >= list.size()) {
                index = 0;
            }
            ArrayList<WebTabAdapter.WebTabItem> rows = makeRows(list, adapter.mHeaderCount);
            long selectedId = list == null || list.isEmpty() ? 0 : list.get(index).id;
            int selectedPosition = adapter.mHeaderCount;
            for (WebTabAdapter.WebTabItem row : rows) {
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
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setAdapter(adapter);
            }
            dialog.updateLayout();
            refresh();
            dialog.updateTitles();
        }

        // Reads the stored tabs again, after the find list changed them
        public final void reload(boolean changed) {
            if (adapter == null) {
                return;
            }
            ArrayList<WebTabAdapter.WebTabItem> list = new ArrayList<>();
            List<WebTabAdapter.WebTabItem> stored = DbBookTab.loadTabs(dialog.getContext(), selectable);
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
                    tab.flatIndex = list.size();
                    list.add(tab);
                }
            }
            if (changed) {
                dialog.isChanged = true;
            }
            setItems(list, adapter.mSelectedTabIndex);
        }

        // Lays the grid out for the current sizes (posted, as sizes change during a layout pass);
        // then the selected tab is scrolled to
        public final void refresh() {
            if (recyclerView == null) {
                return;
            }
            recyclerView.post(() -> {
                if (adapter == null || recyclerView == null || recyclerView.getHeight() == 0) {
                    return;
                }
                layoutManager.setSpanCount(Math.max(1, dialog.spanCount));
                adapter.updateLayout(recyclerView.getHeight(), dialog.itemWidth, dialog.itemHeight, PrefZtwo.tabDown2);
                recyclerView.post(new DialogTabMain$TabGrid$10(this));
            });
        }

        /**
         * Closes the tab (or group) at position, with undo when that is on. Closing the only one
         * asks first, since it empties the list.
         */
        public final void deleteItem(int position) {
            if (adapter == null || dialog.activity == null) {
                return;
            }
            if (adapter.getTabCount() <= 1) {
                dialog.pendingDelete = true;
                dialog.showDeleteDialog(true);
                return;
            }
            pendingUpdate = true;
            if (!adapter.removeItem(position, PrefZone.tabUndelete)) {
                pendingUpdate = false;
                adapter.notifyItemChanged(position);
                return;
            }
            adapter.saveTabs(PrefZone.tabUndelete, false);
            dialog.isChanged = true;
            dialog.updateCheckedCount();
            if (PrefZone.tabUndelete) {
                dialog.showUndo(this);
            }
        }

        // Runs off the main thread: the confirmed close of the last tab empties the list
        public final void deleteAll() {
            if (adapter == null) {
                return;
            }
            adapter.removeCheckedItems(true);
            dialog.isChanged = true;
        }

        // The close of the last tab was not confirmed: the tab comes back into view
        public final void onDismissed() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        public final void release() {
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
            if (recyclerView != null) {
                recyclerView.release();
                recyclerView = null;
            }
            if (coverView != null) {
                coverView.release();
                coverView = null;
            }
            contentView = null;
            layoutManager = null;
        }
    }
}
