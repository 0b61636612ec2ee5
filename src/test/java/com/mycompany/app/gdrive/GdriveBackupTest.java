package com.mycompany.app.gdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.DriveScopes;
import com.mycompany.app.dialog.DialogListGdrive;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingBackup;
import com.mycompany.app.soulbrowser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GdriveBackupTest {
    private DriveServer drive;

    @Before
    public void setUp() throws Exception {
        drive = new DriveServer();
        PrefSync.gdriveUrl = drive.rootUrl();
        DataGdrive.mInstance = null;
        // settings files of this test's app, not of an earlier one
        PrefWeb.instance = null;
    }

    @After
    public void tearDown() {
        PrefSync.gdriveUrl = "";
        drive.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowName(RecyclerView list, int position) {
        return ((android.widget.TextView) row(list, position).findViewById(R.id.item_name)).getText().toString();
    }

    private DriveServer.Item datFile() {
        for (DriveServer.Item item : drive.items.values()) {
            if (item.name.endsWith(".dat")) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void settingsAreBackedUpToDriveAndRestored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a setting changed as its screen does: the field, then the file
        PrefWeb.adsBlock = true;
        PrefSet.setBooleanNow(14, context, "mAdsBlock", true);

        SettingBackup activity = Robolectric.buildActivity(SettingBackup.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_view);

        // back up: the Google sign-in screen answers with an account granted the Drive scope
        row(list, 4).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(GdriveManager.REQUEST_SIGN_IN, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount",
                        GoogleSignInAccount.createDefault().requestExtraScopes(new Scope(DriveScopes.DRIVE_FILE))));
        String saved = activity.getString(R.string.save_success);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());

        DriveServer.Item folder = drive.find("SoulBrowser");
        assertNotNull(folder);
        assertEquals(DriveServer.FOLDER, folder.mimeType);
        assertEquals("root", folder.parent);
        DriveServer.Item backup = datFile();
        assertNotNull(backup);
        assertEquals(folder.id, backup.parent);
        assertTrue(backup.name.startsWith("soul_backup_"));
        // a zip
        assertEquals('P', backup.data[0]);
        assertEquals('K', backup.data[1]);

        // a second backup a second later (signed in already); it is deleted from the list below
        Thread.sleep(1100);
        ShadowToast.reset();
        row(list, 4).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        DriveServer.Item second = null;
        for (DriveServer.Item item : drive.items.values()) {
            if (item.name.endsWith(".dat") && !item.name.equals(backup.name)) {
                second = item;
            }
        }
        assertNotNull(second);
        assertEquals(folder.id, second.parent);

        // the setting changes; restore takes it back from Drive
        PrefWeb.adsBlock = false;
        PrefSet.setBooleanNow(14, context, "mAdsBlock", false);
        row(list, 5).performClick();
        waitFor(() -> activity.gdriveDialog != null && activity.gdriveDialog._listTask == null);
        DialogListGdrive dialog = activity.gdriveDialog;
        assertNotNull(dialog);
        RecyclerView files = dialog._listView;
        assertEquals(1, files.getAdapter().getItemCount());
        assertEquals("SoulBrowser", rowName(files, 0));
        row(files, 0).performClick();
        waitFor(() -> dialog._listTask == null && "/SoulBrowser".equals(dialog._curPath));
        assertEquals(3, files.getAdapter().getItemCount());
        assertEquals("..", rowName(files, 0));
        int secondRow = second.name.equals(rowName(files, 1)) ? 1 : 2;
        row(files, secondRow).performLongClick();
        assertNotNull(dialog._bottomDialog);
        dialog._bottomDialog.findViewById(R.id.apply_view).performClick();
        waitFor(() -> dialog._bottomDialog == null);
        assertEquals(2, files.getAdapter().getItemCount());
        assertFalse(drive.items.containsKey(second.id));
        assertEquals(backup.name, rowName(files, 1));
        row(files, 1).performClick();

        String restored = activity.getString(R.string.success);
        waitFor(() -> PrefWeb.adsBlock);
        assertTrue(PrefWeb.adsBlock);
        assertNull(activity.gdriveDialog);
        assertTrue(drive.requests.contains("GET /drive/v3/files/" + backup.id));
        ShadowLooper.idleMainLooper();
        assertEquals(restored, ShadowToast.getTextOfLatestToast());
    }
}
