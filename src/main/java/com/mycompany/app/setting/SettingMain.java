package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The settings list opened from the browser menu: one row per settings screen, and a search field
 * that lists the matching rows of every screen. A search row opens its screen with EXTRA_INDEX set
 * to the row, so the screen scrolls to it. Results of the screens are passed on to the browser.
 */
public class SettingMain extends SettingActivity {
    // row id = page id; 0 means a gap between groups
    public static final int[] PAGE_IDS = {1, 2, 3, 4, 5, 6, 0, 8, 9, 10, 11, 12, 0, 14, 15, 16, 17, 18, 0, 20, 21, 22, 0, 24, 25};
    /**
     * Both arrays are indexed directly by page id, so every id must be below 26. setPage with a
     * larger id throws.
     */
    public static final Class<?>[] PAGE_CLASSES = new Class<?>[26];
    public static final int[] PAGE_TITLES = new int[26];

    static {
        // Ids that are never set (0, 7, 13, 19, 23) keep a null class and a 0 title. openPage
        // ignores them.
        setPage(1, SettingDisplay.class, R.string.display_title);
        setPage(2, SettingTab.class, R.string.tab_item);
        setPage(3, SettingMenu.class, R.string.menu_title);
        setPage(4, SettingGesture.class, R.string.gesture);
        setPage(5, SettingQuick.class, R.string.quick_access);
        setPage(6, SettingNews.class, R.string.news_title);
        setPage(8, SettingPrivacy.class, R.string.privacy);
        setPage(9, SettingSecure.class, R.string.security);
        setPage(10, SettingClean.class, R.string.ads_block);
        setPage(11, SettingVpn.class, R.string.vpn);
        setPage(12, SettingTrans.class, R.string.translator);
        setPage(14, SettingImage.class, R.string.image);
        setPage(15, SettingVideo.class, R.string.video);
        setPage(16, SettingVideoSub.class, R.string.subtitle);
        setPage(17, SettingFont.class, R.string.font);
        setPage(18, SettingStorage.class, R.string.storage);
        setPage(20, SettingBackup.class, R.string.backup);
        setPage(21, SettingCustom.class, R.string.custom);
        setPage(22, SettingAdvanced.class, R.string.advanced);
        setPage(24, SettingPay.class, R.string.remove_ads);
        setPage(25, SettingInfo.class, R.string.info);
    }

    /**
     * Rows of the screens found by the search: page id, row id, title.
     */
    public static final int[][] SEARCH_ROWS = {
            {1, 2, R.string.theme_web}, {1, 3, R.string.header_title}, {1, 4, R.string.header_color},
            {1, 6, R.string.brightness}, {1, 7, R.string.screen_off}, {1, 8, R.string.screen_rotate},
            {1, 10, R.string.screen_filter}, {1, 11, R.string.filter_color},
            {2, 1, R.string.tab_list}, {2, 2, R.string.new_url}, {2, 3, R.string.tab_image},
            {2, 5, R.string.open_limit}, {2, 6, R.string.tab_loop}, {2, 7, R.string.undelete}, {2, 8, R.string.save_tabs},
            {2, 10, R.string.tab_main},
            {3, 2, R.string.menu_line}, {3, 6, R.string.menu_items}, {3, 7, R.string.menu_bar},
            {4, 1, R.string.use_gesture}, {4, 2, R.string.swipe_sense}, {4, 3, R.string.swipe_navi},
            {4, 4, R.string.tab_swipe}, {4, 5, R.string.pull_refresh}, {4, 7, R.string.gesture_block_list},
            {5, 2, R.string.quick_full}, {5, 3, R.string.quick_empty}, {5, 4, R.string.quick_search},
            {5, 6, R.string.quick_auto}, {5, 7, R.string.page_scroll}, {5, 8, R.string.up_button}, {5, 10, R.string.home_quick},
            {6, 3, R.string.locale},
            {8, 1, R.string.clear_data}, {8, 2, R.string.clear_exit}, {8, 4, R.string.cookie}, {8, 5, R.string.keep_closed},
            {9, 1, R.string.lock_title}, {9, 2, R.string.lock_items}, {9, 3, R.string.lock_secret},
            {9, 4, R.string.pass_lock}, {9, 6, R.string.screen_secure}, {9, 7, R.string.save_pass}, {9, 9, R.string.auto_login}, {9, 11, R.string.pass_button},
            {10, 2, R.string.popup_block}, {10, 4, R.string.ads_filter}, {10, 5, R.string.user_filter},
            {10, 6, R.string.update_time}, {10, 7, R.string.except_list},
            {11, 3, R.string.vpn_server}, {11, 4, R.string.visit_site},
            {12, 2, R.string.trans_detect}, {12, 5, R.string.icon_pos}, {12, 6, R.string.icon_color},
            {12, 8, R.string.trans_except},
            {14, 1, R.string.reverse}, {14, 2, R.string.play_gif}, {14, 3, R.string.volume_key},
            {14, 5, R.string.show_noti}, {14, 6, R.string.screen_always},
            {15, 1, R.string.video_loop}, {15, 3, R.string.drag_seek}, {15, 4, R.string.drag_volume},
            {15, 5, R.string.drag_bright}, {15, 7, R.string.pip_home}, {15, 8, R.string.cut_out},
            {16, 2, R.string.text_size}, {16, 3, R.string.sub_back}, {16, 4, R.string.audio},
            {17, 1, R.string.use_font}, {17, 3, R.string.text_size},
            {18, 1, R.string.down_location}, {18, 2, R.string.album_location}, {18, 3, R.string.zip_location},
            {20, 1, R.string.backup_save}, {20, 2, R.string.backup_load}, {20, 4, R.string.reset},
            {21, 1, R.string.address_bar}, {21, 2, R.string.quick_search}, {21, 3, R.string.tv_cast},
            {22, 1, R.string.tts_on}, {22, 2, R.string.tts_mode}, {22, 3, R.string.tts_float},
            {22, 5, R.string.user_agent}, {22, 16, R.string.search_engine}, {22, 6, R.string.search_suggest}, {22, 7, R.string.auto_complete},
            {22, 9, R.string.block_ssl}, {22, 10, R.string.web_debug}, {22, 11, R.string.confirm_exit},
            {22, 13, R.string.smooth_scroll}, {22, 14, R.string.last_page_noti},
            {25, 1, R.string.app_ver}, {25, 3, R.string.notice_tos}, {25, 4, R.string.notice_privacy},
            {25, 5, R.string.license}, {25, 7, R.string.home_page},
    };

    public static void setPage(int id, Class<?> cls, int title) {
        PAGE_CLASSES[id] = cls;
        PAGE_TITLES[id] = title;
    }

    public View searchView;
    public MyButtonImage searchButton;
    public MyButtonImage clearButton;
    public EditText searchEdit;
    public String query;
    public List<SettingListAdapter.SettingItem> searchItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.setting);
        appState = MainApp.sAppState;
        initSearch();

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    // query is non-null only while search rows are shown, because applyQuery turns
                    // an empty text into null.
                    if (query != null) {
                        // search row: id is the page, value the row in it
                        openPage(id, value);
                    } else {
                        // -1 puts no EXTRA_INDEX in the intent, so the screen opens at its top.
                        openPage(id, -1);
                    }
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    @Override
    public void onDestroy() {
        // The buttons are released and the views dropped before the activity goes away.
        if (searchButton != null) {
            searchButton.release();
            searchButton = null;
        }
        if (clearButton != null) {
            clearButton.release();
            clearButton = null;
        }
        searchView = null;
        searchEdit = null;
        searchItems = null;
        super.onDestroy();
    }

    /**
     * Puts the search bar (list_find_view) above the list.
     */
    public final void initSearch() {
        // Without a ViewGroup parent there is nowhere to put the bar. The search fields stay null,
        // which the editor listener and onDestroy check.
        if (listView == null || !(listView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) listView.getParent();
        searchView = View.inflate(this, R.layout.list_find_view, null);
        // Added at the list's own index, the bar lands directly above the list, one button size
        // plus one size unit high.
        parent.addView(searchView, parent.indexOfChild(listView),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainApp.buttonSize + MainApp.sizeUnit));
        searchButton = searchView.findViewById(R.id.find_close);
        clearButton = searchView.findViewById(R.id.find_clear);
        searchEdit = searchView.findViewById(R.id.find_edit);

        boolean dark = MainApp.isDarkMode;
        searchButton.setImageResource(dark ? R.drawable.outline_search_dark_24 : R.drawable.outline_search_black_24);
        clearButton.setImageResource(dark ? R.drawable.outline_close_dark_24 : R.drawable.outline_close_black_24);
        searchEdit.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        searchEdit.setHintTextColor(dark ? 0xFFA1A1A1 : 0xFF919191);
        searchEdit.setHint(R.string.find_word);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The field starts empty, so the clear button starts hidden.
        clearButton.setVisibility(View.INVISIBLE);

        searchView.setOnClickListener(new SettingMain$3());
        searchButton.setOnClickListener(new SettingMain$4(this));
        clearButton.setOnClickListener(new SettingMain$5(this));
        searchEdit.addTextChangedListener(new SettingMain$6(this));
        // The keyboard's search key acts like a tap on the search button.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && searchButton != null) {
                searchButton.performClick();
                return true;
            }
            return false;
        });
        // a notice opens a row of this list, so the keyboard is shown only on a plain open
        if (!getIntent().getBooleanExtra("EXTRA_NOTI", false)) {
            searchEdit.postDelayed(new SettingMain$7(this), 300);
        }
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        int size = PAGE_IDS.length;
        for (int i = 0; i < size; i++) {
            int id = PAGE_IDS[i];
            if (id == 0) {
                // Gap rows take 100 + index so that no two rows share an id and none clashes with
                // page ids 1..25. The gap at index 6 gets 106.
                list.add(new SettingListAdapter.SettingItem(100 + i, false, 0));
                continue;
            }
            // A row is first when it opens the array or follows a gap, and last when it ends the
            // array or precedes a gap.
            boolean first = i == 0 || PAGE_IDS[i - 1] == 0;
            boolean last = i == size - 1 || PAGE_IDS[i + 1] == 0;
            // The corner style is 1 for first, 2 for last, 3 for both and 0 for neither. Id 1 gets
            // 1, id 6 gets 2, id 24 gets 1 and id 25 gets 2.
            int round = first ? (last ? 3 : 1) : (last ? 2 : 0);
            list.add(new SettingListAdapter.SettingItem(id, PAGE_TITLES[id], 0, 0, round));
        }
        list.add(new SettingListAdapter.SettingItem(200, false, 0));
        return list;
    }

    /**
     * Builds the search rows once; their text follows the locale the screen was made in.
     */
    public final void updateFilter() {
        // Items are built only once and reused by every search. Nothing is built without a
        // context.
        if (searchItems != null || context == null) {
            return;
        }
        searchItems = new ArrayList<>();
        for (int id : PAGE_IDS) {
            if (id != 0) {
                // One item per page lets a query match a page title itself.
                searchItems.add(new SettingListAdapter.SettingItem(context, id, 0, PAGE_TITLES[id], 0, null));
            }
        }
        for (int[] row : SEARCH_ROWS) {
            // Each search row carries its page id, its row id, its title and the title of its
            // page.
            searchItems.add(new SettingListAdapter.SettingItem(context, row[0], row[1], row[2], PAGE_TITLES[row[0]], null));
        }
    }

    /**
     * The main rows without a query, else the search rows whose title or page contains it.
     */
    public final List<SettingListAdapter.SettingItem> getFilteredItems() {
        if (TextUtils.isEmpty(query)) {
            return getSettingItems();
        }
        updateFilter();
        // Locale.US keeps the lowercasing the same on every device locale. Under Turkish rules,
        // for example, "I" would not become "i".
        String lower = query.toLowerCase(Locale.US);
        List<SettingListAdapter.SettingItem> found = new ArrayList<>();
        for (SettingListAdapter.SettingItem item : searchItems) {
            boolean match = item.titleLower != null && item.titleLower.contains(lower);
            if (!match && item.infoLower != null && item.infoLower.contains(lower)) {
                match = true;
            }
            if (match) {
                // The items are shared between searches, so suffix is overwritten on each search
                // that matches them.
                item.suffix = query;
                found.add(item);
            }
        }
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        int size = found.size();
        if (size == 0) {
            // With no match, a single stand-alone row with the "empty" text is shown.
            list.add(new SettingListAdapter.SettingItem(1, R.string.empty, null, true, 3));
        }
        for (int i = 0; i < size; i++) {
            SettingListAdapter.SettingItem item = found.get(i);
            // Styles follow getSettingItems: a single match gets 3, and three matches get 1, 0, 2.
            item.roundStyle = size == 1 ? 3 : (i == 0 ? 1 : (i == size - 1 ? 2 : 0));
            list.add(item);
        }
        list.add(new SettingListAdapter.SettingItem(-1, false, 0));
        return list;
    }

    /**
     * Sets the search text (null: none) and shows the rows for it.
     */
    public static void applyQuery(SettingMain main, String text) {
        // Empty text and null are treated as the same state, so clearing the field brings back the
        // main rows.
        if (TextUtils.isEmpty(text)) {
            text = null;
        }
        // Setting the same text again does not rebuild the list.
        if (TextUtils.equals(main.query, text)) {
            return;
        }
        main.query = text;
        if (main.listAdapter != null) {
            // Matches are highlighted only while a query is set.
            main.listAdapter.highlight = text != null;
            main.listAdapter.setItems(main.getFilteredItems());
        }
    }

    /**
     * Opens a settings screen; row >= 0 makes it scroll to that row.
     */
    public final void openPage(int page, int row) {
        // Page ids that are 0, unset, or outside 1..25 do nothing.
        if (page <= 0 || page >= PAGE_CLASSES.length || PAGE_CLASSES[page] == null) {
            return;
        }
        Intent intent = new Intent(this, PAGE_CLASSES[page]);
        // EXTRA_PATH is passed on to every screen. SettingGesture uses it for its block list.
        intent.putExtra("EXTRA_PATH", getIntent().getStringExtra("EXTRA_PATH"));
        if (row > 0) {
            intent.putExtra("EXTRA_INDEX", row);
        }
        startForResult(1, intent);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // results of the screens (EXTRA_STATUS, EXTRA_FILTER...) go on to the browser
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            if (resultIntent == null) {
                resultIntent = new Intent();
            }
            // Extras from each screen are added to the ones already collected, so results from
            // several screens reach the browser together.
            resultIntent.putExtras(data);
            resultIntent.removeExtra("EXTRA_TYPE");
            setResult(RESULT_OK, resultIntent);
        }
        // appState was taken from MainApp.sAppState in onCreate. If a screen replaced that state,
        // this list is rebuilt.
        if (appState != MainApp.sAppState) {
            recreate();
        }
    }
}
