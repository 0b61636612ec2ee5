/*
 * Shows a main-menu dialog built on MyDialogBottom, with a body chosen from PrefMain.MENU_TYPE
 * when the constructor runs: a list for type 1, a scrolling grid for type 2, and for every other
 * value a paged grid with tabs. The constructor inflates the layout, wires the header icons
 * (clean, optional coffee, menu type, settings) and fills the chosen body. It also installs a view
 * listener that, once the base layout is passed in, adds an optional bottom bar and rounded bottom
 * corners. Item, holder, clean, coffee, setting and type-change events all go to the one
 * DownMenuListener. Much of the filling runs in post() tasks, and each task checks fields that
 * dismiss() nulls, so after dismissal pending tasks and showCleanCount() do nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.gms.internal.ads.a_2;
import com.google.android.material.tabs.TabLayout;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.MenuIconAdapter;
import com.mycompany.app.main.MenuListAdapter;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogRelative;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyViewPager;

public class DialogMenuMain extends MyDialogBottom {
    public static final int NONE = 0;

    public Activity mActivity;
    public Context mContext;
    public DownMenuListener mListener;
    public MyDialogRelative mRootView;

    /**
     * Bottom-bar item codes, taken from the constructor's captions argument; null or empty means
     * no bar is added and the bottom corners sit at margin 0.
     */
    public int[] mBarMenuIds;
    public MyBarView mBarView;

    /**
     * Menu body item codes, taken from the constructor's icons argument; read by whichever body
     * (list, grid or pages) the menu type selects.
     */
    public int[] mMenuIds;
    /**
     * Set from oneHanded; when true the pager and each of its pages are given setRotationY(180).
     */
    public boolean mRotated;
    /**
     * Grid columns per line, read from PrefMain.MENU_LINE_CNT with a fallback of 5; used by the
     * scrolling grid and by every page.
     */
    public int mColumnCount;
    public MyButtonImage mCleanIcon;
    public TextView mCleanText;
    public MyButtonImage mCoffeeIcon;
    public MyButtonImage mTypeIcon;
    public MyButtonImage mSettingIcon;

    public MyRecyclerView mListView;
    public MenuListAdapter mListAdapter;

    public MyRecyclerView mGridView;
    public MenuIconAdapter mGridAdapter;

    public MyViewPager mPager;
    /**
     * Items per page, mColumnCount times the line count, e.g. 5 columns by 3 lines gives 15.
     */
    public int mPageSize;
    /**
     * Pages needed, rounded up; ViewPagerAdapter returns it as its count and one tab is built per
     * page.
     */
    public int mPageCount;
    public TabLayout mTabLayout;

    /**
     * Non-null only while the type popup is showing; the type icon ignores taps until the popup's
     * dismiss listener sets it back to null.
     */
    public PopupMenu mPopupMenu;

    /**
     * Receiver for user actions in the dialog; every call site checks it for null because
     * dismiss() clears it.
     */
    public interface DownMenuListener {
        void onHolderClick();

        /**
         * viewId is the tapped item's code; the adapters' position index is dropped before this
         * call.
         */
        void onItemClick(View anchorView, int viewId);

        void onCleanClick();

        void onMenuTypeChanged();

        void onSettingClick();

        void onCoffeeClick();

        void onCloseClick();
    }

    /**
     * icons fill the menu body and captions fill the bottom bar; width goes to MyDialogBottom,
     * cleanCount sets the first clean badge and oneHanded mirrors the paged body.
     */
    public DialogMenuMain(Activity activity, int width, int[] icons, int[] captions,
                          boolean barPadding, boolean oneHanded, int cleanCount,
                          DownMenuListener listener) {
        super(activity, width);
        mActivity = activity;
        mContext = getContext();
        mListener = listener;

        mMenuIds = icons;
        mBarMenuIds = captions;
        mRotated = oneHanded;

        // A stored value of 0 is replaced by 5 and written back to the static preference, so later
        // readers of MENU_LINE_CNT also see 5.
        mColumnCount = PrefMain.MENU_LINE_CNT;
        if (mColumnCount == 0) {
            mColumnCount = 5;
            PrefMain.MENU_LINE_CNT = 5;
        }

        // Types 1 and 2 inflate the same expand layout and both look up list_view; type 2 only
        // treats it as a grid. Any other value, including 0, 3 and 4, uses the paged layout and
        // its pager.
        if (PrefMain.MENU_TYPE == 1) {
            mRootView = (MyDialogRelative) View.inflate(mContext, R.layout.dialog_web_menu_expand, null);
            mListView = mRootView.findViewById(R.id.list_view);
        } else if (PrefMain.MENU_TYPE == 2) {
            mRootView = (MyDialogRelative) View.inflate(mContext, R.layout.dialog_web_menu_expand, null);
            mGridView = mRootView.findViewById(R.id.list_view);
        } else {
            mRootView = (MyDialogRelative) View.inflate(mContext, R.layout.dialog_web_menu_page, null);
            mPager = mRootView.findViewById(R.id.page_view);
        }

        mCleanIcon = mRootView.findViewById(R.id.clean_icon);
        mCleanText = mRootView.findViewById(R.id.clean_text);
        mTypeIcon = mRootView.findViewById(R.id.type_icon);
        mSettingIcon = mRootView.findViewById(R.id.setting_icon);
        mRootView.setRoundUp(true);

        if (MainApp.isDarkMode) {
            mRootView.setBackgroundColor(Color.BLACK);
            mTypeIcon.setImageResource(R.drawable.outline_view_agenda_dark_20);
            mSettingIcon.setImageResource(R.drawable.outline_settings_dark_20);
        } else {
            mRootView.setBackgroundColor(-855310);
            mTypeIcon.setImageResource(R.drawable.outline_view_agenda_black_20);
            mSettingIcon.setImageResource(R.drawable.outline_settings_black_20);
        }
        mTypeIcon.setMaxAlpha(0.85f);
        mSettingIcon.setMaxAlpha(0.85f);

        // A positive count shows the red icon with the number and no alpha cap; zero or a negative
        // count shows the themed icon capped at 0.85 and leaves the text as inflated.
        if (cleanCount > 0) {
            mCleanIcon.setImageResource(R.drawable.outline_verified_user_red_20);
            mCleanText.setText(Integer.toString(cleanCount));
        } else {
            if (MainApp.isDarkMode) {
                mCleanIcon.setImageResource(R.drawable.outline_verified_user_dark_20);
            } else {
                mCleanIcon.setImageResource(R.drawable.outline_verified_user_black_20);
            }
            mCleanIcon.setMaxAlpha(0.85f);
        }

        if (PrefAlbum.NOTI_CLEANING) {
            mCleanIcon.setNoti(true);
        }
        // The first tap after a cleaning notice clears the flag in memory and in stored
        // preferences under "mNotiClean" and removes the dot, then forwards the tap. Later taps
        // only forward.
        mCleanIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PrefAlbum.NOTI_CLEANING) {
                    PrefAlbum.NOTI_CLEANING = false;
                    PrefSet.setBoolean(0, mContext, "mNotiClean", false);
                    if (mCleanIcon != null) {
                        mCleanIcon.setNoti(false);
                    }
                }
                if (mListener != null) {
                    mListener.onCleanClick();
                }
            }
        });

        // The coffee icon is looked up only when both checks pass, so otherwise mCoffeeIcon stays
        // null, the icon keeps its inflated visibility and dismiss() skips it.
        if (PrefMain.COFFEE_ICON && MainApp.isOneUi()) {
            mCoffeeIcon = mRootView.findViewById(R.id.coffee_icon);
            if (MainApp.isDarkMode) {
                mCoffeeIcon.setImageResource(R.drawable.outline_local_cafe_dark_20);
            } else {
                mCoffeeIcon.setImageResource(R.drawable.outline_local_cafe_black_20);
            }
            mCoffeeIcon.setMaxAlpha(0.85f);
            mCoffeeIcon.setVisibility(View.VISIBLE);
            mCoffeeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCoffeeClick();
                    }
                }
            });
        }

        // Opens a checkable popup of the five menu types with the current one checked. It returns
        // at once while a popup is already open, so at most one exists at a time.
        mTypeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity == null || mPopupMenu != null) {
                    return;
                }
                if (mPopupMenu != null) {
                    mPopupMenu.dismiss();
                    mPopupMenu = null;
                }

                if (view == null) {
                    return;
                }
                if (MainApp.isDarkMode) {
                    mPopupMenu = new PopupMenu(new ContextThemeWrapper(
                            mActivity, R.style.MenuThemeDark), view);
                } else {
                    mPopupMenu = new PopupMenu(mActivity, view);
                }
                Menu menu = mPopupMenu.getMenu();
                // Item ids equal the MENU_TYPE values and are added in the order 0, 1, 3, 4, 2, so
                // the expand mode appears last in the popup.
                menu.add(Menu.NONE, 0, Menu.NONE, R.string.small_list)
                        .setCheckable(true).setChecked(PrefMain.MENU_TYPE == 0);
                menu.add(Menu.NONE, 1, Menu.NONE, R.string.large_list)
                        .setCheckable(true).setChecked(PrefMain.MENU_TYPE == 1);
                menu.add(Menu.NONE, 3, Menu.NONE, R.string.two_lines)
                        .setCheckable(true).setChecked(PrefMain.MENU_TYPE == 3);
                menu.add(Menu.NONE, 4, Menu.NONE, R.string.three_lines)
                        .setCheckable(true).setChecked(PrefMain.MENU_TYPE == 4);
                menu.add(Menu.NONE, 2, Menu.NONE, R.string.expand_mode)
                        .setCheckable(true).setChecked(PrefMain.MENU_TYPE == 2);

                mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // With ids 0 to 4, modulo 5 leaves each id unchanged, e.g. the three-lines
                        // item gives type 4.
                        int type = menuItem.getItemId() % 5;

                        // Picking the current type does nothing. A new type is stored in PrefMain,
                        // persisted under "mMenuType", and the listener is told. Nothing here
                        // rebuilds the open dialog's body.
                        if (PrefMain.MENU_TYPE == type) {
                            return true;
                        }
                        PrefMain.MENU_TYPE = type;
                        PrefSet.setInt(mContext, 5, PrefMain.MENU_TYPE, "mMenuType");
                        if (mListener != null) {
                            mListener.onMenuTypeChanged();
                        }
                        return true;
                    }
                });
                // Clearing mPopupMenu here is what lets the type icon open a popup again after
                // this one closes.
                mPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        if (mPopupMenu != null) {
                            mPopupMenu.dismiss();
                            mPopupMenu = null;
                        }
                    }
                });
                mPopupMenu.show();
            }
        });
        mSettingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onSettingClick();
                }
            }
        });

        // Type 1: a list whose adapter gets mMenuIds directly. Its listener forwards holder taps
        // and forwards item taps by view id.
        if (PrefMain.MENU_TYPE == 1) {
            mListAdapter = new MenuListAdapter(mMenuIds, new MenuIconAdapter.MenuListener() {
                @Override
                public void onHolderClick(MenuIconAdapter.MenuHolder holder) {
                    if (mListener != null) {
                        mListener.onHolderClick();
                    }
                }

                public void onItemClick(View anchorView, int idx, int viewId) {
                    if (mListener != null) {
                        mListener.onItemClick(anchorView, viewId);
                    }
                }
            });
            mListView.setBackgroundColor(
                    MainApp.isDarkMode ? -14606047 : Color.WHITE);
            a_2.t(1, mListView);
            mListView.setAdapter(mListAdapter);
            // Shows the list divider while the list is scrolled away from the top and hides it
            // again at the top.
            setRecyclerView(mListView, new BotListListener() {
                @Override
                public void onScrolledFromTop(boolean scroll) {
                    if (mListView == null) {
                        return;
                    }
                    if (scroll) {
                        mListView.showDivider();
                    } else {
                        mListView.hideDivider();
                    }
                }
            });
        } else if (PrefMain.MENU_TYPE == 2) {
            // Type 2: a grid of mColumnCount columns. The adapter starts without items and gets
            // mMenuIds in a task posted to the grid, so they arrive after the constructor has
            // returned.
            mGridAdapter = new MenuIconAdapter(mGridView, null, 0,
                    false, new MenuIconAdapter.MenuListener() {
                @Override
                public void onHolderClick(MenuIconAdapter.MenuHolder holder) {
                    if (mListener != null) {
                        mListener.onHolderClick();
                    }
                }

                @Override
                public void onItemClick(View anchorView, int idx, int viewId) {
                    if (mListener != null) {
                        mListener.onItemClick(anchorView, viewId);
                    }
                }
            });
            mGridView.setBackgroundColor(
                    MainApp.isDarkMode ? -14606047 : Color.WHITE);
            mGridView.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));
            mGridView.setAdapter(mGridAdapter);
            setRecyclerView(mGridView, new BotListListener() {
                @Override
                public void onScrolledFromTop(boolean scroll) {
                    if (mGridView == null) {
                        return;
                    }
                    if (scroll) {
                        mGridView.showDivider();
                    } else {
                        mGridView.hideDivider();
                    }
                }
            });
            // The null check covers a dismiss() that runs before this posted task.
            mGridView.post(new Runnable() {
                @Override
                public void run() {
                    if (mGridAdapter == null) {
                        return;
                    }
                    mGridAdapter.setItems(mMenuIds, true);
                }
            });
        } else if (mRootView != null) {
            // Paged mode, used for types 0, 3, 4 and any other value. An empty or null id array
            // hides the pager and skips paging, tabs, resizing and top corners.
            int count = mMenuIds != null ? mMenuIds.length : 0;
            if (count == 0) {
                mPager.setVisibility(View.GONE);
            } else {
                // Type 3 pages hold 2 lines and other types 3. When all items fit on one page,
                // lineCount drops to the lines actually used, rounded up: 7 items in 5 columns
                // give 7/5 = 1 plus 1 for the remainder, so 2 lines.
                int lineCount = 3;
                if (PrefMain.MENU_TYPE == 3) {
                    lineCount = 2;
                }
                mPageSize = mColumnCount * lineCount;
                if (count < mPageSize) {
                    lineCount = count / mColumnCount;
                    if (count % mColumnCount != 0) {
                        lineCount += 1;
                    }
                }
                // Pages round up: 20 items with a page size of 15 give 20/15 = 1 plus 1, so 2
                // pages. 7 items give 0 plus 1, so 1 page.
                mPageCount = count / mPageSize;
                if (count % mPageSize != 0) {
                    mPageCount += 1;
                }

                // Mirroring the pager reverses the page order for swipes. Each page is mirrored
                // again in instantiateItem, so its own content is not reversed.
                if (mRotated) {
                    mPager.setRotationY((float) 180);
                }
                ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
                mPager.setAdapter(pagerAdapter);

                // Tabs are built only when there is more than one page. The page-change listener
                // moves the selected tab on swipes, and the tab listener moves the pager on taps,
                // keeping the two in step.
                if (mPageCount > 1) {
                    mTabLayout = mRootView.findViewById(R.id.tab_view);
                    if (MainApp.isDarkMode) {
                        mTabLayout.setSelectedTabIndicatorColor(-5197648);
                    } else {
                        mTabLayout.setSelectedTabIndicatorColor(-5854742);
                    }
                    for (int i = 0; i < mPageCount; ++i) {
                        mTabLayout.addTab(mTabLayout.newTab());
                    }
                    mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
                    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            if (tab == null || mPager == null) {
                                return;
                            }
                            mPager.setCurrentItem(tab.getPosition());
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                        }
                    });
                }

                if (MainApp.isDarkMode) {
                    mPager.setBackgroundColor(-14606047);
                } else {
                    mPager.setBackgroundColor(Color.WHITE);
                }

                // fewer lines than a full page: shrink the pager to fit them
                if (lineCount != 3) {
                    // Height is 80 dp per line plus 8 dp, so 2 lines give 168 dp. Existing layout
                    // params only get the new height. When the pager has none, new params are
                    // created with a top margin below the status bar and vertical padding.
                    int viewHeight = (int) MainUtil.dpToPx(mContext, lineCount * 80 + 8);
                    RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams)
                            mPager.getLayoutParams();
                    if (pagerParams != null) {
                        pagerParams.height = viewHeight;
                    } else {
                        pagerParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
                        pagerParams.topMargin = MainApp.STATUS_BAR_HEIGHT + (MainApp.paddingSize / 2);
                        mPager.setLayoutParams(pagerParams);
                        mPager.setPadding(0, MainApp.paddingSize, 0, MainApp.paddingSize);
                    }
                }

                // Top corners are added only when no filter color is set. They are ROUND_SIZE
                // squares placed at the status-bar height at the start and end. The tab strip is
                // made visible in a further posted task.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRootView != null && MainUtil.getFilterColor() == 0) {
                            View cornerView1 = new View(mContext);
                            View cornerView2 = new View(mContext);
                            if (MainApp.isDarkMode) {
                                cornerView1.setBackgroundResource(R.drawable.round_top_left_b);
                                cornerView2.setBackgroundResource(R.drawable.round_top_right_b);
                            } else {
                                cornerView1.setBackgroundResource(R.drawable.round_top_left_g);
                                cornerView2.setBackgroundResource(R.drawable.round_top_right_g);
                            }

                            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                                    MainApp.ROUND_SIZE, MainApp.ROUND_SIZE);
                            params1.topMargin = MainApp.STATUS_BAR_HEIGHT;
                            mRootView.addView(cornerView1, params1);

                            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                    MainApp.ROUND_SIZE, MainApp.ROUND_SIZE);
                            params2.topMargin = MainApp.STATUS_BAR_HEIGHT;
                            params2.addRule(RelativeLayout.ALIGN_PARENT_END);
                            mRootView.addView(cornerView2, params2);
                        }

                        if (mRootView == null) {
                            return;
                        }
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mTabLayout != null) {
                                    mTabLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
            }
        }

        // Without bar padding, list and grid types set startCollapsed, and softInputSet is set for
        // every type; both are fields inherited from MyDialogBottom.
        if (!barPadding) {
            if (PrefMain.MENU_TYPE == 1 || PrefMain.MENU_TYPE == 2) {
                startCollapsed = true;
            }
            softInputSet = true;
        }
        // Receives the content view and the coordinator base layout. A null base layout, or a
        // dialog whose root view is already released, ends it. Without bar items the content
        // padding is cleared, but only when NAV_BAR_HEIGHT is nonzero, and the bottom corners are
        // posted at margin 0.
        viewListener = new BotViewListener() {
            @Override
            public void onViewCreated(FrameLayout contentView,
                                      CoordinatorLayout baseLayout) {
                if (baseLayout == null) {
                    return;
                }
                if (mRootView == null) {
                    return;
                }
                int barLen = mBarMenuIds != null ? mBarMenuIds.length : 0;
                if (barLen == 0) {
                    if (contentView != null) {
                        if (MainApp.NAV_BAR_HEIGHT != 0) {
                            contentView.setPaddingRelative(0, 0, 0, 0);
                        }
                    }
                    mRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            addBottomCorners(DialogMenuMain.this, baseLayout, 0);
                        }
                    });
                    return;
                }

                // The content gets bottom padding equal to the bar height unless that height
                // equals NAV_BAR_HEIGHT.
                int padding = PrefPdf.NEW_NAV_HEIGHT;
                if (contentView != null && padding != MainApp.NAV_BAR_HEIGHT) {
                    contentView.setPaddingRelative(0, 0, 0, padding);
                }

                // The bar view is a full-width strip of height NEW_NAV_HEIGHT, pinned to the
                // bottom of the base layout and tinted with the current filter color.
                mBarView = new MyBarView(mContext);
                mBarView.setBackgroundColor(
                        MainApp.isDarkMode ? Color.BLACK : -855310);
                mBarView.setFilterColor(MainUtil.getFilterColor());

                CoordinatorLayout.LayoutParams coordParams = new CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, PrefPdf.NEW_NAV_HEIGHT);
                coordParams.gravity = Gravity.BOTTOM;
                baseLayout.addView(mBarView, coordParams);

                // Bar items and the click listener are set in a posted task. Holder taps go to
                // onHolderClick, and other taps pass the bar code as the view id. The corners
                // follow in a further post with margin NEW_NAV_HEIGHT, so they sit on top of the
                // bar.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mBarView == null) {
                            return;
                        }
                        int barColor = MainUtil.getBarColor(0, false);
                        mBarView.setBarItems(mContext, mBarMenuIds, null, null,
                                0, false, 0, 0, barColor, 0, 0, 0);
                        mBarView.setListener(new MyBarView.BarListener() {
                            @Override
                            public void onBarClick(int code, View anchorView, boolean isHolder) {
                                if (isHolder) {
                                    if (mListener != null) {
                                        mListener.onHolderClick();
                                    }
                                } else {
                                    if (mListener != null) {
                                        mListener.onItemClick(anchorView, code);
                                    }
                                }
                            }
                        });

                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                addBottomCorners(DialogMenuMain.this, baseLayout, PrefPdf.NEW_NAV_HEIGHT);
                            }
                        });
                    }
                });
            }
        };

        setContentView(mRootView);
    }

    // adds rounded bottom corners when no filter color is applied
    public static void addBottomCorners(DialogMenuMain dialog, CoordinatorLayout baseLayout, int bottomMargin) {
        // Also returns after dismiss(), since the root view is then null, or for a null base
        // layout. The two views are ROUND_SIZE squares at the bottom start and end, lifted by
        // bottomMargin so a bottom bar stays below them.
        if (dialog.mRootView == null || baseLayout == null || MainUtil.getFilterColor() != 0) {
            return;
        }
        View cornerView1 = new View(dialog.mContext);
        View cornerView2 = new View(dialog.mContext);
        if (MainApp.isDarkMode) {
            cornerView1.setBackgroundResource(R.drawable.round_bot_left_b);
            cornerView2.setBackgroundResource(R.drawable.round_bot_right_b);
        } else {
            cornerView1.setBackgroundResource(R.drawable.round_bot_left_g);
            cornerView2.setBackgroundResource(R.drawable.round_bot_right_g);
        }

        CoordinatorLayout.LayoutParams coordParams1 = new CoordinatorLayout.LayoutParams(
                MainApp.ROUND_SIZE, MainApp.ROUND_SIZE);
        coordParams1.gravity = (Gravity.START | Gravity.BOTTOM);
        coordParams1.bottomMargin = bottomMargin;
        baseLayout.addView(cornerView1, coordParams1);

        CoordinatorLayout.LayoutParams coordParams2 = new CoordinatorLayout.LayoutParams(
                MainApp.ROUND_SIZE, MainApp.ROUND_SIZE);
        coordParams2.gravity = (Gravity.END | Gravity.BOTTOM);
        coordParams2.bottomMargin = bottomMargin;
        baseLayout.addView(cornerView2, coordParams2);
    }

    /**
     * Returns at once when mContext is null, which is the state after a first call, so a repeat
     * call neither releases twice nor calls super.dismiss() again. Otherwise it closes the popup,
     * releases the custom views and nulls the reference fields that posted tasks and
     * showCleanCount() check.
     */
    @Override
    public void dismiss() {
        if (mContext == null) {
            return;
        }
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }

        if (mRootView != null) {
            mRootView.release();
            mRootView = null;
        }
        if (mCleanIcon != null) {
            mCleanIcon.release();
            mCleanIcon = null;
        }
        if (mCoffeeIcon != null) {
            mCoffeeIcon.release();
            mCoffeeIcon = null;
        }
        if (mTypeIcon != null) {
            mTypeIcon.release();
            mTypeIcon = null;
        }
        if (mSettingIcon != null) {
            mSettingIcon.release();
            mSettingIcon = null;
        }
        if (mListView != null) {
            mListView.release();
            mListView = null;
        }
        // The adapters' own fields are cleared directly, so they no longer hold the ids, the
        // listener or the grid view.
        if (mListAdapter != null) {
            mListAdapter.itemCodes = null;
            mListAdapter.listener = null;
            mListAdapter = null;
        }
        if (mGridView != null) {
            mGridView.release();
            mGridView = null;
        }
        if (mGridAdapter != null) {
            mGridAdapter.mRecyclerView = null;
            mGridAdapter.mMenuIds = null;
            mGridAdapter.mListener = null;
            mGridAdapter = null;
        }
        if (mBarView != null) {
            mBarView.release();
            mBarView = null;
        }

        mActivity = null;
        mContext = null;
        mListener = null;
        mMenuIds = null;
        mBarMenuIds = null;
        mCleanText = null;
        mPager = null;
        mTabLayout = null;
        super.dismiss();
    }

    /**
     * Switches the clean icon to the red style at full alpha and shows the given count. The update
     * is posted, and the null check is repeated inside because dismiss() may run before the task.
     */
    public void showCleanCount(final int cleanCount) {
        if (mCleanIcon == null) {
            return;
        }
        mCleanIcon.post(new Runnable() {
            @Override
            public void run() {
                if (mCleanIcon == null) {
                    return;
                }
                mCleanIcon.setImageResource(R.drawable.outline_verified_user_red_20);
                mCleanIcon.setMaxAlpha(1.0f);
                mCleanText.setText(Integer.toString(cleanCount));
            }
        });
    }

    /**
     * Pages of the paged mode. Each page is a new grid view returned as its own key object, so
     * isViewFromObject is a plain equality test and destroyItem just removes that view.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            MyRecyclerView view = new MyRecyclerView(mContext);
            // Mirrors the page inside the mirrored pager, so the two rotations cancel out for the
            // page's own content.
            if (mRotated) {
                view.setRotationY((float) 180);
            }
            // With no ids an empty page view is still added and returned, keeping the container's
            // bookkeeping consistent.
            int len = mMenuIds != null ? mMenuIds.length : 0;
            if (len == 0) {
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            // Page slice: with a page size of 15 and 20 ids, position 1 takes indexes 15 to 19, so
            // 5 items. A position past the last id gives 0 items and an empty page.
            int fromIdx = position * mPageSize;
            int toIdx = Math.min((position + 1) * mPageSize, len);
            int childCount = toIdx - fromIdx;
            if (childCount == 0) {
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            int[] pageIds = new int[childCount];
            for (int i = 0; i < childCount; ++i) {
                pageIds[i] = mMenuIds[fromIdx + i];
            }

            // Each page gets its own adapter with the same forwarding listener. Its items are set
            // in a task posted to the root view, and that task does nothing if the dialog was
            // dismissed first.
            final MenuIconAdapter adapter =  new MenuIconAdapter(
                    view, null, 0,
                    false, new MenuIconAdapter.MenuListener() {
                @Override
                public void onHolderClick(MenuIconAdapter.MenuHolder holder) {
                    if (mListener != null) {
                        mListener.onHolderClick();
                    }
                }

                @Override
                public void onItemClick(View anchorView, int idx, int viewId) {
                    if (mListener != null) {
                        mListener.onItemClick(anchorView, viewId);
                    }
                }
            });
            view.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));
            view.setAdapter(adapter);

            if (mRootView != null) {
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRootView == null) {
                            return;
                        }
                        adapter.setItems(pageIds, true);
                    }
                });
            }

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object arg1) {
            container.removeView((View) arg1);

        }
    }
}
