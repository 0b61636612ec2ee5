// Stand-in for the gomobile tunnel library's protect.Protector (not served): lets the tunnel's own
// sockets bypass the VPN.
package protect;

public interface Protector {
    boolean protect(long socket);

    String getResolvers();
}
