package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSync;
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
import com.mycompany.app.view.MyViewPager;
import com.mycompany.app.web.WebTabAdapter;
import com.mycompany.app.web.WebViewActivity;

import java.util.List;

/**
 * The tab list as a bottom sheet: the normal and the secret tabs as two lists in a pager, with the
 * same actions as DialogTabMain.
 */
public class DialogTabMini extends MyDialogBottom implements DialogTabGrid.Host {

    public interface MiniListener {
        // true while the sheet covers the page, so the status bar takes the sheet's colors
        void onCheckChanged(boolean outCancel);
    }

    public MainActivity activity;
    public Context context;
    public DialogTabMain.ListTabListener listener;
    public MiniListener miniListener;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int tabIndex;
    public boolean isLight;
    public boolean isDark;
    // The list on show: false normal tabs, true secret tabs
    public boolean isSecret;
    public boolean isAdding;
    public boolean isChanged;
    public boolean isDismissed;
    public boolean subDeletePending;
    public Handler handler;

    public FrameLayout mainLayout;
    public CoordinatorLayout coordinatorLayout;
    public LinearLayout titleBar;
    public TextView normalTitle;
    public TextView secretTitle;
    public MyButtonImage addButton;
    public MyButtonImage clearButton;
    public MyButtonImage menuButton;
    public LinearLayout editBar;
    public MyButtonCheck mCheckAll;
    public TextView mCountView;
    public MyButtonImage deleteButton;
    public MyViewPager mViewPager;
    public MyScrollBar mPageIndicator;
    public MyFadeFrame guideFrame;
    public TabGrid normalGrid;
    public TabGrid secretGrid;
    // Rows per page step of the page indicator: the lists show one tab per row
    public int mColumnCount = 1;
    public int itemHeight;

    public PopupMenu menuPopup;
    public PopupMenu typePopup;
    public DialogTabFind tabFind;
    public DialogTabEdit mEditDialog;
    public MyDialogBottom deleteDialog;
    public TabSubView mSubView;
    public PopupWindow mSubPopup;
    public boolean mSubDismissed;
    public boolean mStayOpen;
    public boolean mDragging;
    public boolean mSwipeEnabled;
    public int mSwipeProgress;

    public DialogTabMini(WebViewActivity activity, int themeRes, List<WebTabAdapter.WebTabItem> tabItems,
                         boolean isLight, boolean isDark, DialogTabMain.ListTabListener listener) {
        super(activity, themeRes);
        this.activity = activity;
        context = getContext();
        this.listener = listener;
        this.tabItems = tabItems;
        this.isLight = isLight;
        this.isDark = isDark;
        tabIndex = activity.tabIndex;
        // The sheet opens on the list of the browser's current mode.
        isSecret = PrefSync.secretMode;
        // In wide mode the group popup lies outside the sheet, so touches there must not close it
        mStayOpen = isLight;
        handler = new Handler(Looper.getMainLooper());

        int textColor = isDark ? 0xFFFAFAFA : Color.BLACK;
        mainLayout = new FrameLayout(context);
        mainLayout.setBackgroundColor(isDark ? 0xFF212121 : Color.WHITE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mainLayout.addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        FrameLayout topBar = new FrameLayout(context);
        column.addView(topBar, ViewGroup.LayoutParams.MATCH_PARENT, MainApp.headerOffset);
        titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        normalTitle = DialogTabGrid.newTitle(titleBar, textColor);
        normalTitle.setOnClickListener(v -> showPage(false));
        secretTitle = DialogTabGrid.newTitle(titleBar, textColor);
        secretTitle.setOnClickListener(v -> showPage(true));
        addButton = DialogTabGrid.newButton(titleBar,
                isDark ? R.drawable.outline_add_dark_24 : R.drawable.outline_add_black_24, isDark);
        addButton.setOnClickListener(new DialogTabMini$9(this));
        clearButton = DialogTabGrid.newButton(titleBar,
                isDark ? R.drawable.outline_delete_sweep_dark_24 : R.drawable.outline_delete_sweep_black_24, isDark);
        clearButton.setOnClickListener(new DialogTabMini$10(this));
        menuButton = DialogTabGrid.newButton(titleBar,
                isDark ? R.drawable.outline_more_vert_dark_24 : R.drawable.outline_more_vert_black_24, isDark);
        menuButton.setOnClickListener(v -> showMenu());

        editBar = new LinearLayout(context);
        editBar.setGravity(Gravity.CENTER_VERTICAL);
        editBar.setVisibility(View.GONE);
        topBar.addView(editBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        MyButtonImage editClose = DialogTabGrid.newButton(editBar,
                isDark ? R.drawable.outline_close_dark_24 : R.drawable.outline_close_black_24, isDark);
        // Position -1 checks no tab; edit mode is left on the list shown.
        editClose.setOnClickListener(v -> setPressedItem(-1, false, isSecret));
        mCountView = DialogTabGrid.newTitle(editBar, textColor);
        deleteButton = DialogTabGrid.newButton(editBar,
                isDark ? R.drawable.outline_delete_dark_24 : R.drawable.outline_delete_black_24, isDark);
        deleteButton.setOnClickListener(new DialogTabMini$10(this));
        mCheckAll = new MyButtonCheck(context);
        mCheckAll.setIcons(isDark ? R.drawable.outline_done_white_24 : R.drawable.outline_done_black_24,
                isDark ? R.drawable.outline_check_box_outline_blank_dark_24 : R.drawable.outline_check_box_outline_blank_black_24);
        editBar.addView(mCheckAll, MainApp.buttonSize, MainApp.buttonSize);
        mCheckAll.setOnClickListener(v -> {
            WebTabAdapter adapter = getAdapter(isSecret);
            if (adapter == null) {
                return;
            }
            // Toggles: when every tab is checked the tap unchecks all, otherwise it checks all.
            adapter.setAllChecked(!mCheckAll.isChecked(), true);
            refreshView();
        });

        FrameLayout listFrame = new FrameLayout(context);
        column.addView(listFrame, ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels * 3 / 5);
        mViewPager = new MyViewPager(context);
        listFrame.addView(mViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPageIndicator = new MyScrollBar(context);
        listFrame.addView(mPageIndicator, new FrameLayout.LayoutParams(MainApp.iconSize,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        mPageIndicator.setListener(new DialogTabGrid.PageScroll(this));

        normalGrid = new TabGrid(this, false);
        secretGrid = new TabGrid(this, true);
        DialogTabGrid.GridPager listPager = new DialogTabGrid.GridPager(this);
        mViewPager.setAdapter(listPager);
        mViewPager.addOnPageChangeListener(listPager);
        // Page 0 holds the normal tabs and page 1 the secret tabs; showPage uses the same mapping.
        mViewPager.setCurrentItem(isSecret ? 1 : 0, false);

        if (PrefAlbum.mGuideTab) {
            guideFrame = new MyFadeFrame(context, null);
            guideFrame.setBackgroundColor(0xC0000000);
            TextView guideView = new TextView(context);
            guideView.setTextColor(Color.WHITE);
            guideView.setGravity(Gravity.CENTER);
            guideView.setText(context.getString(R.string.tab_guide_1) + "\n" + context.getString(R.string.tab_guide_2));
            guideFrame.addView(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            guideFrame.setListener(new DialogTabMini$15(this));
            guideFrame.setOnClickListener(new DialogTabMini$17(this));
            // Both lists get the guide's touch listener, as either can be the one shown.
            normalGrid.listView.setOnTouchListener(new DialogTabMini$16(this));
            secretGrid.listView.setOnTouchListener(new DialogTabMini$16(this));
            mainLayout.addView(guideFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The find list is laid over the sheet's coordinator
        viewListener = (sheet, coordinator) -> coordinatorLayout = coordinator;
        // viewListener must be set before the content is set so the coordinator is caught.
        setContentView(mainLayout);

        // Both lists load before refreshView so each title shows its count.
        normalGrid.load(tabItems, tabIndex);
        secretGrid.load(tabItems, tabIndex);
        refreshView();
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
        return mColumnCount;
    }

    public final void showPage(boolean secret) {
        // Pages do not switch while a list is in edit mode.
        if (mViewPager != null && !mViewPager.editMode) {
            mViewPager.setCurrentItem(secret ? 1 : 0, true);
        }
    }

    public final void onPageChanged(boolean secret) {
        // Nothing to do when the page shown already matches.
        if (isSecret == secret) {
            return;
        }
        // Edit mode is left on the list being left, since setPressedItem picks its adapter by the
        // flag passed; this must run before isSecret takes the new value.
        setPressedItem(-1, false, isSecret);
        isSecret = secret;
        if (mPageIndicator != null) {
            mPageIndicator.resetScroll();
        }
        refreshView();
    }

    /**
     * Enters edit mode of the list with the tab at position checked, or leaves it when edit is
     * false.
     */
    public final void setPressedItem(int position, boolean edit, boolean secret) {
        WebTabAdapter adapter = getAdapter(secret);
        if (adapter == null) {
            return;
        }
        adapter.setEditMode(position, edit);
        if (mViewPager != null) {
            // Putting the pager in edit mode also keeps showPage from switching lists.
            mViewPager.setEditMode(edit);
        }
        if (titleBar != null) {
            titleBar.setVisibility(edit ? View.GONE : View.VISIBLE);
            editBar.setVisibility(edit ? View.VISIBLE : View.GONE);
        }
        refreshView();
    }

    // The titles and the edit bar follow the tab counts and the checked tabs
    public final void refreshView() {
        // Does nothing until the title views are built.
        if (normalTitle == null) {
            return;
        }
        WebTabAdapter normal = getAdapter(false);
        WebTabAdapter secret = getAdapter(true);
        // Each title reads "<label> N", with 0 while the list has no adapter.
        normalTitle.setText(context.getString(R.string.normal_tab) + " " + (normal == null ? 0 : normal.getTabCount()));
        secretTitle.setText(context.getString(R.string.secret_tab) + " " + (secret == null ? 0 : secret.getTabCount()));
        // The list not shown has its title at half opacity.
        normalTitle.setAlpha(isSecret ? 0.5f : 1f);
        secretTitle.setAlpha(isSecret ? 1f : 0.5f);
        WebTabAdapter adapter = getAdapter(isSecret);
        // The edit bar is only updated in edit mode.
        if (adapter == null || !adapter.mEditMode) {
            return;
        }
        int checked = adapter.getCheckedCount();
        // Checked over total, e.g. "2 / 5".
        mCountView.setText(checked + " / " + adapter.getTabCount());
        mCheckAll.setChecked(adapter.isAllChecked(), true);
        // Delete is off while nothing is checked.
        deleteButton.setEnabled(checked > 0);
    }

    public final boolean isPopupShown() {
        // Any open popup, dialog, find list or group blocks the menu from opening.
        return menuPopup != null || typePopup != null || tabFind != null || mEditDialog != null
                || deleteDialog != null || mSubView != null;
    }

    public final boolean isTouchBlocked() {
        // With no pager, touches count as blocked.
        return mViewPager == null || mViewPager.blockTouch;
    }

    public final void setContentVisible(boolean visible) {
        if (mainLayout != null) {
            mainLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final void showMenu() {
        // activity is null once the sheet is dismissed.
        if (activity == null || isPopupShown() || menuButton == null) {
            return;
        }
        if (MainApp.isDarkMode) {
            menuPopup = new PopupMenu(new ContextThemeWrapper(activity, R.style.MenuThemeDark), menuButton);
        } else {
            menuPopup = new PopupMenu(activity, menuButton);
        }
        Menu menu = menuPopup.getMenu();
        // Item ids are the cases of DialogTabMini$11
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.type);
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.tab_mini_mode).setCheckable(true).setChecked(PrefZone.tabMiniMode);
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.tab_bottom).setCheckable(true).setChecked(PrefZtwo.tabDown2);
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.swipe_close).setCheckable(true).setChecked(PrefZone.swipeDelete);
        menu.add(Menu.NONE, 4, Menu.NONE, R.string.tab_undo).setCheckable(true).setChecked(PrefZone.tabUndelete);
        menu.add(Menu.NONE, 5, Menu.NONE, R.string.find_tab);
        menuPopup.setOnMenuItemClickListener(new DialogTabMini$11(this));
        menuPopup.setOnDismissListener(new DialogTabMini$12(this));
        menuPopup.show();
    }

    /**
     * Confirms closing tabs. lastItem is the only tab left, being closed; with null every tab of
     * the list is closed, or the checked ones in edit mode.
     */
    public static void showDeleteDialog(DialogTabMini dialog, WebTabAdapter.WebTabItem lastItem) {
        // Only one delete confirmation at a time, and none after dismiss.
        if (dialog.activity == null || dialog.deleteDialog != null) {
            return;
        }
        WebTabAdapter adapter = dialog.getAdapter(dialog.isSecret);
        // No dialog opens with no tabs, or in edit mode with nothing checked and no single tab
        // given.
        if (adapter == null || adapter.getTabCount() == 0
                || (adapter.mEditMode && lastItem == null && adapter.getCheckedCount() == 0)) {
            return;
        }
        // Records whether the confirmation is for a single tab rather than the whole list or the
        // checked tabs.
        dialog.subDeletePending = lastItem != null;
        // False only in edit mode with no single tab given, where just the checked tabs are
        // closed.
        boolean deleteAll = lastItem != null || !adapter.mEditMode;
        dialog.deleteDialog = DialogTabGrid.showDeleteDialog(dialog.activity, dialog.context, deleteAll,
                (linear, applyView) -> new DialogTabMini$18(dialog, linear, applyView, deleteAll),
                new DialogTabMini$19(dialog));
    }

    // The delete confirmation is over: it closes and the list shows what is left
    public final void dismissDeleteDialog() {
        if (deleteDialog != null) {
            // The field is cleared before dismissing, so if dismissing calls back here, the second
            // call finds no dialog and dismisses nothing twice.
            MyDialogBottom dialog = deleteDialog;
            deleteDialog = null;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        WebTabAdapter adapter = getAdapter(isSecret);
        if (adapter != null) {
            // Rows are bound again because tabs may have been removed.
            adapter.notifyDataSetChanged();
        }
        refreshView();
    }

    public final void showUndo(TabGrid grid) {
        // mainLayout is null after dismiss, so no snackbar shows then.
        if (mainLayout == null) {
            return;
        }
        MainUtil.showSnackbar(context, mainLayout, R.string.deleted, R.string.undelete, 0, new DialogTabGrid.UndoListener(grid));
    }

    // A tab inside the group at position changed; the list redraws the group
    public static void refreshTab(DialogTabMini dialog, int position) {
        WebTabAdapter adapter = dialog.getAdapter(dialog.isSecret);
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
        // Marks the tabs for saving on dismiss and for the update in closeTabSub.
        dialog.isChanged = true;
    }

    // Removes the group popup before another opens
    public final void closeSubView() {
        if (mSubPopup != null) {
            mSubPopup.dismiss();
            mSubPopup = null;
        }
        mSubView = null;
    }

    // Back from the opened group to the list
    public final void closeTabSub() {
        // Runs once until mSubDismissed is cleared again, so repeated back presses or dismiss
        // callbacks do no harm.
        if (mSubDismissed) {
            return;
        }
        mSubDismissed = true;
        closeSubView();
        setContentVisible(true);
        // In wide mode, touches outside close the sheet again once the group popup is gone.
        if (mStayOpen) {
            setCanceledOnTouchOutside(true);
        }
        // The browser is told only when a tab changed and the list shown is the one of the
        // browser's current mode.
        if (isChanged && listener != null && PrefSync.secretMode == isSecret) {
            listener.updateTabs();
        }
    }

    public final void closeEditDialog() {
        if (mEditDialog != null) {
            if (mEditDialog.isShowing()) {
                mEditDialog.dismiss();
            }
            mEditDialog = null;
        }
    }

    // The group editor is done: it closes and the list shows again
    public final void closeSetFull() {
        closeEditDialog();
        setContentVisible(true);
    }

    public final void closeTabFind() {
        if (tabFind != null) {
            // Released before the field is cleared, so a second call does nothing.
            tabFind.release();
            tabFind = null;
        }
    }

    // Item sizes follow the list width; both lists are laid out again
    public final void refreshImages() {
        TabGrid grid = getGrid(isSecret);
        // Width 0 means the list is not laid out yet; itemHeight then keeps its old value, 0
        // before the first layout.
        if (grid == null || grid.listView == null || grid.listView.getWidth() == 0) {
            return;
        }
        // A 16:9 item, e.g. a width of 1080 gives 1080 * 9 / 16 = 607 (integer division drops the
        // .5).
        itemHeight = grid.listView.getWidth() * 9 / 16;
        if (normalGrid != null) {
            normalGrid.applyTabDown();
        }
        if (secretGrid != null) {
            secretGrid.applyTabDown();
        }
    }

    // Another list type of the same kind: the rows are bound again
    public final void refreshList() {
        // The list type applies to both lists, so both are bound again.
        for (TabGrid grid : new TabGrid[]{normalGrid, secretGrid}) {
            if (grid != null && grid.adapter != null) {
                grid.adapter.notifyDataSetChanged();
            }
        }
        refreshImages();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (miniListener != null) {
            // The sheet now covers the page; dismiss sends false.
            miniListener.onCheckChanged(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch on a tab blocks paging (DialogTabMini$TabGrid$5) until the finger lifts
        int action = ev.getActionMasked();
        // While a group is open (mSubView set) paging stays blocked even after the finger lifts.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mViewPager != null
                && mSubView == null) {
            mViewPager.setBlockTouch(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the group, then the find list, then edit mode,
        // and only then the sheet.
        if (mSubView != null) {
            closeTabSub();
            return;
        }
        if (tabFind != null) {
            closeTabFind();
            return;
        }
        WebTabAdapter adapter = getAdapter(isSecret);
        if (adapter != null && adapter.mEditMode) {
            setPressedItem(-1, false, isSecret);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // Dismiss runs once; everything below is released and set to null.
        if (isDismissed) {
            return;
        }
        isDismissed = true;
        MainUtil.hideSnackbar();
        // Popups and child dialogs close before the pending changes are saved.
        if (menuPopup != null) {
            menuPopup.dismiss();
            menuPopup = null;
        }
        if (typePopup != null) {
            typePopup.dismiss();
            typePopup = null;
        }
        closeTabFind();
        closeEditDialog();
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        closeSubView();
        // Saving uses listener, so it must run before listener is set to null below.
        savePending(isChanged, listener);
        if (miniListener != null) {
            // The status bar is given back its page colors before the listener is dropped; onStart
            // sent true.
            miniListener.onCheckChanged(false);
            miniListener = null;
        }
        if (guideFrame != null) {
            guideFrame.release();
            guideFrame = null;
        }
        if (normalGrid != null) {
            normalGrid.release();
            normalGrid = null;
        }
        if (secretGrid != null) {
            secretGrid.release();
            secretGrid = null;
        }
        if (mPageIndicator != null) {
            mPageIndicator.release();
            mPageIndicator = null;
        }
        // Drops every callback still queued on this handler so none runs after release.
        handler.removeCallbacksAndMessages(null);
        listener = null;
        activity = null;
        tabItems = null;
        mainLayout = null;
        // The base dismiss comes last, after all references are dropped.
        super.dismiss();
    }

    /**
     * One tab list (normal or secret) over WebTabAdapter, one tab per row.
     */
    public static class TabGrid extends DialogTabGrid {
        public DialogTabMini dialog;
        public boolean isSecret;
        public MyRecyclerView listView;
        public LinearLayoutManager layoutManager;
        public boolean needUpdate;

        public TabGrid(DialogTabMini dialog, boolean secret) {
            this.dialog = dialog;
            isSecret = secret;
            layoutManager = new DialogTabMini$TabGrid$4(this, RecyclerView.VERTICAL);
            listView = initViews(dialog.context, new DialogTabMini$TabGrid$1(), layoutManager);
            listView.addOnScrollListener(new DialogTabMini$TabGrid$8(this));
            listView.setSizeListener(new DialogTabMini$TabGrid$7(this));
            initDrag(listView, true, new DialogTabMini$TabGrid$6(this));
        }

        @Override
        public MyRecyclerView getListView() {
            return listView;
        }

        @Override
        public boolean isSecretList() {
            return isSecret;
        }

        @Override
        public boolean isClosed() {
            // True once the sheet is dismissed, so work arriving late can stop.
            return dialog.isDismissed;
        }

        @Override
        public void setPending(boolean pending) {
            needUpdate = pending;
        }

        @Override
        public WebTabAdapter newAdapter() {
            // The width and itemHeight may still be 0 here, before layout; onItemsSet and
            // applyTabDown pass the real sizes later.
            WebTabAdapter tabAdapter = new WebTabAdapter(dialog.context, false, null, null, 0, 0, 0,
                    listView.getWidth(), dialog.itemHeight, isSecret, layoutManager);
            tabAdapter.mListener = new DialogTabMini$TabGrid$5(this);
            return tabAdapter;
        }

        @Override
        public void onItemsSet() {
            // itemHeight is computed first so applyTabDown uses it; the applyTabDown call after it
            // covers the case where refreshImages returned early on a zero width.
            dialog.refreshImages();
            applyTabDown();
            dialog.refreshView();
        }

        @Override
        public void setChanged() {
            dialog.isChanged = true;
        }

        @Override
        public void onTabsChanged() {
            dialog.isChanged = true;
            dialog.refreshView();
        }

        @Override
        public void confirmClose(int position) {
            DialogTabMini.showDeleteDialog(dialog, adapter.getItem(position));
        }

        @Override
        public void showUndo() {
            dialog.showUndo(this);
        }

        @Override
        public void onUndoHidden() {
        }

        // Lays the list out for the current sizes and the tab-down setting (posted, as sizes change
        // during a layout pass), then scrolls to the tab
        public final void applyTabDown() {
            if (listView == null) {
                return;
            }
            listView.post(() -> {
                // A height of 0 means no layout yet; nothing is applied then.
                if (adapter == null || listView == null || listView.getHeight() == 0) {
                    return;
                }
                adapter.updateLayout(listView.getHeight(), listView.getWidth(), dialog.itemHeight, PrefZtwo.tabDown2);
                // Posted again so the scroll runs after the new layout has taken effect.
                listView.post(new DialogTabMini$TabGrid$9(this));
            });
        }

        public final void closeTab(int position) {
            deleteItem(position);
        }

        public final void confirmSubDelete() {
            deleteAll();
        }

        public final void cancelSubDelete() {
            onDismissed();
        }

        @Override
        public void release() {
            super.release();
            // The views are dropped only after the base release has used them.
            listView = null;
            layoutManager = null;
        }
    }
}
