package com.mycompany.app.main.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainDownSvcTest;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.soulbrowser.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainListDownTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void downloadIsListedAndDeleted() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        DbBookDown.mInstance = null;
        PrefList.downListType = 0;
        File dir = temp.newFolder("Download");
        // another file in the folder stays
        File file = new File(dir, "song.mp3");
        Files.write(file.toPath(), new byte[1200]);
        MainUri.UriItem item = MainUri.createFile(context, dir.getPath(), null, "clip.mp4");
        Files.write(new File(item.path).toPath(), new byte[3000]);
        long id = DbBookDown.updateItem(context, 1, 0, "http://127.0.0.1/clip.mp4", "clip.mp4", item,
                3000, 3000, false, System.currentTimeMillis(), 0, false);
        DbBookDown.setComplete(context, id, item.path, "clip.mp4", true);

        MainListDown activity = Robolectric.buildActivity(MainListDown.class).setup().get();
        MainDownSvcTest.waitFor(() -> activity.findViewById(R.id.item_name) != null);
        TextView name = activity.findViewById(R.id.item_name);
        assertEquals("clip.mp4", name.getText().toString());

        // the row's menu: delete the file
        ((View) name.getParent().getParent()).findViewById(R.id.item_more).performClick();
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        android.view.MenuItem delete = menu.getMenu().findItem(7);
        assertEquals(activity.getString(R.string.delete_file), delete.getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(delete);
        MainDownSvcTest.waitFor(() -> activity.listView.mDeleteBookDialog != null);
        activity.listView.mDeleteBookDialog.findViewById(R.id.apply_view).performClick();
        MainDownSvcTest.waitFor(() -> DbBookDown.getFilePath(context, id) == null);
        assertFalse(new File(item.path).exists());
        assertTrue(file.exists());
    }
}
