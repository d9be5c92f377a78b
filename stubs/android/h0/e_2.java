// Stand-in for androidx.core's Pools.SimplePool (not served by any registry here): only the members this app calls.
package h0;

/** A pool of up to maxPoolSize objects; this app only makes one and never uses it. */
public final class e_2<T> {
    public e_2(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
    }
}
