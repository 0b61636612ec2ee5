package com.mycompany.app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.setting.SettingVpn;
import com.mycompany.app.soulbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import intra.Intra;

import java.net.InetAddress;

/**
 * Both shadows apply to every test in this class, so any VpnService.Builder here gets a descriptor
 * from establish() without a device or system dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VpnSvcTest.ShadowVpnBuilder.class, VpnSvcTest.ShadowTunFd.class})
public class VpnSvcTest {
    /** The VPN device: establish() gives a descriptor, as the system does once consent is given. */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        @Implementation
        protected ParcelFileDescriptor establish() throws java.io.IOException {
            // createPipe() returns a read and write pair. Only the read end is handed out as the
            // tunnel descriptor, and the write end is not kept.
            return ParcelFileDescriptor.createPipe()[0];
        }
    }

    /** The descriptor's number, which Java 17 keeps private to java.io without --add-opens. */
    @Implements(ParcelFileDescriptor.class)
    public static class ShadowTunFd extends ShadowParcelFileDescriptor {
        @Implementation
        @Override
        protected int getFd() {
            // The real lookup is tried first. The fixed number is only a fallback when reading the
            // descriptor's number throws.
            try {
                return super.getFd();
            } catch (RuntimeException e) {
                return 100;
            }
        }
    }

    // RecyclerView makes view holders only during layout, so the list is measured and laid out
    // first. Without that, findViewHolderForAdapterPosition returns null, and the row must fall
    // inside the 480 by 1600 area.
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // This acts on the most recently shown popup, so call it right after the click that opens it.
    // Idling then runs whatever the item's listener posted.
    private static void pick(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void vpnTurnsOnWithConsentTakesServerAndTurnsOff() {
        // These fields are static and can carry over from other tests, so the service, listener
        // and preferences start from the off state that the assertions expect.
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        app.mVpnSvc = null;
        app.mVpnListener = null;
        PrefTts.mVpnMode = false;
        PrefTts.mVpnServer = 0;
        PrefTts.mVpnName = null;
        Intent consent = new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");
        // A non-null prepare result makes VpnService.prepare() return this intent, so turning the
        // VPN on must go through the consent screen first.
        ShadowVpnService.setPrepareResult(consent);

        SettingVpn activity = Robolectric.buildActivity(SettingVpn.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_view);

        // on: the system asks for consent first
        row(list, 1).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals(33, asked.requestCode);
        assertEquals(consent.getComponent(), asked.intent.getComponent());
        // RESULT_OK stands for the user accepting the consent screen.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);

        // Robolectric only records the service start. The test takes the recorded intent and
        // builds the service from it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(VpnSvc.class.getName(), start.getComponent().getClassName());
        // This is start id 1. The stop command below is delivered as start id 2 on the same
        // service.
        ServiceController<VpnSvc> service = Robolectric.buildService(VpnSvc.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        VpnSvc vpn = service.get();
        assertEquals(2, vpn.mState);
        assertTrue(MainApp.mVpnOn);
        assertTrue(PrefTts.mVpnMode);
        assertEquals(activity.getString(R.string.vpn_active), ShadowToast.getTextOfLatestToast());
        assertTrue(vpn.tunnel.isConnected());
        assertEquals(VpnSvc.SERVER_URLS[0], vpn.tunnel.getDNS().getURL());

        // DoH server: "block harmful sites", first entry; the running tunnel takes it
        row(list, 3).performClick();
        // The first pick opens a second popup, and the second pick chooses from that popup, so the
        // order matters.
        pick(1);
        pick(0);
        assertEquals(17, PrefTts.mVpnServer);
        assertEquals("https://security.cloudflare-dns.com/dns-query", vpn.tunnel.getDNS().getURL());

        // off
        row(list, 1).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(VpnSvc.ACTION_STOP, stop.getAction());
        // The running tunnel is kept before stopping, so the same object is checked afterwards
        // whatever vpn.tunnel holds by then.
        Intra.StandInTunnel tunnel = (Intra.StandInTunnel) vpn.tunnel;
        service.withIntent(stop).startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(0, vpn.mState);
        assertFalse(tunnel.isConnected());
        assertNull(vpn.tunFd);
        assertNull(app.mVpnSvc);
        assertFalse(MainApp.mVpnOn);
        assertFalse(PrefTts.mVpnMode);
    }

    @Test
    public void tunnelLooksUpDohHostThroughSystemDns() throws Exception {
        // The service is only created, never started, because getResolvers() needs no running
        // tunnel.
        VpnSvc vpn = Robolectric.buildService(VpnSvc.class).create().get();
        ConnectivityManager manager = (ConnectivityManager) vpn.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties props = new LinkProperties();
        props.addDnsServer(InetAddress.getByName("192.0.2.53"));
        props.addDnsServer(InetAddress.getByName("198.51.100.53"));
        // getResolvers() joins the active network's DNS servers with commas, in the order they
        // were added.
        shadowOf(manager).setLinkProperties(manager.getActiveNetwork(), props);
        assertEquals("192.0.2.53,198.51.100.53", vpn.getResolvers());
    }
}
