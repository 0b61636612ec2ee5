package com.mycompany.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;

    /**
     * Statics from the last test's app are dropped, so each test starts with no bookmarks and no
     * saved widget folder.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        DbBookWeb.mInstance = null;
        WidgetBookData.instance = null;
        PrefMain.widgetBook = null;
    }

    /** Taps a row as the home screen does: the row's fill-in intent goes with the list's template. */
    private void tapRow(ListView list, RemoteViews row) {
        // FLAG_WIDGET_IS_COLLECTION_CHILD, set by the host on collection rows
        ReflectionHelpers.callInstanceMethod(row, "addFlags",
                ReflectionHelpers.ClassParameter.from(int.class, 2));
        View rowView = row.apply(app, list);
        // A one-row adapter holding the applied row, so performItemClick runs the list's template
        // with this row's fill-in intent.
        list.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return 1; }
            @Override public Object getItem(int position) { return null; }
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convert, ViewGroup parent) { return rowView; }
        });
        // The list needs a size and a layout before child 0 exists to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Runs what the click posted before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    private static String rowName(Application app, RemoteViews row) {
        // Inflates the row with no parent, only to read its name_view text.
        return ((TextView) row.apply(app, null).findViewById(R.id.name_view)).getText().toString();
    }

    @Test
    public void bookmarkWidgetOpensFolderThenBookmark() {
        DbBookWeb.addFolder(app, "/", "News", true);
        DbBookWeb.insertItem(app, "/News", "https://news.example/", "News site", null);

        // One bookmark widget; its id keys the widget's folder in PrefMain.widgetBook.
        int id = widgets.createWidgets(WidgetBookProvider.class, R.layout.widget_book_layout, 1)[0];
        View view = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.bookmark),
                ((TextView) view.findViewById(R.id.title_text)).getText().toString());

        WidgetBookService service = Robolectric.setupService(WidgetBookService.class);
        // EXTRA_APPWIDGET_ID ties the factory to this widget.
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(
                new Intent(app, WidgetBookService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // onCreate loads the rows; the root holds only the News folder, so the count is 1.
        rows.onCreate();
        assertEquals(1, rows.getCount());
        assertEquals("News", rowName(app, rows.getViewAt(0)));

        // the folder row opens the folder in the widget
        tapRow(view.findViewById(R.id.list_view), rows.getViewAt(0));
        view = widgets.getViewFor(id);
        assertEquals("News", ((TextView) view.findViewById(R.id.title_text)).getText().toString());
        // The factory keeps its rows until onDataSetChanged, so the folder's content shows only
        // after it.
        rows.onDataSetChanged();
        assertEquals(2, rows.getCount());
        // Inside a folder, ".." comes first for going up, then the bookmarks.
        assertEquals("..", rowName(app, rows.getViewAt(0)));
        assertEquals("News site", rowName(app, rows.getViewAt(1)));

        // the bookmark row opens in the browser
        tapRow(view.findViewById(R.id.list_view), rows.getViewAt(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://news.example/", started.getStringExtra("EXTRA_PATH"));
        // the folder shown is kept for the next start
        assertTrue(PrefMain.widgetBook.contains(id + "#/News"));
    }

    @Test
    public void searchWidgetOpensSearchInBrowser() {
        int id = widgets.createWidgets(WidgetSearchProvider.class, R.layout.widget_search_layout, 1)[0];
        widgets.getViewFor(id).findViewById(R.id.back_view).performClick();
        Intent searchIntent = shadowOf(app).getNextStartedActivity();
        assertNotNull(searchIntent);
        assertEquals(WidgetSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        // The default passed is true, so a missing EXTRA_VOICE fails this check.
        assertFalse(searchIntent.getBooleanExtra("EXTRA_VOICE", true));

        WidgetSearchActivity search = Robolectric.buildActivity(WidgetSearchActivity.class, searchIntent)
                .setup().get();
        search.editText.setText("soul browser");
        search.editText.onEditorAction(EditorInfo.IME_ACTION_GO);
        Intent started = shadowOf(search).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The expected path is built by getInputUrl itself, so the check follows its search
        // format.
        assertEquals(WebViewActivity.getInputUrl("soul browser"), started.getStringExtra("EXTRA_PATH"));
        // Also checked directly, so a getInputUrl that drops the query does not pass.
        assertTrue(started.getStringExtra("EXTRA_PATH").contains("soul"));
        assertTrue(search.isFinishing());
    }
}
