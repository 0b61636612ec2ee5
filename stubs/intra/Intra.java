// Stand-in for the gomobile tunnel library's intra.Intra (not served): starts a tunnel that
// connects and disconnects but reads no packet from the VPN, so it reports no traffic; a DoH
// transport only keeps its server URL.
package intra;

import java.net.URL;

public abstract class Intra {

    public static Tunnel connectIntraTunnel(long fd, String fakedns, doh.Transport dns,
                                            protect.Protector protector, Listener listener)
            throws Exception {
        if (fd < 0) {
            throw new IllegalArgumentException("Invalid file descriptor: " + fd);
        }
        return new StandInTunnel(dns);
    }

    /** Checks that the URL is an http(s) one, as the real library does before using it. */
    public static doh.Transport newDoHTransport(String url, String ips,
                                                protect.Protector protector, Listener listener)
            throws Exception {
        String protocol = new URL(url).getProtocol();
        if (!"https".equals(protocol) && !"http".equals(protocol)) {
            throw new IllegalArgumentException("Unsupported DoH URL: " + url);
        }
        return () -> url;
    }

    public static final class StandInTunnel implements Tunnel {
        public doh.Transport dns;
        public boolean connected = true;

        public StandInTunnel(doh.Transport dns) {
            this.dns = dns;
        }

        @Override
        public final synchronized boolean isConnected() {
            return connected;
        }

        @Override
        public final synchronized void disconnect() {
            connected = false;
        }

        @Override
        public final synchronized doh.Transport getDNS() {
            return dns;
        }

        @Override
        public final synchronized void setDNS(doh.Transport dns) {
            this.dns = dns;
        }
    }
}
