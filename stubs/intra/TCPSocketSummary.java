// Stand-in for the gomobile tunnel library's intra.TCPSocketSummary (not served): what a closed TCP
// socket carried; the stand-in tunnel closes none.
package intra;

public final class TCPSocketSummary {
}
