package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AnimationUtils;
import android.webkit.JsPromptResult;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLinearLayoutManager;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebTtsView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity
{
    public static final int appVersion = MainApp.appVersion;

    public WebReadTask readTask;
    public Context context;
    public PopupMenu popupMenu3;
    public MyDialogBottom bottomDialog4;
    public JsPromptResult jsPromptResult;
    public MyDialogBottom bottomDialog6;
    public boolean ttsActive;
    public MyProgressBar progressBar;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public MyDialogBottom bottomDialog8;
    public WebNestView nestView2;
    public boolean isDarkTheme;
    public int lastOrientation;
    public String autoText;
    public boolean initialized;
    public WebTtsView ttsView;
    public boolean isLoading2;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi leftNavi;
    public int barSize;
    public MyDialogBottom addressDialog;
    public DialogMenuMain menuDialog;
    public boolean isExternal;
    public boolean isInternalLoad;
    public int tabIndex;
    public int busyCount;
    public boolean isDarkMode2;
    public FrameLayout bottomFrame;
    public RecyclerView tabRecycler;
    public int bottomBarMode;
    public int fontSize;
    public int barHeight2;
    public WebTabBarAdapter tabBarAdapter;
    public boolean isClosing2;
    public boolean barVisible;
    public WebTabBarSubView tabBarSubView;
    public boolean adBlockOn;
    public int savedWebTheme;
    public int blockState;
    public TabDragHelper tabDragHelper;
    public ItemTouchHelper itemTouchHelper;
    public boolean cookieOn;
    public int dragStartIndex;
    public boolean bottomBarShown;
    public MyBrightRelative brightLayout;
    public int dragTargetIndex;
    public String pendingUrl6;
    public MyWebCoord webCoord;
    public boolean dropPending;
    public int brightnessPointer;
    public int autoScrollY;
    public boolean cookieOn2;
    public View coverView;
    public MyBarFrame topBarFrame;
    public WebFltView floatView3;
    public MyBarFrame barFrame;
    public FrameLayout contentFrame;
    public int dialogCount2;
    public View botShadowView;
    public WebTransControl transControl;
    public boolean dimmed;
    public MyBarView topBarView;
    public MyBarView bottomBarView;
    public int tabCount;
    public PopupMenu mPageMenu;
    public DialogSetGesture gestureDialog;
    public Handler handler;
    public MyAddrView addrView3;
    public final Object tabLock = new Object();

    /**
     * Builds the tab bar once. It returns early if the bar already exists or if either bar frame
     * is missing. tabBarPos 1 and 3 insert it as the first child of the top or bottom frame, and 2
     * and 4 append it as the last child.
     */
    @SuppressLint("RtlHardcoded")
    public final void createTabBar(int width, int height)
    {
        if (bottomFrame != null || topBarFrame == null || barFrame == null)
        {
            return;
        }
        bottomFrame = (FrameLayout) View.inflate(this, R.layout.web_tab_bar_view, null);
        if (PrefWeb.tabBarPos == 1)
        {
            topBarFrame.addView(bottomFrame, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PrefPdf.tabBarHeight));
        }
        else if (PrefWeb.tabBarPos == 2)
        {
            topBarFrame.addView(bottomFrame, ViewGroup.LayoutParams.MATCH_PARENT, PrefPdf.tabBarHeight);
        }
        else if (PrefWeb.tabBarPos == 3)
        {
            barFrame.addView(bottomFrame, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PrefPdf.tabBarHeight));
        }
        else if (PrefWeb.tabBarPos == 4)
        {
            barFrame.addView(bottomFrame, ViewGroup.LayoutParams.MATCH_PARENT, PrefPdf.tabBarHeight);
        }
        tabRecycler = bottomFrame.findViewById(R.id.list_view);
        fontSize = PrefPdf.tabBarSide;
        // fontSize holds the tab bar side. Zero means no side, so no margin is reserved. LEFT
        // keeps iconSize free at the right end of the list, and any other side keeps it free at
        // the left end.
        if (fontSize != 0)
        {
            // The cast assumes the list sits directly in a FrameLayout. Other params would throw
            // ClassCastException here.
            ViewGroup.MarginLayoutParams frameLayoutParams = (FrameLayout.LayoutParams) tabRecycler.getLayoutParams();
            if (frameLayoutParams != null)
            {
                if (PrefPdf.tabBarSide == Gravity.LEFT)
                {
                    frameLayoutParams.setMargins(0, 0, MainApp.iconSize, 0);
                }
                else
                {
                    frameLayoutParams.setMargins(MainApp.iconSize, 0, 0, 0);
                }
            }
            setTabBarLayout(width, height);
        }

        tabBarAdapter = new WebTabBarAdapter(context, tabItems, tabIndex, isDarkMode2, width, height,
                new WebTabBarAdapter.TabBarListener()
                {
                    // A group close goes straight to the delete dialog. A single tab close is
                    // ignored while swiping, busy, a dialog is open or the activity is closing.
                    @Override
                    public void onCloseClick(int position, boolean isGroup)
                    {
                        if (isGroup)
                        {
                            showDeleteBookDialog(position);
                            return;
                        }
                        if (nestFrame == null || nestFrame.isSwiping() || busyCount != 0 || dialogCount2 != 0 || isClosing2)
                        {
                            return;
                        }
                        // The current tab is closed through action 38, not removed directly like
                        // other tabs.
                        if (position == tabIndex)
                        {
                            handleAction(null, 38);
                            return;
                        }
                        removeTab(position);
                    }

                    @Override
                    public void onTabLongClick(WebTabBarAdapter.WebTabBarHolder viewHolder, View itemView, int index, int position, boolean isGroup)
                    {
                        // Groups get a delete/edit popup, and menu ids 0 and 1 map to those two
                        // actions. A single tab gets the shared tab menu.
                        if (isGroup)
                        {
                            if (popupMenu3 == null)
                            {
                                if (popupMenu3 != null)
                                {
                                    popupMenu3.dismiss();
                                    popupMenu3 = null;
                                }
                                if (itemView != null)
                                {
                                    if (MainApp.isDark)
                                    {
                                        popupMenu3 = new PopupMenu(
                                                new ContextThemeWrapper(WebViewActivity.this, R.style.MenuThemeDark), itemView);
                                    }
                                    else
                                    {
                                        popupMenu3 = new PopupMenu(WebViewActivity.this, itemView);
                                    }
                                    Menu menu = popupMenu3.getMenu();
                                    menu.add(0, 0, 0, R.string.delete);
                                    menu.add(0, 1, 0, R.string.edit);
                                    popupMenu3.setOnMenuItemClickListener(item -> {
                                        int itemId = item.getItemId();
                                        if (itemId == 0)
                                        {
                                            showDeleteBookDialog(index);
                                        }
                                        else if (itemId == 1)
                                        {
                                            showEditGroupDialog(index);
                                        }
                                        return true;
                                    });
                                    // Clearing the field on dismiss lets the next long click open
                                    // a fresh popup.
                                    popupMenu3.setOnDismissListener(dismissed -> popupMenu3 = null);
                                    popupMenu3.show();
                                }
                            }
                        }
                        else
                        {
                            showTabMenu(WebViewActivity.this, itemView, -1, index);
                        }
                        // Every long click also starts a drag. Start and target begin equal, so a
                        // release without moving counts as no reorder when the state returns to
                        // idle.
                        if (itemTouchHelper != null)
                        {
                            dragStartIndex = position;
                            dragTargetIndex = position;
                            itemTouchHelper.t(viewHolder);
                            MainUtil.startDragEffect(viewHolder);
                        }
                    }

                    @Override
                    public void onTabClick(int listIdx, int flatIdx, int curIndex, boolean curActive)
                    {
                        // Tapping the already active entry opens the sub view listing its tabs.
                        // Tapping any other entry switches to it.
                        if (curActive)
                        {
                            if (!isBusy && !hasOpenDialog())
                            {
                                // Any earlier sub view is removed first, so at most one is
                                // attached.
                                removeTabBarSubView();
                                if (tabBarAdapter != null)
                                {
                                    int barColor = getBarColor();
                                    int pageColor = getPageBarColor();
                                    tabBarSubView = new WebTabBarSubView(WebViewActivity.this);
                                    tabBarSubView.initView(brightLayout, listIdx, tabItems, tabIndex,
                                            flatIdx, curIndex, isDarkMode2, barColor, pageColor, new WebTabBarSubView.TabBarSubListener()
                                            {
                                                @Override
                                                public void onDeleteClick(int position)
                                                {
                                                    showDeleteBookDialog(position);
                                                }

                                                @Override
                                                public void onSelectClick(WebTabAdapter.WebTabItem selectItem)
                                                {
                                                    selectWebTab(selectItem.flatIndex, true);
                                                }
                                            });
                                    brightLayout.addView(tabBarSubView, -1, -1);
                                    // The local copy keeps the posted scroll on this sub view even
                                    // if the field is replaced or cleared before it runs.
                                    WebTabBarSubView subView = tabBarSubView;
                                    if (subView.listView != null)
                                    {
                                        // Posted so the scroll happens after the sub view has been
                                        // laid out.
                                        subView.post(() -> subView.listView.scrollToPosition(subView.scrollPosition));
                                    }
                                }
                            }
                            return;
                        }
                        selectWebTab(flatIdx, true);
                    }

                    @Override
                    public void onTabsChanged(int curIndex, ArrayList<WebTabAdapter.WebTabItem> newItems)
                    {
                        // A null or empty list from the adapter means no tabs remain, so every tab
                        // is removed.
                        if (newItems == null || newItems.isEmpty())
                        {
                            removeAllTabs(false);
                            return;
                        }
                        tabItems = newItems;
                        tabIndex = curIndex;
                        // The tab is loaded before the index is saved, so the saved index matches
                        // the list just adopted.
                        loadCurrentTab();
                        saveTabIndex(true);
                    }
                });
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(RecyclerView.HORIZONTAL);
        tabBarAdapter.layoutManager = layoutManager;
        tabRecycler.setLayoutManager(layoutManager);
        tabRecycler.setAdapter(tabBarAdapter);

        tabDragHelper = new TabDragHelper(null, null, true, new TabDragHelper.TabDragListener()
        {
            @Override
            public void onDragStateChanged(int state)
            {
                // cookieOn marks a reorder drag and dropPending marks a swipe, and each state
                // clears the other's flag. A swipe leaves cookieOn false, so the idle state after
                // it saves nothing.
                if (state == ItemTouchHelper.ACTION_STATE_SWIPE)
                {
                    cookieOn = false;
                    dropPending = true;
                }
                else if (state == ItemTouchHelper.ACTION_STATE_DRAG)
                {
                    cookieOn = true;
                    dropPending = false;
                }
                else if (state == ItemTouchHelper.ACTION_STATE_IDLE)
                {
                    if (!cookieOn)
                    {
                        return;
                    }
                    cookieOn = false;
                    if (tabBarAdapter == null)
                    {
                        return;
                    }
                    // The order is saved only if the drag ended on a different position. Otherwise
                    // the visible entries are just refreshed.
                    if (dragStartIndex != dragTargetIndex)
                    {
                        tabBarAdapter.saveOrder(true);
                    }
                    else
                    {
                        tabBarAdapter.refreshVisible();
                    }
                }
            }

            @Override
            public boolean onDragMove(int fromPosition, int toPosition)
            {
                if (tabBarAdapter == null)
                {
                    return false;
                }
                // The last move target is remembered so the idle state can tell whether anything
                // moved.
                dragTargetIndex = toPosition;
                return tabBarAdapter.moveItem(fromPosition, toPosition);
            }

            @Override
            public void onDragDrop(int fromPosition, int toPosition)
            {
                // Every exit from a drop clears cookieOn, so the following idle state does not
                // save or refresh again. Paths that change the list save the order themselves with
                // saveOrder(false).
                WebTabBarAdapter adapter = tabBarAdapter;
                ArrayList<WebTabAdapter.WebTabItem> visibleItems = adapter == null ? null : adapter.visibleItems;
                if (visibleItems == null || fromPosition < 0 || toPosition < 0 || fromPosition >= visibleItems.size() || toPosition >= visibleItems.size())
                {
                    cookieOn = false;
                    return;
                }
                WebTabAdapter.WebTabItem fromItem = adapter.getVisibleItem(fromPosition);
                if (fromItem == null)
                {
                    cookieOn = false;
                    return;
                }
                WebTabAdapter.WebTabItem toItem = adapter.getVisibleItem(toPosition);
                if (toItem == null)
                {
                    cookieOn = false;
                    return;
                }
                // One timestamp is shared by all members of a newly formed group.
                long time = System.currentTimeMillis();
                if (toItem.children == null)
                {
                    // two single items are merged into a new group
                    adapter.visibleItems.remove(toItem);
                    adapter.visibleItems.remove(fromItem);
                    // Group time, title and color are kept on the tab items looked up by
                    // flatIndex, not on the visible entries. When the dragged entry is a group,
                    // the new group takes the title and color of its first child.
                    WebTabAdapter.WebTabItem curItem = adapter.getTabItem(toItem.flatIndex);
                    if (curItem != null)
                    {
                        curItem.time = time;
                        toItem.dirty = true;
                        if (fromItem.children != null)
                        {
                            WebTabAdapter.WebTabItem curItem2 = fromItem.children.get(0);
                            if (curItem2 != null)
                            {
                                WebTabAdapter.WebTabItem adapterItem = adapter.getTabItem(curItem2.flatIndex);
                                if (adapterItem == null)
                                {
                                    cookieOn = false;
                                    return;
                                }
                                curItem.title = adapterItem.title;
                                curItem.color = adapterItem.color;
                            }
                        }
                        // Children are ordered with the target tab first, then the dragged tab or
                        // each child of the dragged group. Children without a tab item are left
                        // out.
                        ArrayList<WebTabAdapter.WebTabItem> addList = new ArrayList<>();
                        addList.add(toItem);
                        if (fromItem.children != null)
                        {
                            for (WebTabAdapter.WebTabItem curItem2 : fromItem.children)
                            {
                                WebTabAdapter.WebTabItem adapterItem = adapter.getTabItem(curItem2.flatIndex);
                                if (adapterItem == null)
                                {
                                    continue;
                                }
                                adapterItem.time = time;
                                curItem2.dirty = true;
                                addList.add(curItem2);
                            }
                        }
                        else
                        {
                            WebTabAdapter.WebTabItem adapterItem = adapter.getTabItem(fromItem.flatIndex);
                            if (adapterItem == null)
                            {
                                cookieOn = false;
                                return;
                            }
                            adapterItem.time = time;
                            fromItem.dirty = true;
                            addList.add(fromItem);
                        }
                        // Both entries are already removed. When dragging forward, the dragged
                        // entry sat before the target, so the target moved one place left. For
                        // example, 1 to 4 inserts at 3, while 4 to 1 inserts at 1.
                        int addIndex = fromPosition < toPosition ? toPosition - 1 : toPosition;
                        WebTabAdapter.WebTabItem newItem = new WebTabAdapter.WebTabItem();
                        newItem.children = addList;
                        adapter.visibleItems.add(addIndex, newItem);
                        adapter.saveOrder(false);
                        // A full refresh is used because two entries were replaced by one, which
                        // shifts every later position.
                        adapter.notifyDataSetChanged();
                    }
                    cookieOn = false;
                    return;
                }
                // dropped onto a group: the moved tabs join it
                adapter.visibleItems.remove(fromItem);
                // The group's first child is the reference. Joining tabs copy its time, title and
                // color, so all members of a group share them.
                WebTabAdapter.WebTabItem curItem = toItem.children.get(0);
                if (curItem == null)
                {
                    adapter.saveOrder(false);
                    adapter.notifyDataSetChanged();
                    cookieOn = false;
                    return;
                }
                if (fromItem.children != null)
                {
                    for (WebTabAdapter.WebTabItem curItem2 : fromItem.children)
                    {
                        WebTabAdapter.WebTabItem adapterItem = adapter.getTabItem(curItem2.flatIndex);
                        if (adapterItem == null)
                        {
                            continue;
                        }
                        WebTabAdapter.WebTabItem adapterItem2 = adapter.getTabItem(curItem.flatIndex);
                        if (adapterItem2 == null)
                        {
                            continue;
                        }
                        // Each moved child is appended to the end of the target group in its old
                        // order.
                        adapterItem.time = adapterItem2.time;
                        adapterItem.title = adapterItem2.title;
                        adapterItem.color = adapterItem2.color;
                        curItem2.dirty = true;
                        toItem.children.add(curItem2);
                    }
                    adapter.saveOrder(false);
                    adapter.notifyDataSetChanged();
                    cookieOn = false;
                    return;
                }
                // A single dragged tab joins the group only if both it and the group's first child
                // have tab items.
                WebTabAdapter.WebTabItem curItem2 = adapter.getTabItem(fromItem.flatIndex);
                if (curItem2 != null)
                {
                    WebTabAdapter.WebTabItem adapterItem = adapter.getTabItem(curItem.flatIndex);
                    if (adapterItem != null)
                    {
                        curItem2.time = adapterItem.time;
                        curItem2.title = adapterItem.title;
                        curItem2.color = adapterItem.color;
                        fromItem.dirty = true;
                        toItem.children.add(fromItem);
                        adapter.saveOrder(false);
                        adapter.notifyDataSetChanged();
                    }
                }
                cookieOn = false;
            }

            @Override
            public void onDragEnd(int toPosition)
            {
                // Only a swipe sets dropPending, so a plain reorder drag ends here without an
                // action. The flag is cleared before use, so one swipe triggers at most one
                // action.
                if (!dropPending)
                {
                    return;
                }
                dropPending = false;
                if (tabBarAdapter == null)
                {
                    return;
                }
                // A brightnessPointer other than -1 replaces the id of the entry under the swipe.
                if (brightnessPointer != -1)
                {
                    handleTabAction(WebViewActivity.this, brightnessPointer, toPosition);
                    return;
                }
                // The id passed on is -1 when no entry is at the position, the group id plus 10000
                // for a group, and the flat index for a single tab.
                WebTabAdapter.WebTabItem adapterItem = tabBarAdapter.getVisibleItem(toPosition);
                // group ids are passed with an offset of 10000
                handleTabAction(WebViewActivity.this, adapterItem == null ? -1 : adapterItem.children != null ?
                                WebTabBarAdapter.getGroupId(adapterItem) + 10000 : adapterItem.flatIndex,
                        toPosition);
            }

            @Override
            public void onSwipeProgress(int progress)
            {
                // The swipe progress is only stored here.
                autoScrollY = progress;
            }
        });
        // The touch helper is attached before updateTabBar so the first update already has drag
        // support in place.
        itemTouchHelper = new ItemTouchHelper(tabDragHelper);
        itemTouchHelper.i(tabRecycler);
        updateTabBar(width, height, false);
        // Scrolling is needed only when the current tab is past the first three entries. It is
        // posted so the list is laid out first, and the guide then shows after the scroll.
        if (tabIndex > 2)
        {
            tabRecycler.post(() -> {
                // The bar may have been torn down before the posted task runs.
                if (tabBarAdapter == null)
                {
                    return;
                }
                int position = tabBarAdapter.findPosition(tabIndex);
                // -1 means no visible entry holds the current tab, so neither the scroll nor the
                // guide happens.
                if (position == -1)
                {
                    return;
                }
                tabRecycler.d0(position);
                if (PrefZtri.tabBarGuide)
                {
                    showGuide(WebViewActivity.this);
                }
            });
        }
        else if (PrefZtri.tabBarGuide)
        {
            tabRecycler.post(() -> {
                // The flag is checked again because it can change before the posted task runs.
                if (PrefZtri.tabBarGuide)
                {
                    showGuide(WebViewActivity.this);
                }
            });
        }
    }

    /**
     * Returns true only when openUrl handles the link. An empty url or the bundled shortcut page
     * gets a toast. Any other url that openUrl does not handle opens the download dialog and still
     * returns false.
     */
    public final boolean handleUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            MainUtil.showToast(context, R.string.empty);
            return false;
        }
        if ("file:///android_asset/shortcut.html".equals(url))
        {
            MainUtil.showToast(context, R.string.not_supported_page);
            return false;
        }
        if (MainUtil.openUrl(this, url))
        {
            return true;
        }
        showSetDownDialog(url, null, null);
        return false;
    }

    /**
     * The field is cleared even when the dialog was not showing, so a later call never sees a
     * stale dialog.
     */
    public final void dismissGestureDialog()
    {
        if (gestureDialog != null && gestureDialog.isShowing())
        {
            gestureDialog.dismiss();
        }
        gestureDialog = null;
    }

    /**
     * Portrait means the layout is not wider than it is tall, so a square layout counts. From API
     * 24 the activity must also not be in multi-window mode, a check that earlier versions lack.
     * Without a layout the result is false.
     */
    public final boolean isPortrait()
    {
        if (brightLayout != null)
        {
            if (brightLayout.getWidth() > brightLayout.getHeight())
            {
                return false;
            }
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInMultiWindowMode();
        }
        return false;
    }

    /**
     * The top bar uses the bar color adjusted for dark mode plus the page color. The bottom bar
     * uses color 0 adjusted the same way. The icon color is 0 whenever the album is unavailable.
     */
    public final void updateBarIcons(String url)
    {
        String view = getUrlPath();
        int state = getUrlType(url);
        boolean albumOn = canOpenAlbum();
        if (topBarView != null)
        {
            boolean isDarkMode2 = this.isDarkMode2;
            int barColor = MainUtil.adjustColor(getBarColor(), isDarkMode2);
            int pageColor = getPageBarColor();
            MyIconView iconView = topBarView.iconView;
            if (iconView != null)
            {
                iconView.setIcon(this, url, view, state, albumOn, barColor);
                int iconColor = albumOn ? MainUtil.getIconColor(barColor, pageColor) : 0;
                topBarView.setIconState(topBarView.iconView, albumOn, iconColor);
            }
        }
        if (bottomBarView != null)
        {
            boolean isDarkMode2 = this.isDarkMode2;
            int barColor = MainUtil.adjustColor(0, isDarkMode2);
            MyIconView iconView = bottomBarView.iconView;
            if (iconView != null)
            {
                iconView.setIcon(this, url, view, state, albumOn, barColor);
                int iconColor = albumOn ? MainUtil.getIconColor(barColor, 0) : 0;
                bottomBarView.setIconState(bottomBarView.iconView, albumOn, iconColor);
            }
        }
    }

    /**
     * With iconOnly only the bar icons change, using getPageTitle() as the url argument. Otherwise
     * the full bar colors are reset.
     */
    public final void updateBottomBars(boolean iconOnly)
    {
        if (iconOnly)
        {
            updateBarIcons(getPageTitle());
        }
        else
        {
            boolean albumOn = canOpenAlbum();
            if (topBarView != null)
            {
                boolean isDarkMode2 = this.isDarkMode2;
                topBarView.setBarColors(MainUtil.adjustColor(getBarColor(), isDarkMode2), getPageBarColor(),
                        this, albumOn);
            }
            if (bottomBarView != null)
            {
                boolean isDarkMode2 = this.isDarkMode2;
                bottomBarView.setBarColors(MainUtil.adjustColor(0, isDarkMode2), 0, this, albumOn);
            }
        }
        if (isAlbumPrefEnabled() && PrefAlbum.floatShow)
        {
            // The floating button is built once, on first need. It starts hidden and
            // updateFltVisibility decides whether it shows.
            if (floatView3 == null && brightLayout != null)
            {
                try
                {
                    floatView3 = new WebFltView(context, 4);
                    floatView3.initView();
                    floatView3.setVisibility(View.GONE);
                    floatView3.setFltListener(new WebFltView.FltListener()
                    {
                        @Override
                        public void onFltClick()
                        {
                            // A tap opens the tab list only when floatMode is not 0.
                            if (PrefAlbum.floatMode != 0)
                            {
                                showTabList(true);
                            }
                        }

                        @Override
                        public void onFltLongClick(View anchor)
                        {
                            showShowMenu(anchor, true);
                        }
                    });
                    brightLayout.addView(floatView3, MainApp.iconSize, MainApp.iconSize);
                }
                catch (Exception e)
                {
                    // A failure here is only logged, and the page keeps working without the
                    // floating button.
                    e.printStackTrace();
                }
            }
            updateFltVisibility(true);
        }
        else if (iconOnly)
        {
            if (floatView3 != null && brightLayout != null)
            {
                // With the button shown, a nonzero mode and floatAnim 0, it hides at once. In
                // every other case the hide is posted and followed by the scale-out animation.
                if (PrefAlbum.floatShow && PrefAlbum.floatMode != 0 && PrefAlbum.floatAnim == 0)
                {
                    floatView3.hideView(false);
                }
                else
                {
                    brightLayout.post(() -> {
                        if (floatView3 != null)
                        {
                            floatView3.hideView(false);
                        }
                        WebFltView floatView = floatView3;
                        if (floatView != null)
                        {
                            floatView.startAnimation(AnimationUtils.loadAnimation(WebViewActivity.this, R.anim.scale_out));
                        }
                    });
                }
            }
        }
        else
        {
            WebFltView floatView = floatView3;
            if (floatView != null)
            {
                floatView.hideView(false);
            }
        }
        // The round logo frame is shown only when the album preference is on, blockState is 3 and
        // the bottom bar is shown.
        if (isAlbumPrefEnabled() && blockState == 3 && bottomBarShown)
        {
            if (contentFrame == null && webCoord != null)
            {
                // The frame is 122 dp wide, rounded to pixels. For example, it is 244 px at
                // density 2.0, and the outer params add logoPad to each side.
                int offset = Math.round(MainUtil.dpToPx(context, 122.0F));
                int size = MainApp.logoSize;
                int gravity;
                if (PrefZone.logoSide == Gravity.LEFT)
                {
                    gravity = Gravity.TOP | Gravity.LEFT;
                }
                else
                {
                    gravity = Gravity.TOP | Gravity.RIGHT;
                }
                CoordinatorLayout.LayoutParams coordinatorParams = new CoordinatorLayout.LayoutParams(offset + MainApp.logoPad,
                        MainApp.logoPad + size);
                coordinatorParams.l = null;
                coordinatorParams.k = null;
                coordinatorParams.f = R.id.bot_view;
                coordinatorParams.d = gravity;
                coordinatorParams.c = gravity;
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(offset, size);
                frameParams.gravity = Gravity.CENTER;
                try
                {
                    contentFrame = new FrameLayout(context);
                    botShadowView = new View(context);
                    if (contentFrame != null)
                    {
                        // The oval outline together with clip-to-outline draws the logo frame as a
                        // circle or ellipse.
                        contentFrame.setOutlineProvider(new ViewOutlineProvider()
                        {
                            @Override
                            public void getOutline(View view, Outline outline)
                            {
                                outline.setOval(0, 0, view.getWidth(), view.getHeight());
                            }
                        });
                        contentFrame.setClipToOutline(true);
                    }
                    // The background is set before the frame is added to the coordinator layout.
                    updateLogoBackground();
                    contentFrame.addView(botShadowView, frameParams);
                    webCoord.addView(contentFrame, coordinatorParams);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            updateLogoVisible(true);
        }
        else if (iconOnly)
        {
            if (contentFrame != null && webCoord != null)
            {
                // floatMode 1 with floatAnim 0 hides the logo at once. In other cases the hide is
                // posted and may be animated.
                if (PrefAlbum.floatMode == 1 && PrefAlbum.floatAnim == 0)
                {
                    updateLogoVisible(false);
                }
                else
                {
                    webCoord.post(() -> {
                        // The frame may have been removed before the posted task runs.
                        if (contentFrame == null)
                        {
                            return;
                        }
                        updateLogoVisible(false);
                        // The scale-out animation is skipped under the same setting that hides the
                        // floating button without animation.
                        if (PrefAlbum.floatShow && PrefAlbum.floatMode != 0 && PrefAlbum.floatAnim == 0)
                        {
                            return;
                        }
                        contentFrame.startAnimation(AnimationUtils.loadAnimation(WebViewActivity.this, R.anim.scale_out));
                    });
                }
            }
        }
        else
        {
            updateLogoVisible(false);
        }
        if (transControl != null)
        {
            // Runs after all bar, button and logo updates, with the current block state.
            transControl.update(pendingUrl6, blockState, bottomBarShown);
        }
    }

    public final void setTtsState(final boolean show, final boolean isPlaying)
    {
        // ttsActive stays as isPlaying only when a view and a handler exist. Otherwise it is reset
        // to false below.
        ttsActive = isPlaying;
        if (ttsView != null)
        {
            if (handler != null)
            {
                // Posted to the handler. The view and the layout are checked again because either
                // may be gone before the task runs.
                handler.post(() -> {
                    WebTtsView view = ttsView;
                    if (view == null || brightLayout == null)
                    {
                        return;
                    }
                    if (show)
                    {
                        view.showView(isPlaying);
                    }
                    else
                    {
                        view.hideView();
                    }
                });
                return;
            }
        }
        ttsActive = false;
    }
}
