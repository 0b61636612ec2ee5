package com.mycompany.app.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mycompany.app.dialog.DialogDeleteBook;
import com.mycompany.app.dialog.DialogEditMemo;
import com.mycompany.app.dialog.DialogInfo;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetSort2;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebBookMove;
import com.mycompany.app.fragment.FragmentDragView;
import com.mycompany.app.fragment.FragmentTabPath;
import com.mycompany.app.list.ListTask;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyFadeImage;
import com.mycompany.app.view.MyHeaderView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundView;
import com.mycompany.app.view.MyScrollBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Flat, reorderable list screen: bookmarks (type 17, with a folder path bar) and memos (type 34).
 * Items are checked in check mode and deleted, moved or shared from the bottom bar; the list is
 * loaded by a ListTask and shown through a MainListAdapter2.
 */
public class MainListView2 {
    /**
     * Set to null by release; isBusy then reports true, so no dialog can open afterwards.
     */
    public MainActivity activity;
    public Context context;
    public MainListListener listener;
    public int listType;
    public boolean readOnly;
    public boolean checkable;
    public boolean useCheckBack;
    public boolean useItemListener;

    public RelativeLayout rootLayout;
    public MyHeaderView mainLayout;
    public MyButtonImage iconBack;
    public TextView titleText;
    public MyButtonImage iconView;
    public MyButtonImage iconAdd;
    public MyButtonImage iconBook;
    public MyButtonImage iconMore;
    public MyButtonCheck iconCheck;
    public TextView countView;
    public ViewGroup listLayout;
    public FragmentDragView listView;
    public FragmentTabPath tabPath;
    public MyScrollBar scrollBar;
    public MyFadeImage fadeImage;
    public View emptyView;
    public MyCoverView rootView;
    public View topButton;

    public ListTask listTask;
    public MainListAdapter2 listAdapter;
    public int headerCount;
    public int topIndex;
    public int selectedPos;
    public int firstPosition;
    public boolean isListTop;
    public String currentPath;
    public HashMap<String, ListPos> posMap;
    public boolean orderChanged;
    public boolean moveAnimated;
    public boolean moveToCount;
    public boolean moveToSelected;
    public boolean hasPendingTask;
    public boolean hasPendingCheck;
    public boolean updating;
    public boolean hasSelection;
    public boolean moved;
    public boolean deleted;
    public boolean isEditing;
    public boolean checkMode;
    public boolean busy;
    public boolean lastCompact;
    public boolean lastThumbnail;
    public int lastColumns;
    public boolean lastSmallText;
    public int topBarHeight;
    public View topBar;

    public boolean isFindMode;
    public RelativeLayout findView;
    public EditText searchEdit;
    public MyButtonImage findClose;
    public MyButtonImage clearButton;
    public MyRoundView findBack;

    public LinearLayout editFrame;
    public View bottomBar;
    public MyLineText deleteText;
    public MyLineText moveText;
    public MyLineText shareText;
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    public View routeButton;

    public PopupMenu popupMenu;
    public PopupMenu itemMenu;
    public DialogSetSort2 sortDialog;
    public DialogWebBookEdit editDialog;
    public DialogEditMemo memoDialog;
    public DialogSetDown downDialog;
    public DialogInfo infoDialog;
    public DialogWebBookList bookListDialog;
    public DialogWebBookMove bookMoveDialog;
    public DialogDeleteBook deleteDialog;

    /**
     * The config names map loosely: isEditable becomes checkable, isSingleDelete becomes
     * useCheckBack, hasCustomTitle becomes useItemListener, and readOnly is the inverse of
     * showAddButton.
     */
    public MainListView2(MainActivity activity, Context context, MainListView.ListViewConfig config,
            MainListListener listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
        listType = config.listType;
        checkable = config.isEditable;
        useCheckBack = config.isSingleDelete;
        useItemListener = config.hasCustomTitle;
        readOnly = !config.showAddButton;
        // -1 means no row is selected.
        selectedPos = -1;
        lastColumns = -1;
        rootLayout = config.rootLayout;
        topBarHeight = config.headerOffset;
        // Without a root layout no views are found and listTask stays null. init, addItems and
        // reloadList then do nothing.
        if (rootLayout == null) {
            return;
        }
        mainLayout = rootLayout.findViewById(R.id.header_view);
        iconBack = rootLayout.findViewById(R.id.title_icon);
        titleText = rootLayout.findViewById(R.id.title_text);
        iconBook = rootLayout.findViewById(R.id.icon_book);
        iconAdd = rootLayout.findViewById(R.id.icon_add);
        iconView = rootLayout.findViewById(R.id.icon_search);
        iconMore = rootLayout.findViewById(R.id.icon_more);
        iconCheck = rootLayout.findViewById(R.id.icon_check);
        countView = rootLayout.findViewById(R.id.count_view);
        listLayout = rootLayout.findViewById(R.id.list_layout);
        // The layout must hold a FragmentDragView at list_view (main_list_memo).
        View list = rootLayout.findViewById(R.id.list_view);
        // Any other view here leaves listView null, and every list listener below is skipped.
        if (list instanceof FragmentDragView) {
            listView = (FragmentDragView) list;
        }
        scrollBar = rootLayout.findViewById(R.id.scroll_bar);
        fadeImage = rootLayout.findViewById(R.id.empty_view);
        emptyView = fadeImage;
        rootView = rootLayout.findViewById(R.id.load_view);
        if (titleText != null && config.titleResId != 0) {
            titleText.setText(config.titleResId);
        }
        setHeaderTheme();
        // the book icon bookmarks the page shown (bookmark list only)
        if (iconBook != null && listType != 17) {
            iconBook.setVisibility(View.GONE);
        }
        if (iconBack != null) {
            iconBack.setOnClickListener(new MainListView2$3(this));
        }
        if (iconBook != null) {
            iconBook.setOnClickListener(new MainListView2$4(this));
        }
        if (iconAdd != null) {
            iconAdd.setVisibility(config.showAddButton ? View.VISIBLE : View.GONE);
            iconAdd.setOnClickListener(new MainListView2$5(this));
        }
        if (iconView != null) {
            iconView.setOnClickListener(new MainListView2$6(this));
        }
        if (iconMore != null) {
            iconMore.setOnClickListener(new MainListView2$7(this));
        }
        if (iconCheck != null) {
            iconCheck.setOnClickListener(new MainListView2$8(this));
        }
        if (listView != null) {
            listView.setFragmentScrollListener(new MainListView2$9(this));
            listView.setOnItemClickListener(new MainListView2$11(this));
            listView.setOnItemLongClickListener(new MainListView2$12(this));
            listView.setDropListener(new MainListView2$13(this));
            // Rows can be dragged only in check mode; setCheckMode turns this on.
            listView.setDragEnabled(false);
            if (config.hasFooter) {
                MyButtonImage footer = new MyButtonImage(context);
                footer.setImageResource(R.drawable.outline_list_footer);
                footer.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, MainApp.buttonSize));
                footer.setOnClickListener(new MainListView2$10(this));
                // Added as not selectable, so a tap goes only to its own click listener.
                listView.addFooterView(footer, null, false);
                topButton = footer;
            }
        }
        if (scrollBar != null) {
            scrollBar.setListener(new MainListView2$14(this));
        }
        // The folder path bar exists only for bookmarks. It goes at index 0 of listLayout, above
        // the list, one bar high.
        if (listType == 17 && mainLayout != null) {
            tabPath = new FragmentTabPath(context);
            tabPath.setListener(new MainListView2$15(this));
            if (listLayout != null) {
                listLayout.addView(tabPath, 0, new ViewGroup.LayoutParams(-1, MainApp.barHeight));
            }
        }
        // Created only when the root layout exists, so a null listTask also means the screen has
        // no views.
        listTask = ListTask.create(context, listType, false, new MainListView2$1(this));
    }

    /**
     * Starts the first load; path opens a bookmark folder and ids are marked.
     */
    public final void init(String path, ArrayList<Long> ids) {
        if (listTask == null) {
            return;
        }
        currentPath = path;
        setBusy(0L, true);
        // With a path or ids the list opens at that folder. hasSelection is true only for a
        // non-empty id list.
        if (path != null || ids != null) {
            hasSelection = ids != null && !ids.isEmpty();
            listTask.setSelection(path, null, ids, true);
        } else {
            listTask.loadList(true, false, false);
        }
    }

    /**
     * Reloads the list and marks newly added items.
     */
    public final void addItems(String path, List<Long> checked, ArrayList<Long> ids) {
        if (listTask == null) {
            return;
        }
        // moveToSelected makes the list scroll to the newly marked items once the load finishes.
        updating = true;
        hasSelection = ids != null && !ids.isEmpty();
        moveToSelected = true;
        // A null path reloads the folder already shown.
        listTask.setSelection(path != null ? path : currentPath, checked, ids, true);
    }

    public final void setPath(String path) {
        if (tabPath != null) {
            tabPath.setPath(context, path);
        }
    }

    public final void reloadList() {
        if (listTask != null) {
            listTask.setSelection(currentPath, null, null, true);
        }
    }

    /**
     * Shows the loading cover after delay (0 hides it) and blocks input while it shows.
     */
    public final void setBusy(long delay, boolean show) {
        // busy is recorded even when there is no cover view, so isBusy still blocks actions.
        busy = show;
        if (rootView == null) {
            return;
        }
        if (show) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    public final void updateDelayed(long delay, boolean show) {
        setBusy(delay, show);
    }

    public final boolean isBusy() {
        // Any dialog still referenced counts as busy. Each dialog's dismiss path must null its
        // field, or every later action stays blocked.
        return busy || activity == null || deleteDialog != null || bookMoveDialog != null
                || bookListDialog != null || editDialog != null || memoDialog != null || sortDialog != null
                || downDialog != null || infoDialog != null;
    }

    public final void refreshList(int position, boolean all, boolean show) {
        setBusy(0L, show);
        if (listAdapter != null && all) {
            listAdapter.refreshSelection();
        }
    }

    public final void runPendingTask() {
        hasPendingTask = false;
        reloadList();
    }

    public final void runPendingCheck() {
        hasPendingCheck = false;
        updateCheckTitle();
        updateCheckButtons();
    }

    public final void scrollToPosition(int listPos, int position, boolean animate, boolean refresh) {
        if (listView == null) {
            return;
        }
        // Posted so the scroll runs after the pending layout pass.
        listView.post(new MainListView2$32(this, listPos, topBarHeight, refresh, animate, position));
    }

    public final void scrollToOffset(int listPos, boolean animate, boolean refresh, int offset, int position) {
        if (listView == null) {
            return;
        }
        // Puts row listPos offset pixels below the top of the list.
        listView.setSelectionFromTop(listPos, offset);
        listView.post(new MainListView2$31(this, refresh, animate, position));
    }

    /**
     * Enters or leaves check mode; position is checked on entry when >= 0.
     */
    public final void setCheckMode(int position, boolean check, boolean animate) {
        checkMode = check;
        if (listAdapter != null) {
            // The adapter is refreshed only when the mode actually changes.
            if (listAdapter.dragMode != check) {
                listAdapter.dragMode = check;
                // rows loaded outside check mode carry no flags yet
                List<MainItem.ChildItem> rows = listAdapter.items;
                // The flags array must match the row count exactly. It is rebuilt with nothing
                // checked when it is missing or the list size changed.
                if (check && rows != null && (listAdapter.checkedFlags == null
                        || listAdapter.checkedFlags.length != rows.size())) {
                    listAdapter.checkedFlags = new boolean[rows.size()];
                    listAdapter.checkedCount = 0;
                }
                if (!check) {
                    // Leaving check mode clears every check, so re-entering starts empty.
                    listAdapter.setAllChecked(false);
                }
                listAdapter.notifyDataSetChanged();
            }
            // Applied even when check mode was already on, so a long press adds one more checked
            // row.
            if (check && position >= 0) {
                listAdapter.setChecked(position, true);
            }
        }
        if (listView != null) {
            // Bookmarks can be dragged only when the list preference allows it; memos can always
            // be dragged in check mode.
            listView.setDragEnabled(check && (listType != 17 || com.mycompany.app.pref.PrefList.dragEnabled));
        }
        if (check) {
            showBottomBar(animate);
        } else {
            hideBottomBar(animate);
        }
        updateCheckTitle();
        updateCheckButtons();
    }

    public final void closeCheckMode() {
        // Drops only set orderChanged. The new order is written once here, when check mode ends.
        if (orderChanged && listAdapter != null) {
            listAdapter.saveOrder();
            orderChanged = false;
        }
        setCheckMode(-1, false, true);
    }

    public final void doneEdit() {
        isEditing = false;
        closeCheckMode();
    }

    public final void updateCheckTitle() {
        if (countView == null) {
            return;
        }
        if (listAdapter != null && listAdapter.dragMode) {
            // Shows checked over checkable, e.g. "3 / 10".
            countView.setText(listAdapter.checkedCount + " / " + listAdapter.getCheckableCount());
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
        if (iconCheck != null) {
            iconCheck.setVisibility(listAdapter != null && listAdapter.dragMode ? View.VISIBLE : View.GONE);
            iconCheck.setChecked(listAdapter != null && listAdapter.isAllChecked(), true);
        }
    }

    public final void updateCheckButtons() {
        // Delete, move and share are enabled only while at least one row is checked.
        boolean any = listAdapter != null && listAdapter.checkedCount > 0;
        MainListView.setLineEnabled(deleteText, any);
        MainListView.setLineEnabled(moveText, any);
        MainListView.setLineEnabled(shareText, any);
    }

    public final void initBottomBar() {
        // Built once, on first use, and only for checkable lists that have a list layout.
        if (editFrame != null || listLayout == null || !checkable) {
            return;
        }
        bottomBar = View.inflate(context, R.layout.bot_edit_layout, null);
        editFrame = bottomBar.findViewById(R.id.bot_frame);
        deleteText = bottomBar.findViewById(R.id.bot_view_1);
        deleteText.setText(R.string.delete);
        deleteText.setVisibility(View.VISIBLE);
        deleteText.setOnClickListener(new MainListView2$16(this));
        // Move and share exist only for bookmarks; memos get delete alone.
        if (listType == 17) {
            moveText = bottomBar.findViewById(R.id.bot_view_2);
            moveText.setText(R.string.move);
            moveText.setVisibility(View.VISIBLE);
            moveText.setOnClickListener(new MainListView2$17(this));
            shareText = bottomBar.findViewById(R.id.bot_view_3);
            shareText.setText(R.string.share);
            shareText.setVisibility(View.VISIBLE);
            shareText.setOnClickListener(new MainListView2$18(this));
        }
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(-1,
                MainApp.buttonSize + MainApp.SHADOW_SIZE);
        params.gravity = android.view.Gravity.BOTTOM;
        listLayout.addView(bottomBar, params);
        // Starts fully below the bottom edge, shadow included, so it is out of view until shown.
        bottomBar.setTranslationY(MainApp.buttonSize + MainApp.SHADOW_SIZE);
    }

    public final void showBottomBar(boolean animate) {
        initBottomBar();
        if (bottomBar == null) {
            return;
        }
        // Cancels a hide still running, so two animators never move the bar at once.
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        if (!animate) {
            bottomBar.setTranslationY(0);
            return;
        }
        // Starts from the current offset, so reversing a half-finished hide continues from where
        // it stopped.
        showAnimator = ValueAnimator.ofInt(Math.round(bottomBar.getTranslationY()), 0);
        showAnimator.setDuration(200L);
        showAnimator.addUpdateListener(new MainListView2$19(this));
        showAnimator.addListener(new MainListView2$20(this));
        showAnimator.start();
    }

    public final void hideBottomBar(boolean animate) {
        if (bottomBar == null) {
            return;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        int height = MainApp.buttonSize + MainApp.SHADOW_SIZE;
        if (!animate) {
            bottomBar.setTranslationY(height);
            return;
        }
        // Runs down to the full bar height, the same offset initBottomBar starts from.
        hideAnimator = ValueAnimator.ofInt(Math.round(bottomBar.getTranslationY()), height);
        hideAnimator.setDuration(200L);
        hideAnimator.addUpdateListener(new MainListView2$21(this));
        hideAnimator.addListener(new MainListView2$22(this));
        hideAnimator.start();
    }

    public final void onAnimationDone() {
        updateCheckButtons();
    }

    public final void afterShare() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    // Header icons and title follow the theme
    public final void setHeaderTheme() {
        boolean dark = MainApp.isDarkMode;
        if (titleText != null) {
            titleText.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        }
        if (countView != null) {
            countView.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        }
        if (iconBack != null) {
            iconBack.setImageResource(dark ? R.drawable.outline_chevron_left_dark_24 : R.drawable.outline_chevron_left_black_24);
        }
        if (iconBook != null) {
            iconBook.setImageResource(dark ? R.drawable.outline_star_border_dark_24 : R.drawable.outline_star_border_black_24);
        }
        if (iconAdd != null) {
            iconAdd.setImageResource(dark ? R.drawable.outline_add_dark_24 : R.drawable.outline_add_black_24);
        }
        if (iconView != null) {
            iconView.setImageResource(dark ? R.drawable.outline_search_dark_24 : R.drawable.outline_search_black_24);
        }
        if (iconMore != null) {
            iconMore.setImageResource(dark ? R.drawable.outline_more_vert_dark_24 : R.drawable.outline_more_vert_black_24);
        }
    }

    public final void setFindColor() {
        if (findView == null) {
            return;
        }
        boolean dark = MainApp.isDarkMode;
        findView.setBackgroundColor(dark ? 0xFF202020 : 0xFFF2F2F2);
        if (searchEdit != null) {
            searchEdit.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        }
        if (findClose != null) {
            findClose.setImageResource(dark ? R.drawable.outline_chevron_left_dark_24 : R.drawable.outline_chevron_left_black_24);
        }
        if (clearButton != null) {
            clearButton.setImageResource(dark ? R.drawable.outline_close_dark_24 : R.drawable.outline_close_black_24);
        }
    }

    /**
     * Leaves find mode; the caller reloads the list.
     */
    public final void closeSearch() {
        isFindMode = false;
        if (searchEdit != null && context != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        // The find bar lives in the header layout and is removed rather than hidden.
        if (findView != null && mainLayout != null) {
            mainLayout.removeView(findView);
        }
        // The references are dropped, so the next search builds a new find bar.
        findView = null;
        searchEdit = null;
        findClose = null;
        clearButton = null;
        findBack = null;
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
        }
        if (listAdapter != null) {
            listAdapter.searchMode = false;
        }
        if (listTask != null) {
            listTask.reload();
        }
        if (listView != null) {
            // Same drag rule as setCheckMode, since check mode may still be on after the search
            // closes.
            listView.setDragEnabled(checkMode && (listType != 17 || com.mycompany.app.pref.PrefList.dragEnabled));
        }
    }

    /**
     * Deletes memos (type 34) after asking.
     */
    public static void deleteMemos(MainListView2 view, List<MainItem.ChildItem> items) {
        // Always uses the memo type 34, whatever listType this view has.
        if (view.activity == null || view.isBusy() || items == null || items.isEmpty()) {
            return;
        }
        // Also hides the loading cover, through clearDeleteDialog.
        view.clearDeleteDialog();
        view.deleteDialog = new DialogDeleteBook(view.activity, 34, items, null, false, false, new MainListView2$47(view));
        view.deleteDialog.setOnDismissListener(new MainListView2$48(view));
        view.deleteDialog.show();
    }

    /**
     * type 2 deletes the items, 3 moves them into the folder path, 4 renames a folder.
     */
    public static void startAction(int type, MainListView2 view, String path, List<MainItem.ChildItem> items) {
        if (view.activity == null || view.isBusy() || items == null || items.isEmpty()) {
            return;
        }
        // Deletes open the delete dialog. Every other type goes to DialogWebBookMove with the type
        // passed through.
        if (type == 2) {
            view.clearDeleteDialog();
            view.deleteDialog = new DialogDeleteBook(view.activity, view.listType, items, null, false, false,
                    new MainListView2$47(view));
            view.deleteDialog.setOnDismissListener(new MainListView2$48(view));
            view.deleteDialog.show();
            return;
        }
        view.clearBookMoveDialog();
        view.bookMoveDialog = new DialogWebBookMove(view.activity, items, path, type, new MainListView2$45(view));
        view.bookMoveDialog.setOnDismissListener(new MainListView2$46(view));
        view.bookMoveDialog.show();
    }

    /**
     * Asks for the folder to move the items to.
     */
    public static void startMove(MainListView2 view, List<MainItem.ChildItem> items) {
        if (view.activity == null || view.isBusy() || items == null || items.isEmpty()) {
            return;
        }
        view.clearBookListDialog();
        // The current folder is shown as the starting point of the picker.
        String dir = view.listTask == null ? null : view.listTask.getTitle();
        view.bookListDialog = new DialogWebBookList(view.activity, dir, null, 1, new MainListView2$43(view, dir, items));
        view.bookListDialog.setOnDismissListener(new MainListView2$44(view));
        view.bookListDialog.show();
    }

    public final void clearSortDialog() {
        if (sortDialog != null && sortDialog.isShowing()) {
            sortDialog.dismiss();
        }
        sortDialog = null;
    }

    public final void clearMemoDialog() {
        if (memoDialog != null && memoDialog.isShowing()) {
            memoDialog.dismiss();
        }
        memoDialog = null;
    }

    public final void clearDownDialog() {
        if (downDialog != null && downDialog.isShowing()) {
            downDialog.dismiss();
        }
        downDialog = null;
    }

    public final void clearInfoDialog() {
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        infoDialog = null;
    }

    public final void clearBookListDialog() {
        if (bookListDialog != null && bookListDialog.isShowing()) {
            bookListDialog.dismiss();
        }
        bookListDialog = null;
    }

    public final void clearBookMoveDialog() {
        if (bookMoveDialog != null && bookMoveDialog.isShowing()) {
            bookMoveDialog.dismiss();
        }
        bookMoveDialog = null;
    }

    public final void clearDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = null;
        // Clearing the delete dialog also ends the busy state it may have set.
        setBusy(0L, false);
    }

    public final void clearEditDialog() {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
        }
        editDialog = null;
    }

    public final void clearAllDialogs() {
        clearSortDialog();
        clearMemoDialog();
        clearDownDialog();
        clearInfoDialog();
        clearBookListDialog();
        clearBookMoveDialog();
        clearDeleteDialog();
        clearEditDialog();
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        if (itemMenu != null) {
            itemMenu.dismiss();
            itemMenu = null;
        }
    }

    /**
     * Back leaves find mode, then check mode; returns false when there is nothing to leave.
     */
    public final boolean handleBackPressed() {
        // Order matters: find mode closes first, then check mode, then the folder goes up one
        // level. Only a top-level list lets back through.
        if (isFindMode) {
            closeSearch();
            if (listTask != null) {
                listTask.loadPath(null, false, false);
            }
            return true;
        }
        if (listAdapter != null && listAdapter.dragMode) {
            closeCheckMode();
            return true;
        }
        // Inside a bookmark folder, back goes to the parent folder.
        if (listType == 17 && listTask != null && !TextUtils.isEmpty(listTask.getTitle())
                && !"/".equals(listTask.getTitle())) {
            String path = listTask.getTitle();
            // "/a/b" gives "/a". "/a" has its slash at index 0 and gives "/", as does a title with
            // no slash.
            int index = path.lastIndexOf('/');
            String parent = index > 0 ? path.substring(0, index) : "/";
            listTask.setSelection(parent, null, null, true);
            return true;
        }
        return false;
    }

    public final void onTouchEnded(MotionEvent event) {
        if (event != null && scrollBar != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollBar.onTouchUp();
            }
        }
    }

    /**
     * Returns true when the theme changed and the screen was redrawn.
     */
    public final boolean onConfigChanged(Configuration newConfig) {
        boolean dark = MainApp.isDarkMode;
        // The global flag is updated before comparing, so every screen sees the new theme.
        MainApp.isDarkMode = MainUtil.isDarkMode(true, newConfig);
        if (dark == MainApp.isDarkMode) {
            return false;
        }
        // Open menus are closed rather than recolored.
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        if (itemMenu != null) {
            itemMenu.dismiss();
            itemMenu = null;
        }
        setFindColor();
        setHeaderTheme();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        return true;
    }

    public final void onWindowPaused(boolean isFinish) {
        // Only a finishing window saves and tears down; a plain pause keeps dialogs and the task.
        if (!isFinish) {
            return;
        }
        // Saves a drag order that was never committed by leaving check mode.
        if (orderChanged && listAdapter != null) {
            listAdapter.saveOrder();
            orderChanged = false;
        }
        clearAllDialogs();
        if (listTask != null) {
            listTask.cancel();
        }
    }

    public final void onSearchEnded(boolean isResume, boolean reload) {
        if (reload && listTask != null) {
            listTask.setSelection(currentPath, null, null, false);
        }
    }

    public final void release() {
        clearAllDialogs();
        if (listTask != null) {
            listTask.cancel();
            listTask = null;
        }
        // Releasing the loader drops icon results still in flight for this list.
        if (listAdapter != null && listAdapter.imageLoader != null) {
            listAdapter.imageLoader.release();
        }
        listAdapter = null;
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        listener = null;
        activity = null;
        rootLayout = null;
        mainLayout = null;
        rootView = null;
    }

    /**
     * Shows the cast button and mini controller of the browser in this screen's header.
     */
    public final void attachCast(View castView, View castButton, View ctrlView) {
        // Nothing happens when the cast view is already in this header.
        if (castView == null || mainLayout == null || castView.getParent() == mainLayout) {
            return;
        }
        // A view can have only one parent, so it is taken out of the browser's layout first.
        if (castView.getParent() instanceof ViewGroup) {
            ((ViewGroup) castView.getParent()).removeView(castView);
        }
        routeButton = castButton;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MainApp.buttonSize, MainApp.buttonSize);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mainLayout.addView(castView, params);
        castView.post(new MainListView2$28(this));
    }

    public final void clearCastViews() {
        if (mainLayout == null || routeButton == null) {
            return;
        }
        // The cast button may sit inside a wrapper view; that wrapper is what attachCast put into
        // the header.
        View castView = routeButton.getParent() instanceof View ? (View) routeButton.getParent() : routeButton;
        if (castView.getParent() == mainLayout) {
            mainLayout.removeView(castView);
        }
        routeButton = null;
    }

    /**
     * Scroll place of a folder, kept while a child folder is open.
     */
    public static class ListPos {
        /**
         * The folder this place belongs to.
         */
        public String path;
        /**
         * First visible row.
         */
        public int position;
        /**
         * Pixel offset of that row from the top of the list.
         */
        public int offset;
    }
}
