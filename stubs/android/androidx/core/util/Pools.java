// Stand-in for androidx.core's Pools (not served by any registry here): only the members this app calls.
package androidx.core.util;

public final class Pools {
    /** A pool of up to maxPoolSize objects; this app only makes one and never uses it. */
    public static final class SimplePool<T> {
        /**
         * Unlike the library class, no pool storage is kept, so nothing can be acquired or
         * released.
         */
        public SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
        }
    }
}
