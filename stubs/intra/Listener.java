// Stand-in for the gomobile tunnel library's intra.Listener (not served): told of DNS queries
// (doh.Listener) and of closed TCP and UDP sockets. The stand-in tunnel carries no traffic, so it
// never calls it.
package intra;

public interface Listener extends doh.Listener {
    void onTCPSocketClosed(TCPSocketSummary summary);

    void onUDPSocketClosed(UDPSocketSummary summary);
}
