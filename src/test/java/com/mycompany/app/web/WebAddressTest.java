package com.mycompany.app.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.barcode.BarcodeActivity;
import com.mycompany.app.barcode.BarcodeActivityTest;
import com.mycompany.app.dialog.DialogSetAddr;
import com.mycompany.app.setting.SettingCustom;
import com.mycompany.app.setting.SettingTest;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.TimeUnit;

/**
 * Drives the address editor of WebViewActivity through its views, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAddressTest {
    /** Taps the address button of the top bar, types the text and presses Go. */
    static void type(WebViewActivity activity, String text) throws Exception {
        // Child 0 of the top bar is the address button. Advancing the clock one second lets the
        // delayed work that shows the editor run before the isShown check.
        MyBarView top = (MyBarView) activity.topBarFrame.getChildAt(0);
        top.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.addrView3.isShown());
        activity.urlEdit.setText(text);
        // This stands for the keyboard's Go key. The load runs on later looper work, so the helper
        // idles before returning.
        activity.urlEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
        WebStarter.idle();
    }

    @Test
    public void typedUrlLoadsInCurrentTab() throws Exception {
        WebViewActivity activity = WebStarter.start(null);
        WebNestView view = activity.webView;
        type(activity, "example.com/a");
        // The same WebView and a single tab show that the URL was not opened in a new tab.
        assertSame(view, activity.webView);
        assertEquals(1, activity.tabItems.size());
        assertEquals("http://example.com/a", WebStarter.lastUrl(activity));
        // the editor closed and the top bar is back
        assertFalse(activity.addrView3.isShown());
        assertTrue(activity.topBarFrame.isShown());
    }

    @Test
    public void searchTermGoesToSearchEngine() throws Exception {
        WebViewActivity activity = WebStarter.start(null);
        type(activity, "red apples");
        // The space in the search term is encoded as %20, not as "+".
        assertEquals("https://www.google.com/search?q=red%20apples", WebStarter.lastUrl(activity));
    }

    @Test
    public void qrIconScansUrlIntoPage() throws Exception {
        WebViewActivity activity = WebStarter.start(null);
        MyBarView top = (MyBarView) activity.topBarFrame.getChildAt(0);
        top.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.backIcon.performClick();
        // with the text cleared the list's icons show: paste (no clip), prefix, QR, voice
        assertFalse(activity.addrView3.iconViews[0].isShown());
        // Index 3 is the voice icon, which shows when the text is empty.
        assertTrue(activity.addrView3.iconViews[3].isShown());
        activity.addrView3.iconViews[2].performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(15, scan.requestCode);
        assertEquals(BarcodeActivity.class.getName(), scan.intent.getComponent().getClassName());

        // A camera must be present before the barcode screen is set up.
        BarcodeActivityTest.addCamera();
        ActivityController<BarcodeActivity> controller = Robolectric.buildActivity(BarcodeActivity.class, scan.intent);
        // The caller is set before setup(), so the barcode screen has a calling activity from its
        // first lifecycle call.
        shadowOf(controller.get()).setCallingActivity(activity.getComponentName());
        BarcodeActivity barcode = controller.setup().get();
        BarcodeActivityTest.showCode(barcode, "http://127.0.0.1:1/qr");
        // Polls for at most 300 × 10 ms, about three seconds. Real sleeps let the scanner's own
        // threads run, and idling runs what they post.
        for (int i = 0; i < 300 && !barcode.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Robolectric does not carry results between activities, so the scanner's result code and
        // intent are handed to the browser by hand.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(barcode).getResultCode(),
                shadowOf(barcode).getResultIntent());
        WebStarter.idle();
        assertEquals("http://127.0.0.1:1/qr", WebStarter.lastUrl(activity));
        assertTrue(activity.topBarFrame.isShown());
    }

    @Test
    public void voiceIconRemovedInCustomSettingsLeavesAddressBar() throws Exception {
        WebViewActivity activity = WebStarter.start(null);
        SettingCustom custom = SettingTest.openSetting(activity, 21, SettingCustom.class);
        // The browser goes to the background, as it would behind the settings screen.
        WebStarter.controller.pause().stop();
        SettingTest.clickRow(custom.listView, custom.listAdapter.indexOfItemId(1));
        DialogSetAddr dialog = custom.addrDialog;
        RecyclerView bar = dialog.barView;
        // A height spec of 0 is UNSPECIFIED, so the bar takes its own height before layout creates
        // its holders.
        bar.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), 0);
        bar.layout(0, 0, 960, 200);
        // the spacer, then paste, prefix, QR, voice: voice tapped out of the bar
        bar.findViewHolderForAdapterPosition(4).itemView.performClick();
        dialog.applyView.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        custom.finish();
        // Restarting and resuming the browser is what brings the changed icon set into its address
        // editor.
        WebStarter.controller.restart().resume();
        WebStarter.idle();

        MyBarView top = (MyBarView) activity.topBarFrame.getChildAt(0);
        top.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.backIcon.performClick();
        // With voice removed, three icons remain, and the views array follows the icon list in
        // length.
        assertArrayEquals(new int[]{0, 1, 2}, activity.addrView3.iconList);
        assertEquals(3, activity.addrView3.iconViews.length);
        assertTrue(activity.addrView3.iconViews[2].isShown());
    }

    @Test
    public void engineIconShowsTheEnginePicked() throws Exception {
        WebViewActivity activity = WebStarter.start(null);
        MyBarView top = (MyBarView) activity.topBarFrame.getChildAt(0);
        top.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.addrIcon.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem bing = menu.getMenu().getItem(1);
        assertEquals(activity.getString(R.string.bing), bing.getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(bing);
        // getCreatedFromResId() shows which drawable resource the engine icon was built from.
        assertEquals(R.drawable.outline_search_bing, shadowOf(activity.addrIcon.getDrawable()).getCreatedFromResId());
    }
}
