// Stand-in for the gomobile tunnel library's doh.Transport (not served): the DNS-over-HTTPS server
// that the tunnel sends its DNS queries to.
package doh;

public interface Transport {
    String getURL();
}
