package com.mycompany.app.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.BrowserHost;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric tests of the start page's quick-access grid. Links are added through QuickAdd,
 * reordered by drag, deleted, edited and opened, and the page background is set from the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickViewTest {
    @Before
    public void setUp() {
        // The static instance outlives one test's app, so it is cleared and no test reads the
        // store an earlier test left behind.
        DbBookQuick.mInstance = null;
    }

    /**
     * Titles in the order the database holds them; checked against shown() so the grid and the
     * store must agree.
     */
    static List<String> stored(WebViewActivity activity) {
        List<String> out = new ArrayList<>();
        for (QuickAdapter.QuickItem item : DbBookQuick.getQuickList(activity, false)) {
            out.add(item.title);
        }
        return out;
    }

    /**
     * Only items of type 0 are links. The rest, such as the add cell at the end, are skipped.
     */
    static List<String> shown(QuickView view) {
        List<String> out = new ArrayList<>();
        for (QuickAdapter.QuickItem item : view.adapter.items) {
            if (item.type == 0) {
                out.add(item.title);
            }
        }
        return out;
    }

    /** The add cell of the start page, the add screen, and the link back on the page. */
    static void addLink(WebViewActivity activity, QuickView quick, String title, String url) throws Exception {
        RecyclerView list = quick.listView;
        // A RecyclerView binds no holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The add cell is the last item, so its position is the count minus one; with two links it
        // is position 2.
        list.findViewHolderForAdapterPosition(quick.adapter.getItemCount() - 1).itemView.performClick();
        // Robolectric records a started activity instead of running it, so QuickAdd is built here
        // from the recorded intent.
        ShadowActivity.IntentForResult start = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(start);
        assertEquals(QuickAdd.class.getName(), start.intent.getComponent().getClassName());
        QuickAdd add = Robolectric.buildActivity(QuickAdd.class, start.intent).setup().get();
        add.editDialog.titleEdit.setText(title);
        add.editDialog.urlEdit.setText(url);
        add.editDialog.applyView.performClick();
        // QuickAdd's result can only be read once it is finishing.
        BrowserHost.until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not pass results between activities; this hands QuickAdd's answer back
        // to the browser as the system would.
        shadowOf(activity).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
    }

    @Test
    public void addTwoLinksAndDragTheSecondFirst() throws Exception {
        WebViewActivity activity = BrowserHost.start("file:///android_asset/shortcut.html");
        QuickView quick = activity.webView.quickView;
        assertNotNull(quick);
        assertTrue(quick.isShown());
        // addLink taps the last cell, so the grid must have loaded first.
        BrowserHost.until(() -> quick.loaded);

        addLink(activity, quick, "Mail", "http://127.0.0.1:1/mail");
        addLink(activity, quick, "Maps", "http://127.0.0.1:1/maps");
        assertEquals(List.of("Mail", "Maps"), shown(quick));
        assertEquals(List.of("Mail", "Maps"), stored(activity));

        // a long press enters edit mode; the link is dragged to the first place
        RecyclerView list = quick.listView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Position 1 is "Maps", the second link added.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertTrue(quick.adapter.editMode);
        // The listener is driven directly instead of through touch events: drag start, one move
        // from 1 to 0, then idle. The store is checked right after idle, so the new order is saved
        // by then.
        MenuDragHelper.MenuDragListener drag = new QuickView.DragListener(quick);
        drag.onDragStateChanged(ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onItemMove(1, 0);
        drag.onDragStateChanged(ItemTouchHelper.ACTION_STATE_IDLE);
        assertEquals(List.of("Maps", "Mail"), shown(quick));
        assertEquals(List.of("Maps", "Mail"), stored(activity));

        // a tap outside edit mode opens the link
        quick.goBack();
        // goBack leaves edit mode. The reload rebinds the cells, and the wait keeps the tap off a
        // list that is still loading.
        quick.reload(true);
        BrowserHost.until(() -> !quick.loading);
        // The reload replaced the holders, so lay out again before finding position 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Opening a link is asynchronous; wait until the browser reports its address.
        BrowserHost.until(() -> "http://127.0.0.1:1/maps".equals(BrowserHost.lastUrl(activity)));
        assertEquals("http://127.0.0.1:1/maps", BrowserHost.lastUrl(activity));
    }

    @Test
    public void editModeDeleteRemovesTheSelectedLinkAfterConfirming() throws Exception {
        WebViewActivity activity = BrowserHost.start("file:///android_asset/shortcut.html");
        QuickView quick = activity.webView.quickView;
        BrowserHost.until(() -> quick.loaded);
        addLink(activity, quick, "Mail", "http://127.0.0.1:1/mail");
        addLink(activity, quick, "Maps", "http://127.0.0.1:1/maps");

        // a long press enters edit mode with the link selected; delete asks, OK deletes it
        RecyclerView list = quick.listView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Position 0 is "Mail", so "Mail" is the one selected and deleted, leaving "Maps".
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(quick.deleteView.isShown());
        quick.deleteView.performClick();
        assertTrue(activity.bottomDialog2.isShowing());
        activity.bottomDialog2.findViewById(com.mycompany.app.soulbrowser.R.id.apply_view).performClick();

        // Checked without waiting: the close and the delete both happen within the OK click.
        assertEquals(null, activity.bottomDialog2);
        assertEquals(List.of("Maps"), stored(activity));
        assertEquals(List.of("Maps"), shown(quick));
    }

    @Test
    public void editModeTapEditsALinksTitleAndAddress() throws Exception {
        WebViewActivity activity = BrowserHost.start("file:///android_asset/shortcut.html");
        QuickView quick = activity.webView.quickView;
        BrowserHost.until(() -> quick.loaded);
        addLink(activity, quick, "Mail", "http://127.0.0.1:1/mail");

        // a long press enters edit mode, where a tap opens the link's editor
        RecyclerView list = quick.listView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Entering edit mode changes the cells, so lay out again and tap the current holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // In edit mode a tap opens this editor instead of the link.
        DialogQuickEdit edit = activity.quickEditDialog;
        assertNotNull(edit);
        assertEquals("http://127.0.0.1:1/mail", edit.urlEdit.getText().toString());
        edit.titleEdit.setText("Post");
        edit.urlEdit.setText("http://127.0.0.1:1/post");
        edit.applyView.performClick();
        // Saving is asynchronous; wait for both the dialog to close and the grid to show the new
        // title.
        BrowserHost.until(() -> activity.quickEditDialog == null && shown(quick).equals(List.of("Post")));

        assertEquals(List.of("Post"), stored(activity));
        assertEquals("http://127.0.0.1:1/post", DbBookQuick.getQuickList(activity, false).get(0).url);
        // the grid on the page shows the saved link
        assertEquals(List.of("Post"), shown(quick));
    }

    /**
     * Answers the latest popup as if the item with this id were tapped, without needing the
     * popup's views.
     */
    static void pick(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    /**
     * Native graphics make Bitmap.compress write a real PNG, which the wallpaper screen then has
     * to decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuBackgroundFromGalleryBecomesThePageBackground() throws Exception {
        WebViewActivity activity = BrowserHost.start("file:///android_asset/shortcut.html");
        QuickView quick = activity.webView.quickView;
        BrowserHost.until(() -> quick.loaded);

        // the grid's menu button opens the quick menu: background, then gallery
        assertTrue(quick.menuView.isShown());
        quick.menuView.performClick();
        assertNotNull(activity.popupMenu4);
        pick(3);
        // Each pick reads the latest popup, so this one answers the menu the first pick left as
        // the latest.
        pick(0);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(12, gallery.requestCode);

        // the picked image goes through the wallpaper screen and back
        File image = new File(activity.getCacheDir(), "back.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 40x60 image; PNG is lossless, so the quality of 100 has no effect.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ShadowActivity.IntentForResult wall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainImageWallpaper.class.getName(), wall.intent.getComponent().getClassName());
        MainImageWallpaper screen = Robolectric.buildActivity(MainImageWallpaper.class, wall.intent).setup().get();
        // The screen loads the image asynchronously. Apply works only once the zoom attacher
        // exists and the loading dialog is gone.
        BrowserHost.until(() -> screen.zoomAttacher != null && !screen.loadView.isShowing());
        screen.applyView.performClick();
        // The size list belongs to the dialog that apply opened, not to the activity's layout.
        RecyclerView sizes = screen.dialog.findViewById(com.mycompany.app.soulbrowser.R.id.list_view);
        sizes.measure(0, 0);
        sizes.layout(0, 0, 480, 800);
        sizes.findViewHolderForAdapterPosition(1).itemView.performClick();
        BrowserHost.until(screen::isFinishing);
        // Code and intent are passed on unchanged, so the browser sees exactly what the wallpaper
        // screen set.
        shadowOf(activity).receiveResult(wall.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        assertTrue(PrefWeb.mQuickBack);
        assertTrue(new File(MainUtil.getBackImagePath(activity)).exists());
        assertEquals(1234, activity.backgroundColor);
    }
}
