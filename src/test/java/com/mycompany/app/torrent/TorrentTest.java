package com.mycompany.app.torrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;

import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.main.MainApp;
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
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TorrentTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void torrentFileIsListedAndReportsNoPeer() throws Exception {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        DbBookDown.mInstance = null;
        PrefPath.mUriDown = temp.newFolder("Download").getPath();
        File torrent = temp.newFile("album.torrent");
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
        assertEquals("a.mp3  1000 B\nsub/b.mp3  1.95 KB", sheet.filesText.getText().toString());
        assertEquals(3000, sheet.size);

        sheet.findViewById(R.id.apply_view).performClick();
        MainDownSvcTest.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("torrent:" + Uri.fromFile(torrent), intent.getStringExtra("EXTRA_URL"));
        MainDownSvc svc = Robolectric.buildService(MainDownSvc.class, intent).create().startCommand(0, 1).get();
        MainDownSvc.DownItem item = svc.downList.get(0);
        assertEquals(12, item.downType);
        // the engine stand-in reads the torrent, then ends the item with its no-peer error
        MainDownSvcTest.waitFor(() -> {
            Notification noti = shadowOf(svc.notiManager).getNotification((int) item.id);
            return noti != null && TorrentStream.NO_PEER.equals(String.valueOf(shadowOf(noti).getContentText()));
        });
        assertEquals(4, item.state);
        assertEquals(4, MainDownSvcTest.status(item.id));
    }
}
