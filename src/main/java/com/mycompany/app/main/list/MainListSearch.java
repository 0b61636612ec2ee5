/*
 * Shows a two-page screen for choosing the search engine: page 0 is a RecyclerView of built-in
 * engines with check boxes for which ones are enabled, and page 1 holds a MainListView of
 * user-added engines. The TabLayout, the two header texts and the ViewPager are wired so that any
 * one of them moves the others, and the add button shows only on the user page. Enabled flags live
 * in useFlags: they are loaded from MainUtil.getSearchUse, changed by the toggle listener, and
 * written back as a slash-separated mask in finish. Picking an engine on either page goes through
 * applySelection, which saves PrefZtwo only when a value changed and then closes the activity.
 */
package com.mycompany.app.main.list;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.ads.a_2;
import com.google.android.material.tabs.TabLayout;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainDragAdapter;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.CastActivity;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyStatusRelative;

import java.util.ArrayList;

/**
 * The context field used throughout is inherited, since this top-level class never declares it.
 */
public class MainListSearch extends CastActivity {

    public MyStatusRelative statusLayout;
    public MyButtonImage backButton;
    public TextView titleText;
    public MyButtonImage addButton;
    public TextView countView;
    public MyButtonCheck checkButton;

    /**
     * True from onCreate until the first onResume, which lets onResume tell the first resume from
     * later ones.
     */
    public boolean isCreated;

    public MyLineText defaultSelectText;
    public TextView userSelectText;
    public TabLayout tabLayout;
    public ViewPager pager;
    public RelativeLayout searchLayout;

    public MyRecyclerView recyclerView;
    public MainSelectAdapter selectAdapter;

    public MainListView listView;
    /**
     * Column of MainConst.iconIndexPairs to read: 1 when MainUtil.isAltSearchOrder is true, else
     * 0, so it picks the display order of the built-in engines.
     */
    public int typeIndex;
    /**
     * Enabled state indexed by engine type, not by display position. When it is null every row
     * shows as checked and finish saves nothing.
     */
    public boolean[] useFlags;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        MainUtil.initActivity(this);
        setContentView(R.layout.main_list_search);

        statusLayout = findViewById(R.id.main_layout);
        backButton = findViewById(R.id.title_icon);
        titleText = findViewById(R.id.title_text);
        addButton = findViewById(R.id.icon_add);
        countView = findViewById(R.id.count_view);
        checkButton = findViewById(R.id.icon_check);
        defaultSelectText = findViewById(R.id.select_dflt);
        userSelectText = findViewById(R.id.select_user);
        tabLayout = findViewById(R.id.tab_view);
        pager = findViewById(R.id.page_view);
        statusLayout.setWindow(getWindow());
        initMainScreenOn(statusLayout);
        // Must come after the findViewById calls, because applyThemeColors writes to those views
        // and only skips its work when backButton is null.
        applyThemeColors();
        titleText.setText(R.string.search_engine);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers clicks after onDestroy has cleared listView.
                if (listView != null) {
                    listView.showEditSearch(null);
                }
            }
        });
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    listView.toggleSelectAll();
                }
            }
        });
        defaultSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header texts act as a second tab bar: tapping one moves the pager, and the
                // page-change listener then selects the matching tab.
                if (pager != null) {
                    pager.setCurrentItem(0);
                }
            }
        });
        userSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(1);
                }
            }
        });

        // Two empty tabs match the adapter's fixed count of 2. The strip only supplies the
        // selection indicator, and the visible labels are the two select texts.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        ViewPagerAdapter pageAdapter = new ViewPagerAdapter();
        pager.setAdapter(pageAdapter);
        // Pager swipes select the matching tab, and tab selection below moves the pager, so the
        // two stay in step whichever one the user touches.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null || defaultSelectText == null) {
                    return;
                }
                // Index 0 is the built-in page, so the add button hides; any other index is the
                // user page, where it shows. The two theme colors swap between the headers so that
                // the active one stands out.
                int index = tab.getPosition();
                if (index == 0) {
                    addButton.setVisibility(View.GONE);
                    if (MainApp.isDarkMode) {
                        defaultSelectText.setTextColor(-328966);
                        userSelectText.setTextColor(-6184543);
                    } else {
                        defaultSelectText.setTextColor(-14784824);
                        userSelectText.setTextColor(-10395295);
                    }
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    if (MainApp.isDarkMode) {
                        defaultSelectText.setTextColor(-6184543);
                        userSelectText.setTextColor(-328966);
                    } else {
                        defaultSelectText.setTextColor(-10395295);
                        userSelectText.setTextColor(-14784824);
                    }
                }
                if (pager != null) {
                    pager.setCurrentItem(index);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        });

        // The page 0 view is built in code, and ViewPagerAdapter hands this same instance to the
        // pager.
        recyclerView = new MyRecyclerView(context);
        if (MainApp.isDarkMode) {
            recyclerView.setBackgroundColor(-14606047);
        } else {
            recyclerView.setBackgroundColor(-1);
        }
        recyclerView.initDivider();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        a_2.t(1, recyclerView);
        // Shows the divider only once the list has scrolled away from the top. It reads the outer
        // field because the callback parameter has the same name and hides it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (MainListSearch.this.recyclerView == null) {
                    return;
                }
                if (MainListSearch.this.recyclerView.computeVerticalScrollOffset() > 0) {
                    MainListSearch.this.recyclerView.showDivider();
                } else {
                    MainListSearch.this.recyclerView.hideDivider();
                }
            }
        });
        typeIndex = MainUtil.isAltSearchOrder() ? 1 : 0;
        useFlags = MainUtil.getSearchUse();
        ArrayList<MainSelectAdapter.MainSelectItem> itemList = new ArrayList<>();
        // The loop walks display positions, and iconIndexPairs maps each position to an engine
        // type whose icon, name and flag build the row. For example, if
        // iconIndexPairs[0][typeIndex] is 3, the first row shows engine 3 and takes its check from
        // useFlags[3].
        for (int i = 0; i < MainConst.searchEngineNames.length; ++i) {
            int type = MainConst.iconIndexPairs[i][typeIndex];
            boolean isChecked;
            if (useFlags == null) {
                isChecked = true;
            } else if (type >= 0 && type < useFlags.length) {
                isChecked = useFlags[type];
            } else {
                isChecked = false;
            }
            itemList.add(new MainSelectAdapter.MainSelectItem(type, MainConst.searchEngineIcons[type], MainConst.searchEngineNames[type], isChecked));
        }
        // PrefZtwo.mSearchType marks the current row. Tapping a row makes that type the default
        // and closes the screen through applySelection.
        selectAdapter = new MainSelectAdapter(itemList, PrefZtwo.mSearchType, 4, new MainSelectAdapter.MainSelectListener() {
            @Override
            public void onItemSelected(int type) {
                applySelection(MainListSearch.this, type, null, true);
            }
        });
        // Toggling a check only edits useFlags in memory; nothing is saved until finish builds the
        // mask.
        selectAdapter.mDragListener = new MainDragAdapter.MainDragListener() {
            @Override
            public void onItemToggled(int id, boolean isChecked) {
                // The item id, which is the engine type, is the index into useFlags. Out-of-range ids
                // are ignored rather than throwing.
                if (useFlags != null && id >= 0 && id < useFlags.length) {
                    useFlags[id] = isChecked;
                }
            }
        };
        recyclerView.setAdapter(selectAdapter);

        // Inflated without a parent because instantiateItem adds it to the pager as page 1.
        searchLayout = (RelativeLayout) View.inflate(this, R.layout.main_list_search_view, null);
        // Makes searchLayout the root of the user-engine list, so the list lives inside the
        // pager's second page.
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = 32;
        config.isSingleDelete = true;
        config.rootLayout = searchLayout;
        config.titleResId = 0;
        config.headerOffset = 0;
        config.hasFooter = true;
        config.showAddButton = false;
        config.hasCustomTitle = true;
        config.isEditable = true;
        listView = new MainListView(this, context, config, new MainListListener() {
            @Override
            public void onStateChanged(boolean isEdit, boolean isAnim) {
                if (countView == null) {
                    return;
                }
                if (isEdit) {
                    if (isAnim) {
                        MainUtil.startAnim(context, addButton, R.anim.ic_rotate_out, true);
                        MainUtil.startAnim(context, countView, R.anim.ic_scale_in, false);
                        MainUtil.startAnim(context, checkButton, R.anim.ic_rotate_in, false);
                    } else {
                        addButton.setVisibility(View.GONE);
                        countView.setVisibility(View.VISIBLE);
                        checkButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isAnim) {
                        MainUtil.startAnim(context, addButton, R.anim.ic_rotate_in, false);
                        MainUtil.startAnim(context, countView, R.anim.ic_scale_out, true);
                        MainUtil.startAnim(context, checkButton, R.anim.ic_rotate_out, true);
                    } else {
                        addButton.setVisibility(View.VISIBLE);
                        countView.setVisibility(View.GONE);
                        checkButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRangeChanged(int checkedCount, int totalCount, boolean isSelectAll) {
                if (countView != null) {
                    // For example, 2 of 5 items checked shows "2 / 5", and the check button
                    // mirrors whether all items are selected.
                    countView.setText(checkedCount + " / " + totalCount);
                    checkButton.setChecked(isSelectAll, true);
                }
            }

            @Override
            public void onHide() {
                // Runs when the list hides and makes sure the chosen built-in engine is still
                // enabled. Types of 9 and above are left alone, so a user engine, stored from 100
                // up by applySelection, is never changed here.
                if (useFlags == null || selectAdapter == null) {
                    return;
                }
                if (PrefZtwo.mSearchType >= 9) {
                    return;
                }
                int selectId = PrefZtwo.mSearchType;
                boolean isValid = false;
                if (selectId >= 0 && selectId < useFlags.length) {
                    isValid = useFlags[selectId];
                }
                if (isValid) {
                    selectAdapter.setSelectedId(selectId);
                    return;
                }
                // The current engine is disabled, fall back to the first enabled one
                selectId = 4;
                for (int i = 0; i < MainConst.searchEngineNames.length; ++i) {
                    int check = MainConst.iconIndexPairs[i][typeIndex];
                    if (check >= 0 && check < useFlags.length && useFlags[check]) {
                        selectId = check;
                        break;
                    }
                }
                PrefZtwo.mSearchType = selectId;
                // Saves the fallback to preferences right away, beside the in-memory PrefZtwo
                // field.
                PrefSet.setInt(context, 16, selectId, "mSearchType");
                selectAdapter.setSelectedId(selectId);
            }

            @Override
            public void onItemChecked(int id, MainItem.ChildItem item, boolean isRequery) {
                // Checking a user entry makes it the engine; a null item just closes the screen
                // through applySelection.
                applySelection(MainListSearch.this, 0, item, false);
            }
        });

        // The pager and both pages are each rotated 180 degrees about Y. Page order follows the
        // RTL direction, while the second flip on each page keeps its contents unmirrored.
        if (MainUtil.isLayoutRtl(context)) {
            pager.setRotationY(180);
            recyclerView.setRotationY(180);
            searchLayout.setRotationY(180);
        }
        // Below 9 means a built-in engine, so the list scrolls to it and marks it. Above 100 means
        // a user engine, so the second page opens without animation. Values from 9 through 100
        // change neither page.
        if (PrefZtwo.mSearchType < 9) {
            recyclerView.scrollToItem(PrefZtwo.mSearchType);
            selectAdapter.forceSelectedId(PrefZtwo.mSearchType);
        } else if (PrefZtwo.mSearchType > 100) {
            pager.setCurrentItem(1, false);
        }
        listView.searchList(null);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (pager == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (pager.getCurrentItem() == 1 && listView != null) {
            listView.onTouchEnded(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onPause() {
        // isFinishing is read before super.onPause and passed on, so the list learns whether this
        // pause ends the activity.
        boolean isFinish = isFinishing();
        super.onPause();
        if (listView != null) {
            listView.onWindowPaused(isFinish);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // False on the first resume after onCreate and true on every later one; the same value
        // goes into both arguments.
        boolean isResume = !isCreated;
        isCreated = false;
        if (listView != null) {
            listView.onSearchEnded(isResume, isResume);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (listView == null) {
            return;
        }
        // Colors are reapplied only when onConfigChanged reports a change. applyThemeColors always
        // gives the headers the page-0 pair, so the pager check afterwards restores the right pair
        // for the page now showing.
        if (listView.onConfigChanged(config)) {
            if (statusLayout != null) {
                statusLayout.applyColor(getWindow(), MainApp.isDarkMode ? Color.BLACK : -855310);
            }
            applyThemeColors();
            if (recyclerView != null) {
                if (MainApp.isDarkMode) {
                    recyclerView.setBackgroundColor(-14606047);
                } else {
                    recyclerView.setBackgroundColor(-1);
                }
            }
            if (pager != null) {
                if (pager.getCurrentItem() == 0) {
                    if (MainApp.isDarkMode) {
                        defaultSelectText.setTextColor(-328966);
                        userSelectText.setTextColor(-6184543);
                    } else {
                        defaultSelectText.setTextColor(-14784824);
                        userSelectText.setTextColor(-10395295);
                    }
                } else {
                    if (MainApp.isDarkMode) {
                        defaultSelectText.setTextColor(-6184543);
                        userSelectText.setTextColor(-328966);
                    } else {
                        defaultSelectText.setTextColor(-10395295);
                        userSelectText.setTextColor(-14784824);
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Releases the custom views, the adapter and the list, then nulls every field, which is
        // why the listeners above check for null before use.
        super.onDestroy();
        if (backButton != null) {
            backButton.release();
            backButton = null;
        }
        if (addButton != null) {
            addButton.release();
            addButton = null;
        }
        if (checkButton != null) {
            checkButton.release();
            checkButton = null;
        }
        if (defaultSelectText != null) {
            defaultSelectText.release();
            defaultSelectText = null;
        }
        if (recyclerView != null) {
            recyclerView.release();
            recyclerView = null;
        }
        if (selectAdapter != null) {
            selectAdapter.clear();
            selectAdapter = null;
        }
        if (listView != null) {
            listView.release();
            listView = null;
        }
        statusLayout = null;
        titleText = null;
        countView = null;
        userSelectText = null;
        tabLayout = null;
        pager = null;
        useFlags = null;
        searchLayout = null;
    }

    @Override
    public final void onBackPressed() {
        // On the user page the list gets the first chance at Back; the activity handles it only
        // when handleBackPressed returns false.
        if (pager == null) {
            super.onBackPressed();
            return;
        }
        if (pager.getCurrentItem() == 1 && listView != null && listView.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void finish() {
        // The current engine's flag is forced on before saving, so a selected built-in engine
        // within the array is never stored as disabled. Example: flags true, false, true become
        // "1/0/1". The mask is written only when it differs from PrefZone.mSearchUse, and then
        // both the field and the preference are updated.
        int index = PrefZtwo.mSearchType;
        if (useFlags != null && index >= 0 && index < useFlags.length) {
            useFlags[index] = true;
        }
        // Save the enabled flags as a slash-separated mask
        String newMask = null;
        if (useFlags != null) {
            StringBuilder tmpString = new StringBuilder();
            int size = useFlags.length;
            for (int i = 0; i < size; ++i) {
                tmpString.append(useFlags[i] ? 1 : 0);
                if (i < size - 1) {
                    tmpString.append("/");
                }
            }
            newMask = tmpString.toString();
        }
        if (!TextUtils.isEmpty(newMask) && !newMask.equals(PrefZone.mSearchUse)) {
            PrefZone.mSearchUse = newMask;
            PrefSet.setString(15, context, "mSearchUse", newMask);
        }
        super.finish();
    }

    /**
     * Sets the title bar, the header backgrounds and colors, and the tab indicator for the current
     * theme. The headers always get the page-0 color pair, so a caller on page 1 must set them
     * again. A null backButton means onDestroy has run, and nothing is touched.
     */
    public final void applyThemeColors() {
        if (backButton == null) {
            return;
        }
        if (MainApp.isDarkMode) {
            backButton.setImageResource(R.drawable.outline_chevron_left_dark_24);
            titleText.setTextColor(-328966);
            countView.setTextColor(-328966);
            addButton.setImageResource(R.drawable.outline_add_dark_24);
            defaultSelectText.setBackgroundResource(R.drawable.selector_normal_dark);
            userSelectText.setBackgroundResource(R.drawable.selector_normal_dark);
            defaultSelectText.setTextColor(-328966);
            userSelectText.setTextColor(-6184543);
            tabLayout.setSelectedTabIndicatorColor(-5197648);
        } else {
            backButton.setImageResource(R.drawable.outline_chevron_left_black_24);
            titleText.setTextColor(Color.BLACK);
            countView.setTextColor(Color.BLACK);
            addButton.setImageResource(R.drawable.outline_add_black_24);
            defaultSelectText.setBackgroundResource(R.drawable.selector_normal_gray);
            userSelectText.setBackgroundResource(R.drawable.selector_normal_gray);
            defaultSelectText.setTextColor(-14784824);
            userSelectText.setTextColor(-10395295);
            tabLayout.setSelectedTabIndicatorColor(-5854742);
        }
    }

    /**
     * Serves the two prebuilt views: recyclerView for position 0 and searchLayout for any other
     * position. Each page object is the view itself, so isViewFromObject compares the two
     * directly.
     */
    public class ViewPagerAdapter extends  PagerAdapter {

        @Override
        public final int getCount() {
            return 2;
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return view.equals(obj);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0) {
                view = recyclerView;
            } else {
                view = searchLayout;
            }
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object obj) {}
    }

    /**
     * Takes the activity as a parameter, which lets anonymous listeners call it. With isDefault,
     * apply is a built-in type, and changing it clears the user path and user type. Otherwise the
     * type becomes the item's id plus 100, so id 3 gives 103, and the path and user type are
     * copied from the item. PrefZtwo.save runs only when a stored value differs, and the activity
     * finishes on every path.
     */
    public static void applySelection(MainListSearch search, int apply, MainItem.ChildItem item, boolean isDefault) {
        if (isDefault) {
            if (PrefZtwo.mSearchType != apply) {
                PrefZtwo.mSearchType = apply;
                PrefZtwo.mSearchPath = null;
                PrefZtwo.mSearchUserType = 0;
                PrefZtwo.save(search.context);
            }
        } else {
            if (item == null) {
                search.finish();
                return;
            }
            // User engines are stored with an offset of 100 above the built-in ones
            apply = (int)item.id + 100;
            if (PrefZtwo.mSearchType != apply || PrefZtwo.mSearchUserType != item.type
                    || !MainUtil.isEqual(PrefZtwo.mSearchPath, item.path)) {
                PrefZtwo.mSearchType = apply;
                PrefZtwo.mSearchPath = item.path;
                PrefZtwo.mSearchUserType = item.type;
                PrefZtwo.save(search.context);
            }
        }
        search.finish();
    }
}
