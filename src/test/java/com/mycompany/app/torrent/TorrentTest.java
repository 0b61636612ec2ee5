package com.mycompany.app.torrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainDownSvcTest;
import com.mycompany.app.main.MainTorrentLauncher;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowser.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TorrentTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void torrentFileIsListedAndEndsInEngineError() throws Exception {
        // Cleared so that no instance held from an earlier test is reused here.
        DbBookDown.mInstance = null;
        // Downloads go under a temporary folder, and this is set back to null at the end.
        PrefPath.mUriDown = temp.newFolder("Download").getPath();
        File torrent = temp.newFile("album.torrent");
        // This is bencoded metainfo with two files of 1000 and 2000 bytes under the name "album",
        // one of them in "sub". It also has a 20-byte pieces field.
        Files.write(torrent.toPath(), ("d8:announce20:http://127.0.0.1/ann4:infod5:filesl"
                + "d6:lengthi1000e4:pathl5:a.mp3ee" + "d6:lengthi2000e4:pathl3:sub5:b.mp3ee"
                + "e4:name5:album12:piece lengthi16384e6:pieces20:aaaaaaaaaaaaaaaaaaaaee").getBytes());

        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(torrent));
        MainTorrentLauncher activity = Robolectric.buildActivity(MainTorrentLauncher.class, open).setup().get();
        MainDownSvcTest.waitFor(() -> activity.mDownUrlDialog != null && activity.mDownUrlDialog.itemType == 12
                && activity.mDownUrlDialog.filesText.getText().length() > 0);
        DialogDownUrl sheet = activity.mDownUrlDialog;
        assertTrue(sheet.isShowing());
        assertEquals("album", sheet.nameView.getText().toString());
        // Paths are joined with "/". 1000 stays in bytes, while 2000 / 1024 = 1.95 KB.
        assertEquals("a.mp3  1000 B\nsub/b.mp3  1.95 KB", sheet.filesText.getText().toString());
        // The total is 1000 + 2000.
        assertEquals(3000, sheet.size);

        sheet.findViewById(R.id.apply_view).performClick();
        Intent intent = MainDownSvcTest.nextDownIntent();
        // The torrent file is handed on as "torrent:" followed by its file URI.
        assertEquals("torrent:" + Uri.fromFile(torrent), intent.getStringExtra("EXTRA_URL"));
        // The service is started by hand with the intent the apply click produced.
        MainDownSvc svc = Robolectric.buildService(MainDownSvc.class, intent).create().startCommand(0, 1).get();
        MainDownSvc.DownItem item = svc.downList.get(0);
        assertEquals(12, item.downType);
        // no native library is served for jlibtorrent: its session's own error ends the item
        MainDownSvcTest.waitFor(() -> item.state == 4);
        assertTrue(item.errorText, item.errorText.contains("jlibtorrent"));
        MainDownSvcTest.waitForNoti(svc, item, item.errorText);
        assertEquals(4, item.state);
        assertEquals(4, MainDownSvcTest.status(item.id));
        PrefPath.mUriDown = null;
    }

    @Test
    public void singleFileTorrentAndOtherDataAreTold() {
        // With no "files" list, the single name and length form the one file entry.
        TorrentUtil.TorrentItem single = TorrentUtil.parseTorrent(
                "d4:infod6:lengthi5000e4:name8:film.mkv12:piece lengthi16384eee".getBytes());
        assertEquals("film.mkv", single.name);
        assertEquals(5000, single.size);
        assertEquals(1, single.files.size());
        assertEquals("film.mkv", single.files.get(0).path);
        // a page or a truncated file is no torrent
        assertEquals(null, TorrentUtil.parseTorrent("<html></html>".getBytes()));
        // A dictionary cut off mid-key fails to parse and gives null.
        assertEquals(null, TorrentUtil.parseTorrent("d4:infod4:name".getBytes()));
    }
}
