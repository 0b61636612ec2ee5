package com.mycompany.app.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mycompany.app.down.LocalServer;
import com.mycompany.app.main.MainDownSvcTest;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class DialogDownZipTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void pageImagesAreDownloadedIntoZip() throws Exception {
        // The two sizes differ so that each zip entry can be matched to its own image by content.
        byte[] first = MainDownSvcTest.bytes(700);
        byte[] second = MainDownSvcTest.bytes(900);
        File zipDir = temp.newFolder("zips");
        PrefPath.mUriZip = zipDir.getPath();
        PrefSync.firstRun = false;
        // The server closes when this block ends, so the downloads must be finished first. The
        // wait on the dialog closing makes sure of that.
        try (LocalServer server = new LocalServer()) {
            server.files.put("/img/a.png", first);
            server.files.put("/img/b.jpg", second);
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
            DialogDownZip dialog = new DialogDownZip(activity, "Gallery",
                    Arrays.asList(server.url("/img/a.png"), server.url("/img/b.jpg")), server.url("/page.html"), null);
            dialog.show();
            assertEquals("Gallery", dialog.mEditText.getText().toString());
            dialog.findViewById(R.id.apply_view).performClick();
            // the images are saved, zipped, and the sheet closes
            MainDownSvcTest.waitFor(() -> !dialog.isShowing());
        }
        // The archive takes its name from the edit text. Entries are that name, a 1-based index
        // and each url's extension: "Gallery_1.png" and "Gallery_2.jpg".
        File zip = new File(zipDir, "Gallery.zip");
        assertTrue(zip.exists());
        try (ZipFile file = new ZipFile(zip)) {
            assertEquals(2, file.size());
            assertArrayEquals(first, file.getInputStream(file.getEntry("Gallery_1.png")).readAllBytes());
            assertArrayEquals(second, file.getInputStream(file.getEntry("Gallery_2.jpg")).readAllBytes());
        }
        // No "Gallery (1).zip" means the archive was written once, not again under a second name.
        assertFalse(new File(zipDir, "Gallery (1).zip").exists());
        PrefPath.mUriZip = null;
    }

    @Test
    public void zipThatCannotBeSavedShowsRetryInsteadOfClosing() throws Exception {
        // the saved zip folder path is now taken by a plain file, so the archive cannot be created
        PrefPath.mUriZip = temp.newFile("zips").getPath();
        PrefSync.firstRun = false;
        try (LocalServer server = new LocalServer()) {
            server.files.put("/img/a.png", MainDownSvcTest.bytes(700));
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
            DialogDownZip dialog = new DialogDownZip(activity, "Gallery",
                    Arrays.asList(server.url("/img/a.png")), server.url("/page.html"), null);
            dialog.show();
            dialog.findViewById(R.id.apply_view).performClick();
            String retry = activity.getString(R.string.retry);
            // The wait ends either when the dialog closes or when the button reads retry. The
            // asserts below tell the two apart, so closing fails the test rather than timing out.
            MainDownSvcTest.waitFor(() -> !dialog.isShowing() || retry.equals(dialog.mApplyView.getText().toString()));
            assertTrue(dialog.isShowing());
            // The dialog is still open, with mCompView shown, after the failed save.
            assertEquals(View.VISIBLE, dialog.mCompView.getVisibility());
        }
        PrefPath.mUriZip = null;
    }
}
