package com.mycompany.app.main.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.dialog.BrowserHost;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.SettingAdvanced;
import com.mycompany.app.setting.SettingTest;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainListAgentTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Drops the cached database helper so it opens this test's application database.
        DbBookAgent.mInstance = null;
        ListScreens.resetPrefs();
    }

    @Test
    public void addSelectAndDeleteUserAgents() throws Exception {
        MainListAgent activity = Robolectric.buildActivity(MainListAgent.class).setup().get();
        MainListView list = activity.listView;
        // The adapter is built after a load on a worker thread.
        ListScreens.until(() -> list.mListAdapter != null);

        // two agents typed into the add dialog
        String[][] agents = {{"Desk", "Mozilla/5.0 (X11; Linux x86_64) Desk"}, {"Old phone", "Mozilla/4.0 Phone"}};
        for (String[] agent : agents) {
            activity.findViewById(R.id.icon_add).performClick();
            // The add icon opens the dialog at once, without the looper being idled.
            assertNotNull(list.mEditMemoDialog);
            ((EditText) list.mEditMemoDialog.findViewById(R.id.title_text)).setText(agent[0]);
            ((EditText) list.mEditMemoDialog.findViewById(R.id.edit_text)).setText(agent[1]);
            list.mEditMemoDialog.findViewById(R.id.apply_view).performClick();
            // The field goes back to null when the dialog closes. Waiting for that keeps the two
            // adds from overlapping.
            ListScreens.until(() -> list.mEditMemoDialog == null);
        }
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 2);
        assertEquals(2, list.mListAdapter.getItemCount());
        // Rows are read from the table, so this shows that both agents were saved, not just
        // listed.
        assertEquals(2, rows().size());

        // select one and delete it
        list.setSelectMode(0, true, false, false);
        assertEquals(1, list.mListAdapter.checkCount);
        // The title is taken before deletion so the check below can show that this row, and not
        // the other, was removed.
        String removed = list.mListAdapter.getChildItem(0).title;
        // Waits for the show animation to end before the delete control is clicked.
        ListScreens.until(() -> list.mShowAnimator == null);
        list.mTextDelete1.performClick();
        assertNotNull(list.mDeleteBookDialog);
        list.mDeleteBookDialog.findViewById(R.id.apply_view).performClick();
        // Deletion runs off the main thread; this waits until the table has one row left.
        ListScreens.until(() -> rows().size() == 1);
        assertEquals(1, rows().size());
        assertTrue(!rows().contains(removed));
    }

    @Test
    public void pickingAnAgentSavesIt() throws Exception {
        MainListAgent activity = Robolectric.buildActivity(MainListAgent.class).setup().get();
        ListScreens.until(() -> activity.listView.mListAdapter != null);
        // Measuring and laying out by hand makes the RecyclerView create view holders. Without it,
        // position 2 has none.
        activity.mainView.measure(0, 0);
        activity.mainView.layout(0, 0, 480, 800);
        activity.mainView.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Picking the row at position 2 stores type 2 and closes the screen.
        assertEquals(2, PrefZtwo.userAgentType);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customAgentPickedInSettingsReachesThePage() throws Exception {
        BrowserHost.resetPrefs();
        PrefSync.firstRun = false;
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:1/a"))).setup();
        WebViewActivity browser = controller.get();
        // Waits for the web view and for the list task to finish before settings are opened.
        BrowserHost.until(() -> browser.webView != null && browser.listTask == null);
        SettingAdvanced advanced = SettingTest.openSetting(browser, 22, SettingAdvanced.class);
        // The browser is paused while the agent list covers it. Resuming it below is what should
        // apply the picked agent.
        controller.pause();
        // The row with item id 5 starts the agent list; that started intent builds the activity
        // below.
        SettingTest.clickRow(advanced.listView, advanced.listAdapter.indexOfItemId(5));
        MainListAgent activity = Robolectric.buildActivity(MainListAgent.class,
                shadowOf(advanced).getNextStartedActivity()).setup().get();
        MainListView list = activity.listView;
        activity.findViewById(R.id.icon_add).performClick();
        ((EditText) list.mEditMemoDialog.findViewById(R.id.title_text)).setText("Old phone");
        ((EditText) list.mEditMemoDialog.findViewById(R.id.edit_text)).setText("Mozilla/4.0 Phone");
        list.mEditMemoDialog.findViewById(R.id.apply_view).performClick();
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 1);
        // Group 0, child 0 is the only agent, the one just added.
        ListScreens.clickChild(list.mExpandView, 0, 0);
        assertTrue(activity.isFinishing());

        controller.resume();
        // After resume, the page's settings carry the custom string typed above.
        assertEquals("Mozilla/4.0 Phone", browser.webView.getSettings().getUserAgentString());
    }

    private List<String> rows() {
        List<String> out = new ArrayList<>();
        try (Cursor cursor = DbUtil.query(DbBookAgent.getInstance(context).getWritableDatabase(),
                "DbBookAgent_table", null, null, null, null)) {
            // The query result may be null, and the loop then returns an empty list.
            while (cursor != null && cursor.moveToNext()) {
                out.add(cursor.getString(cursor.getColumnIndex("_title")));
            }
        }
        return out;
    }
}
