// Stand-in for the gomobile tunnel library's doh package class (not served): its touch() would load
// the Go library; there is none.
package doh;

public abstract class Doh {
    static {
        go.Seq.touch();
    }

    public static void touch() {
    }
}
