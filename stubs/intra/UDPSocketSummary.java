// Stand-in for the gomobile tunnel library's intra.UDPSocketSummary (not served): what a closed UDP
// socket carried; the stand-in tunnel closes none.
package intra;

public final class UDPSocketSummary {
}
