// Stand-in for the HTTP helper's cache modes (library not served).
package b.h.a.e;

public enum b_2 {
    NO_CACHE
}
