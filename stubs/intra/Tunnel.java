// Stand-in for the gomobile tunnel library's intra.Tunnel (not served): the running tunnel on the
// VPN's file descriptor, with its DNS-over-HTTPS server.
package intra;

public interface Tunnel {
    boolean isConnected();

    void disconnect();

    doh.Transport getDNS();

    void setDNS(doh.Transport dns);
}
