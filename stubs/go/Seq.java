// Stand-in for gomobile's go.Seq (the gomobile tunnel library is not served): the table that ties
// Java objects to their Go side. With no Go library loaded, the stand-in only counts the references
// it is given.
package go;

import java.util.HashMap;

public final class Seq {
    public static final HashMap<Integer, Integer> refs = new HashMap<>();

    public interface Proxy {
        int incRefnum();
    }

    // The real one loads the Go library; there is none to load.
    public static void touch() {
    }

    public static synchronized void trackGoRef(int refnum, Proxy object) {
        refs.put(refnum, 1);
    }

    public static synchronized void incGoRef(int refnum, Proxy object) {
        Integer count = refs.get(refnum);
        refs.put(refnum, count == null ? 1 : count + 1);
    }
}
