package com.mycompany.app.main.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.PopupMenu;

import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.data.DataCmp;
import com.mycompany.app.data.DataPdf;
import com.mycompany.app.db.DbAlbum;
import com.mycompany.app.db.DbCmp;
import com.mycompany.app.db.DbPdf;
import com.mycompany.app.image.ImageViewActivity;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Robolectric tests of the album list over real zip files in the app's files dir; the list loads
 * off the main thread, so every check first waits with ListScreens.until.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListAlbumTest {
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clearing the singletons makes each test open a fresh store instead of seeing rows left
        // by an earlier test.
        DbAlbum.mInstance = null;
        DataAlbum.mInstance = null;
        ListScreens.resetPrefs();
        dir = new File(context.getFilesDir(), "comics");
        dir.mkdirs();
        // name, pages (size), age
        album("beta.zip", 3, 3000);
        // beta is recorded first, so the name order asserted later cannot come from insertion
        // order alone.
        album("alpha.cbz", 1, 1000);
        album("gamma.zip", 2, 2000);
    }

    /**
     * Each of the pages entries holds 300 × pages zero bytes, so the uncompressed content grows
     * with the square of pages: alpha 300, gamma 1200, beta 2700 bytes.
     */
    private void album(String name, int pages, long time) throws Exception {
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < pages; i++) {
                zip.putNextEntry(new ZipEntry(i + ".png"));
                zip.write(new byte[300 * pages]);
                zip.closeEntry();
            }
        }
        // The time is in seconds on a fixed base: 3000 adds 3,000,000 ms, which makes beta the
        // newest and alpha the oldest.
        file.setLastModified(1700000000000L + time * 1000);
        // Only recorded files are listed; the file on disk alone does not make a row.
        DbAlbum.insertItem(context, MainUri.getUriItem(context, file.getPath(), null));
    }

    @Test
    public void sortSearchOpenSelectAndDeleteAlbums() throws Exception {
        // Type 1 is the album list; the viewer gets the same type back at the tap.
        Intent intent = new Intent(context, MainListAlbum.class).putExtra("EXTRA_TYPE", 1);
        MainListAlbum activity = Robolectric.buildActivity(MainListAlbum.class, intent).setup().get();
        MainListView list = activity.listView;
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 3);
        // Names drop the extension, and the default order is by name, ascending.
        assertEquals(List.of("alpha", "beta", "gamma"), names(list));

        // sort by size, largest first, from the menu
        activity.findViewById(R.id.icon_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Entry 1 of the more menu opens the sort dialog, which the next line checks.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        assertNotNull(list.mSortDialog);
        // Field 2 is size and order 1 is descending; the cast and download tests use field 1 for
        // time and order 0 for ascending.
        list.mSortDialog.values[1] = 2;
        list.mSortDialog.values[2] = 1;
        list.mSortDialog.applyView.performClick();
        // Waiting on the first row only shows that the re-sort happened; the full order is
        // asserted after.
        ListScreens.until(() -> names(list).get(0).equals("beta"));
        assertEquals(List.of("beta", "gamma", "alpha"), names(list));

        // search
        activity.findViewById(R.id.icon_search).performClick();
        // "amm" is a substring of gamma alone, so the search matches inside names, not only at
        // their start.
        list.mFindEdit.setText("amm");
        ListScreens.until(() -> list.mListAdapter.getItemCount() == 1);
        assertEquals(List.of("gamma"), names(list));
        // Back closes the search and restores all rows; it does not leave the activity.
        activity.onBackPressed();
        ListScreens.until(() -> list.mListAdapter.getItemCount() == 3);
        assertEquals(3, list.mListAdapter.getItemCount());

        // a tap opens the album in the image viewer
        ListScreens.clickChild(list.mExpandView, groupOf(list, 0), 0);
        // Row 0 was beta, so the size order survives opening and closing the search.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(new File(dir, "beta.zip").getPath(), viewer.getStringExtra("EXTRA_PATH"));
        assertEquals(1, viewer.getIntExtra("EXTRA_TYPE", 0));

        // select the smallest and delete its file
        list.setSelectMode(2, true, false, false);
        // The delete bar is tapped only once the select-mode animation has ended.
        ListScreens.until(() -> list.mShowAnimator == null);
        list.mTextDelete1.performClick();
        // Deleting files asks for confirmation first.
        assertNotNull(list.mFileDeleteDialog);
        list.mFileDeleteDialog.applyView.performClick();
        // The file removal and the list refresh both run later, so both are waited for.
        ListScreens.until(() -> !new File(dir, "alpha.cbz").exists() && list.mListAdapter.getItemCount() == 2);
        assertFalse(new File(dir, "alpha.cbz").exists());
        assertTrue(new File(dir, "beta.zip").exists());
        assertEquals(List.of("beta", "gamma"), names(list));
    }

    @Test
    public void typeMenuSwitchesToPdfs() throws Exception {
        DbPdf.mInstance = null;
        DataPdf.mInstance = null;
        for (String name : new String[]{"manual.pdf", "recipe.pdf"}) {
            File file = new File(dir, name);
            // Empty files are enough; the list needs only their records.
            new FileOutputStream(file).close();
            DbPdf.insertItem(context, MainUri.getUriItem(context, file.getPath(), null));
        }
        Intent intent = new Intent(context, MainListAlbum.class).putExtra("EXTRA_TYPE", 1);
        MainListAlbum activity = Robolectric.buildActivity(MainListAlbum.class, intent).setup().get();
        MainListView list = activity.listView;
        // The screen still opens on the three albums from setUp.
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 3);

        // the title's menu: PDF
        activity.findViewById(R.id.title_view).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Entry 1 of the title's menu switches to PDFs, and the switch is kept in
        // PrefList.mAlbumType as 2.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        // PDF names keep their extension, unlike album names.
        ListScreens.until(() -> names(list).equals(List.of("manual.pdf", "recipe.pdf")));
        assertEquals(List.of("manual.pdf", "recipe.pdf"), names(list));
        assertEquals(2, PrefList.mAlbumType);
        activity.findViewById(R.id.icon_search).performClick();
        list.mFindEdit.setText("rec");
        ListScreens.until(() -> list.mListAdapter.getItemCount() == 1);
        assertEquals(List.of("recipe.pdf"), names(list));
        // The row's own child position is used, since it need not match its flat index.
        ListScreens.clickChild(list.mExpandView, groupOf(list, 0), list.mListAdapter.getChildItem(0).childPos);
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("EXTRA_TYPE", 0));
    }

    @Test
    public void extractUnpacksTheCheckedAlbum() throws Exception {
        MainListAlbum activity = Robolectric.buildActivity(MainListAlbum.class,
                new Intent(context, MainListAlbum.class).putExtra("EXTRA_TYPE", 1)).setup().get();
        MainListView list = activity.listView;
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 3);
        // gamma.zip (2 pages) checked, then Extract
        list.setSelectMode(2, true, false, false);
        ListScreens.until(() -> list.mShowAnimator == null);
        list.mTextExtract.performClick();
        // The archive unpacks beside itself into a folder named without its extension.
        File out = new File(dir, "gamma");
        // list() is null until the folder exists, so the wait covers both the folder and its two
        // entries.
        ListScreens.until(() -> out.list() != null && out.list().length == 2);
        // Sorted because File.list gives no order.
        assertEquals(List.of("0.png", "1.png"), List.of(out.list()).stream().sorted().toList());
    }

    @Test
    public void pickerReturnsTheAlbumPicked() throws Exception {
        String open = new File(dir, "alpha.cbz").getPath();
        // Started with EXTRA_PATH, the image list acts as a picker for another album.
        Intent intent = new Intent(context, MainListImage.class).putExtra("EXTRA_TYPE", 1).putExtra("EXTRA_PATH", open);
        MainListImage activity = Robolectric.buildActivity(MainListImage.class, intent).setup().get();
        MainListView list = activity.listView;
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 3);
        assertEquals(List.of("alpha", "beta", "gamma"), names(list));

        ListScreens.clickChild(list.mExpandView, groupOf(list, 2), 2);
        // Picking finishes with the chosen path as the result instead of starting a viewer.
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(dir, "gamma.zip").getPath(), shadowOf(activity).getResultIntent().getStringExtra("EXTRA_PATH"));
    }

    /**
     * PDFs (type 2) and archives (type 3) have their own list tasks and stores: search narrows, tap
     * opens, sort by size, delete the selected file.
     */
    private void listOfType(int type, String first, String second) throws Exception {
        for (String name : new String[]{first, second}) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The second file is twice the size of the first (128 against 64 bytes), so
                // largest first puts it on top.
                out.write(new byte[name.equals(first) ? 64 : 128]);
            }
            MainUri.UriItem item = MainUri.getUriItem(context, file.getPath(), null);
            if (type == 2) {
                DbPdf.insertItem(context, item);
            } else {
                DbCmp.insertItem(context, item);
            }
        }
        Intent intent = new Intent(context, MainListAlbum.class).putExtra("EXTRA_TYPE", type);
        MainListAlbum activity = Robolectric.buildActivity(MainListAlbum.class, intent).setup().get();
        MainListView list = activity.listView;
        ListScreens.until(() -> list.mListAdapter != null && list.mListAdapter.getItemCount() == 2);
        assertEquals(2, list.mListAdapter.getItemCount());

        activity.findViewById(R.id.icon_search).performClick();
        // The first three letters ("rec", "bac") match the second name only.
        list.mFindEdit.setText(second.substring(0, 3));
        ListScreens.until(() -> list.mListAdapter.getItemCount() == 1);
        assertEquals(1, list.mListAdapter.getItemCount());
        ListScreens.clickChild(list.mExpandView, groupOf(list, 0), list.mListAdapter.getChildItem(0).childPos);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(new File(dir, second).getPath(), viewer.getStringExtra("EXTRA_PATH"));
        assertEquals(type, viewer.getIntExtra("EXTRA_TYPE", 0));
        // Both rows have to be back before sorting.
        ListScreens.until(() -> list.mListAdapter.getItemCount() == 2);

        // largest first, then the selected largest is deleted with its record
        activity.findViewById(R.id.icon_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        // All three sort values are set so the result does not depend on what the dialog starts
        // with.
        list.mSortDialog.values[0] = 0;
        list.mSortDialog.values[1] = 2;
        list.mSortDialog.values[2] = 1;
        list.mSortDialog.applyView.performClick();
        ListScreens.until(() -> names(list).equals(List.of(second, first)));
        assertEquals(List.of(second, first), names(list));
        // After the sort, row 0 is the second, larger file.
        list.setSelectMode(0, true, false, false);
        ListScreens.until(() -> list.mShowAnimator == null);
        list.mTextDelete1.performClick();
        assertNotNull(list.mFileDeleteDialog);
        list.mFileDeleteDialog.applyView.performClick();
        ListScreens.until(() -> !new File(dir, second).exists() && list.mListAdapter.getItemCount() == 1);
        assertFalse(new File(dir, second).exists());
        assertEquals(List.of(first), names(list));
        // Reloading with no search text shows the record was removed, not only hidden.
        list.searchList(null);
        ListScreens.until(() -> list.mListAdapter.getItemCount() == 1);
        assertEquals(List.of(first), names(list));
    }


    @Test
    public void pdfAndArchiveListsSearchOpenSortAndDelete() throws Exception {
        // Both stores start empty once; each call of listOfType writes to only one of them.
        DbPdf.mInstance = null;
        DataPdf.mInstance = null;
        DbCmp.mInstance = null;
        DataCmp.mInstance = null;
        listOfType(2, "manual.pdf", "recipe.pdf");
        // The PDFs from the first call stay in the folder, yet the archive list counts two rows,
        // since it reads only DbCmp.
        listOfType(3, "photos.zip", "backup.tar");
    }

    private static int groupOf(MainListView list, int position) {
        // Maps a flat row index to the group that clickChild needs.
        return list.mListAdapter.getChildItem(position).groupPos;
    }

    /**
     * Display names in adapter order, across all groups.
     */
    private static List<String> names(MainListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.mListAdapter.getItemCount(); i++) {
            MainItem.ChildItem item = list.mListAdapter.getChildItem(i);
            out.add(item.name);
        }
        return out;
    }
}
