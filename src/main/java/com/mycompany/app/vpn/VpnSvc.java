package com.mycompany.app.vpn;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefTts;

import doh.Transport;
import intra.Intra;
import intra.Tunnel;
import protect.Protector;

import java.net.InetAddress;

/**
 * The DNS-over-HTTPS VPN: only the fake DNS address is routed into the tunnel, whose DNS queries
 * go to the chosen server (PrefTts.mVpnServer, or the user's own URL in mVpnData when it is -1).
 * The state is 0 off, 1 connecting, 2 on, 3 stopping.
 */
public class VpnSvc extends VpnService implements Protector {
    public static final String ACTION_STOP = "com.mycompany.app.soulbrowser.VPN_STOP";
    public static final String ADDRESS = "10.111.222.1";
    public static final String FAKE_DNS = "10.111.222.3";

    // same order as R.array.names
    public static final String[] SERVER_URLS = {
            "https://dns.google/dns-query",
            "https://cloudflare-dns.com/dns-query",
            "https://dns.quad9.net/dns-query",
            "https://dns.adguard-dns.com/dns-query",
            "https://doh.opendns.com/dns-query",
            "https://doh.cleanbrowsing.org/doh/security-filter/",
            "https://dns.nextdns.io",
            "https://dns.mullvad.net/dns-query",
            "https://freedns.controld.com/p0",
            "https://doh.dns.sb/dns-query",
            "https://dns.alidns.com/dns-query",
            "https://doh.pub/dns-query",
            "https://doh.libredns.gr/dns-query",
            "https://dns.digitale-gesellschaft.ch/dns-query",
            "https://dns.switch.ch/dns-query",
            "https://private.canadianshield.cira.ca/dns-query",
            "https://doh.applied-privacy.net/query",
            "https://security.cloudflare-dns.com/dns-query",
            "https://doh.cleanbrowsing.org/doh/family-filter/"
    };

    public int mState;
    public ParcelFileDescriptor tunFd;
    public Tunnel tunnel;

    public static String getServerUrl() {
        // -1 selects the user's URL; any other index out of range falls back to the first server.
        if (PrefTts.mVpnServer == -1) {
            return PrefTts.mVpnData;
        }
        if (PrefTts.mVpnServer >= 0 && PrefTts.mVpnServer < SERVER_URLS.length) {
            return SERVER_URLS[PrefTts.mVpnServer];
        }
        return SERVER_URLS[0];
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service registers itself with the app on every start command.
        MainApp app = MainApp.getApp(this);
        if (app != null) {
            app.mVpnSvc = this;
        }
        // A stop request is not restarted; START_STICKY otherwise lets the system restart the
        // service with a null intent, which starts the tunnel again.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopTunnel();
            return START_NOT_STICKY;
        }
        // A tunnel already running is kept, so repeated start commands do not build a second one.
        if (tunnel == null) {
            startTunnel();
        }
        return START_STICKY;
    }

    public final void setState(int state) {
        mState = state;
        MainApp app = MainApp.getApp(this);
        if (app != null) {
            app.setVpnState(state);
        }
    }

    public final void startTunnel() {
        setState(1);
        try {
            Builder builder = new Builder();
            builder.setSession("DNS");
            builder.setMtu(1500);
            // numeric addresses, so no lookup is made
            builder.addAddress(InetAddress.getByName(ADDRESS), 24);
            builder.addDnsServer(InetAddress.getByName(FAKE_DNS));
            // Only the fake DNS address is routed, so all other traffic bypasses the VPN.
            builder.addRoute(InetAddress.getByName(FAKE_DNS), 32);
            try {
                // the app's own traffic (the DoH requests) stays outside the tunnel
                builder.addDisallowedApplication(getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // establish returns null when the app is not prepared for VPN use or permission was
            // revoked.
            tunFd = builder.establish();
            if (tunFd == null) {
                stopTunnel();
                return;
            }
            VpnListener listener = new VpnListener();
            Transport dns = Intra.newDoHTransport(getServerUrl(), "", this, listener);
            tunnel = Intra.connectIntraTunnel(tunFd.getFd(), FAKE_DNS, dns, this, listener);
            // State 2 is reached only when the transport and the tunnel both exist; any failure
            // goes through stopTunnel to 0.
            setState(2);
        } catch (Exception e) {
            e.printStackTrace();
            stopTunnel();
        }
    }

    /**
     * Points the running tunnel at the server chosen now.
     */
    public final void reconnect() {
        if (tunnel == null) {
            startTunnel();
            return;
        }
        try {
            // Only the DNS transport is swapped and the interface stays up; on failure the old
            // transport keeps working.
            tunnel.setDNS(Intra.newDoHTransport(getServerUrl(), "", this, new VpnListener()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stopTunnel() {
        // The tunnel is disconnected before its descriptor is closed. Calling this again skips
        // both, but still sets the states and calls stopSelf.
        setState(3);
        if (tunnel != null) {
            tunnel.disconnect();
            tunnel = null;
        }
        if (tunFd != null) {
            try {
                tunFd.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tunFd = null;
        }
        MainApp app = MainApp.getApp(this);
        if (app != null) {
            app.mVpnSvc = null;
        }
        setState(0);
        stopSelf();
    }

    @Override
    public void onRevoke() {
        // The system revoked the VPN, for instance for another VPN app.
        stopTunnel();
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        // After stopTunnel the tunnel is null, so the teardown is not repeated here.
        if (tunnel != null) {
            stopTunnel();
        }
        super.onDestroy();
    }

    @Override
    public boolean protect(long socket) {
        // The tunnel's sockets are kept outside the VPN so its own traffic does not loop back into
        // the tunnel.
        return protect((int) socket);
    }

    /**
     * The system's DNS servers, comma separated: the tunnel looks up the DoH server's host
     * through them.
     */
    @Override
    public String getResolvers() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        LinkProperties props = network == null ? null : manager.getLinkProperties(network);
        // Without an active network or its link properties the list is empty.
        if (props == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (InetAddress address : props.getDnsServers()) {
            if (result.length() > 0) {
                result.append(',');
            }
            result.append(address.getHostAddress());
        }
        return result.toString();
    }
}
