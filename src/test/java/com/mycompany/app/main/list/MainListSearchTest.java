package com.mycompany.app.main.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.view.inputmethod.EditorInfo;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.dialog.BrowserHost;
import com.mycompany.app.db.book.DbBookSearch;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.SettingAdvanced;
import com.mycompany.app.setting.SettingTest;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainListSearchTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Drops the cached helper so the next use builds a new one.
        DbBookSearch.mInstance = null;
        ListScreens.resetPrefs();
    }

    @Test
    public void pickingABuiltInEngineSavesIt() throws Exception {
        MainListSearch activity = Robolectric.buildActivity(MainListSearch.class).setup().get();
        // A RecyclerView creates view holders only after measure and layout; without them the
        // lookup below returns null.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        // The expected value for the row at position 2, read at the activity's current typeIndex.
        int type = MainConst.iconIndexPairs[2][activity.typeIndex];
        activity.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(type, PrefZtwo.mSearchType);
        // Picking an engine also closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addUserEnginesAndPickOne() throws Exception {
        MainListSearch activity = Robolectric.buildActivity(MainListSearch.class).setup().get();
        MainListView list = activity.listView;
        // Page 1 lists the user engines; false switches without a smooth scroll, so the change is
        // immediate.
        activity.pager.setCurrentItem(1, false);
        ListScreens.until(() -> list.mListAdapter != null);

        // %s marks where the search words go.
        String[][] engines = {{"Wiki", "https://wiki.example/?q=%s"}, {"Code", "https://code.example/search?q=%s"}};
        for (String[] engine : engines) {
            activity.addButton.performClick();
            assertNotNull(list.mEditSearchDialog);
            list.mEditSearchDialog.titleEdit.setText(engine[0]);
            list.mEditSearchDialog.urlEdit.setText(engine[1]);
            list.mEditSearchDialog.applyView.performClick();
            // The field is null again once the dialog closes, so the next pass gets a new dialog.
            ListScreens.until(() -> list.mEditSearchDialog == null);
        }
        ListScreens.until(() -> list.mListAdapter.getItemCount() == 2);
        assertEquals(2, list.mListAdapter.getItemCount());
        assertEquals(2, rows().size());

        // picking a user engine saves it as id + 100
        long id = list.mListAdapter.getChildItem(0).id;
        // Group 0, child 0 is the first user engine.
        ListScreens.clickChild(list.mExpandView, 0, 0);
        assertEquals(id + 100, PrefZtwo.mSearchType);
        // The engine's address is saved along with its type.
        assertEquals(list.mListAdapter.getChildItem(0).path, PrefZtwo.mSearchPath);
    }

    @Test
    public void typedSearchGoesToUserEngineAddedInSettings() throws Exception {
        WebViewActivity browser = BrowserHost.start("http://127.0.0.1:1/a");
        SettingAdvanced advanced = SettingTest.openSetting(browser, 22, SettingAdvanced.class);
        SettingTest.clickRow(advanced.listView, advanced.listAdapter.indexOfItemId(16));
        // Built from the intent the settings row started, so the list opens as it would from
        // settings.
        MainListSearch activity = Robolectric.buildActivity(MainListSearch.class,
                shadowOf(advanced).getNextStartedActivity()).setup().get();
        MainListView list = activity.listView;
        activity.userSelectText.performClick();
        activity.addButton.performClick();
        list.mEditSearchDialog.titleEdit.setText("Wiki");
        list.mEditSearchDialog.urlEdit.setText("https://wiki.example/?q=%s");
        list.mEditSearchDialog.applyView.performClick();
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 1);
        ListScreens.clickChild(list.mExpandView, 0, 0);
        // Picking the engine finishes the list and returns to the browser.
        assertTrue(activity.isFinishing());

        // typed into the address bar and sent with Go
        ((MyBarView) browser.topBarFrame.getChildAt(0)).getChildAt(0).performClick();
        browser.urlEdit.setText("red apples");
        browser.urlEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
        ListScreens.until(() -> BrowserHost.lastUrl(browser).startsWith("https://wiki"));
        // The words replace %s, with the space encoded: "red apples" gives "?q=red%20apples".
        assertEquals("https://wiki.example/?q=red%20apples", BrowserHost.lastUrl(browser));
    }

    @Test
    public void selectAndDeleteUserEngine() throws Exception {
        for (String url : new String[]{"https://a.example/?q=%s", "https://b.example/?q=%s"}) {
            // Rows are written to the table directly, with the address also used as the title.
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("_text", url);
            values.put("_title", url);
            DbUtil.insert(DbBookSearch.getInstance(context).getWritableDatabase(), "DbBookSearch_table", values);
        }
        MainListSearch activity = Robolectric.buildActivity(MainListSearch.class).setup().get();
        MainListView list = activity.listView;
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 2);
        list.setSelectMode(1, true, false, false);
        // The count reads selected / total: one of the two rows here.
        assertEquals("1 / 2", activity.countView.getText().toString());
        // Delete is tapped only after the selection bar's show animation has ended.
        ListScreens.until(() -> list.mShowAnimator == null);
        list.mTextDelete1.performClick();
        list.mDeleteBookDialog.findViewById(R.id.apply_view).performClick();
        ListScreens.until(() -> rows().size() == 1);
        assertEquals(1, rows().size());
        // Both the table and the shown list must drop to one row.
        ListScreens.until(() -> list.mListAdapter.getItemCount() == 1);
        assertEquals(1, list.mListAdapter.getItemCount());
    }

    /**
     * Reads every _text value straight from the table, bypassing the list.
     */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        try (Cursor cursor = DbUtil.query(DbBookSearch.getInstance(context).getWritableDatabase(),
                "DbBookSearch_table", null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                out.add(cursor.getString(cursor.getColumnIndex("_text")));
            }
        }
        return out;
    }
}
